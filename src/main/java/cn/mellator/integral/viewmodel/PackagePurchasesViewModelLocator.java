package cn.mellator.integral.viewmodel;

import dagger.internal.Preconditions;

/**
 * Looks up the {@link cn.mellator.integral.viewmodel.PackagePurchasesViewModel} entry by its class name.
 */

public abstract class PackagePurchasesViewModelLocator {
  public static String createPackagePurchasesViewModel() {
    // The name is a constant literal, so the not-null check always passes.
    return (String) Preconditions.checkNotNullFromProvides(PackagePurchasesClassName.getClassName());
  }
}
