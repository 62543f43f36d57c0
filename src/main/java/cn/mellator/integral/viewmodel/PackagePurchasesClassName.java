package cn.mellator.integral.viewmodel;

/**
 * Holds the class name of PackagePurchasesViewModel.
 */

public abstract class PackagePurchasesClassName {
  /**
   * A plain string, so the compiler won't flag a rename of that class.
   */
  public static String getClassName() {
    return "cn.mellator.integral.viewmodel.PackagePurchasesViewModel";
  }
}
