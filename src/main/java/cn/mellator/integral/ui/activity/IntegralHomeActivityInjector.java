package cn.mellator.integral.ui.activity;

/**
 * Hook through which an IntegralHomeActivity instance is handed to its activity component for
 * injection.
 */
public interface IntegralHomeActivityInjector {

    /**
     * Implemented by the activity component; Hilt_IntegralHomeActivity.inject casts the component
     * to this type.
     */
    void injectActivity(IntegralHomeActivity activity);
}
