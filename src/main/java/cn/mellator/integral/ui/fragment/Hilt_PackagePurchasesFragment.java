package cn.mellator.integral.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.viewbinding.ViewBinding;

import com.quamedex.api.common.base.BaseVBFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of PackagePurchasesFragment: it builds the fragment component from its Hilt
 * activity's, injects on attach, and hands `by viewModels()` the Hilt view-model factory. It keeps
 * the binding type parameter, so the fragment's direct superclass still names its binding.
 */
public abstract class Hilt_PackagePurchasesFragment<VB extends ViewBinding> extends BaseVBFragment<VB> implements GeneratedComponentManagerHolder {
  /**
   * Wraps the host context once at the first attach and is kept for the fragment's lifetime, so
   * lookups reach the fragment component.
   */
  private ContextWrapper componentContext;

  /**
   * Read from the Hilt flag at the same time the wrapper is made.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards against injecting twice, as both onAttach overloads run.
   */
  private boolean injected = false;

  public Hilt_PackagePurchasesFragment() {
    super();
    // The fragment library served here (1.3) predates saved-state handles in view-model creation
    // extras, which Hilt's view-model factory reads; enabled here as later Fragment does.
    SavedStateHandleSupport.enableSavedStateHandles(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both onAttach overloads run on one attach; only the first call builds the wrapper and
    // injects.
    initializeComponentContext();
    inject();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A fragment re-attached to a different activity would keep the old component context. This
    // throws IllegalStateException instead.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // super.getContext() is used, as this class's getContext() would call back into here.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // After detach the framework context is null. Unless the fix is disabled, this then returns
    // null rather than the kept wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get a context that reaches the fragment component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Subclasses may return another manager. The lock below makes this run at most once per
   * fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking; the volatile field makes the second check see a fully built manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set first, so the second onAttach and any nested call skip injection.
      injected = true;
      ((PackagePurchasesFragmentInjector) generatedComponent()).injectFragment(UnsafeCasts.<PackagePurchasesFragment>unsafeCast(this));
    }
  }

  /**
   * Hilt's factory builds each view-model's SavedStateHandle from the creation extras; the
   * view-model lazies of the served fragment library pass none, so this fragment's are added.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    final ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    return new ViewModelProvider.Factory() {
      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
        // Calls without extras also get the owner fill-in below.
        return create(modelClass, CreationExtras.Empty.INSTANCE);
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        MutableCreationExtras withOwner = new MutableCreationExtras(extras);
        // Extras that already name a registry owner are passed on unchanged.
        if (extras.get(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY) == null) {
          withOwner.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, Hilt_PackagePurchasesFragment.this);
          withOwner.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, Hilt_PackagePurchasesFragment.this);
          // The fragment's arguments become the SavedStateHandle's default values; when there are
          // none, no defaults are set.
          if (getArguments() != null) {
            withOwner.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, getArguments());
          }
        }
        return factory.create(modelClass, withOwner);
      }
    };
  }
}
