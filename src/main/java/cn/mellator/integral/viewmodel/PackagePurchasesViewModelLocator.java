package cn.mellator.integral.viewmodel;

import locator.ViewModelLocator;
import locator.ViewModelLookup;

/**
 * Looks up the {@link cn.mellator.integral.viewmodel.PackagePurchasesViewModel} entry by its class name.
 */

public abstract class PackagePurchasesViewModelLocator implements ViewModelLocator {
  public static String createPackagePurchasesViewModel() {
    return (String) ViewModelLookup.provide(PackagePurchasesClassName.getClassName());
  }
}
