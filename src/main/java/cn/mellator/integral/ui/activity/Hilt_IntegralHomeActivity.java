package cn.mellator.integral.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.quamedex.api.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of IntegralHomeActivity: it builds the activity component lazily, injects as
 * soon as the activity has a context, and hands `by viewModels()` the Hilt view-model factory.
 */
public abstract class Hilt_IntegralHomeActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Set only when the application is a Hilt component holder; otherwise it stays null, hence the
   * check in onDestroy.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards against injecting twice if the context listener or inject is called again.
   */
  private boolean injected = false;

  public Hilt_IntegralHomeActivity() {
    super();
    // The activity library served here (1.3) predates saved-state handles in view-model creation
    // extras, which Hilt's view-model factory reads; enabled here as later ComponentActivity does.
    SavedStateHandleSupport.enableSavedStateHandles(this);
    // The context-available callback fires inside ComponentActivity.onCreate, so injected fields
    // are ready before a subclass's onCreate body runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolder() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // The holder gets this activity's default creation extras only while it has none.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate, by which point injection has built the component manager.
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      // Releases the holder's extras along with the activity.
      savedStateHandleHolder.clear();
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Subclasses may return another manager. The lock below makes this run at most once per
   * activity.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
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
      // The flag is set before the call, so a nested inject() during injection does nothing.
      injected = true;
      ((IntegralHomeActivityInjector) generatedComponent()).injectActivity(UnsafeCasts.<IntegralHomeActivity>unsafeCast(this));
    }
  }

  /**
   * Hilt's factory builds each view-model's SavedStateHandle from the creation extras; the
   * view-model lazies of the served activity library pass none, so this activity's are added.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    final ViewModelProvider.Factory factory = DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    return new ViewModelProvider.Factory() {
      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
        // Calls without extras go through the same path, so they also get the owner fill-in below.
        return create(modelClass, CreationExtras.Empty.INSTANCE);
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        MutableCreationExtras withOwner = new MutableCreationExtras(extras);
        // Extras that already name a registry owner are passed on unchanged.
        if (extras.get(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY) == null) {
          withOwner.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, Hilt_IntegralHomeActivity.this);
          withOwner.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, Hilt_IntegralHomeActivity.this);
          // Intent extras become the SavedStateHandle's default values. Without an intent or
          // extras there are none.
          if (getIntent() != null && getIntent().getExtras() != null) {
            withOwner.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, getIntent().getExtras());
          }
        }
        return factory.create(modelClass, withOwner);
      }
    };
  }
}
