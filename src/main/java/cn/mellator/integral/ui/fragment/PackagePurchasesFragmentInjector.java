package cn.mellator.integral.ui.fragment;

/**
 * Hook through which a PackagePurchasesFragment instance is handed to its fragment component for
 * injection.
 */
public interface PackagePurchasesFragmentInjector {

    /**
     * Implemented by the fragment component; Hilt_PackagePurchasesFragment.inject casts the
     * component to this type.
     */
    void injectFragment(PackagePurchasesFragment fragment);
}
