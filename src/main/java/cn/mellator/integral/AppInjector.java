package cn.mellator.integral;

/**
 * App-level injection entry point that BaseApplication casts the component to.
 */
public interface AppInjector {
  /**
   * Injects the dependencies for the given {@code application}.
   */
  void injectApp(IntegralApp application);

}
