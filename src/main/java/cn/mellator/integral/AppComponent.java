/*
 * Wires the app's Dagger Hilt object graph as a tree of component objects, with AppComponentImpl
 * at the root holding the app-wide memoized providers. Each child component (retained, activity,
 * fragment, view-model, service) is made by a builder that receives the parent component objects
 * it needs. Control flows downward: the app component hands out retained and service builders, the
 * retained component hands out activity builders, and the activity component hands out fragment
 * builders and, through its factory factory, view-model builders. Children reach app-wide
 * instances through static getters on AppComponentImpl, so MainService and UserService come from
 * the same providers everywhere. Every builder needs its one required input set before build(),
 * which otherwise throws.
 */
package cn.mellator.integral;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;


import cn.mellator.integral.module.MainServiceImpl;
import cn.mellator.integral.ui.activity.IntegralHomeActivity;
import cn.mellator.integral.ui.activity.IntegralHomeActivityMembersInjector;
import cn.mellator.integral.ui.fragment.PackagePurchasesFragment;
import cn.mellator.integral.viewmodel.PackagePurchasesViewModel;
import cn.mellator.integral.viewmodel.PackagePurchasesViewModelLocator;

import com.quamedex.api.common.service.MainService;
import com.quamedex.api.common.service.user.UserService;
import com.quamedex.api.common.service.user.UserTokenProvider;
import com.quamedex.core.user.UserModule;
import com.quamedex.core.user.UserServiceProvider;
import com.quamedex.core.user.UserTokenProviderFactory;
import com.quamedex.module.trafficlight.MainServiceBinder;
import com.quamedex.module.trafficlight.TrafficLightRoadService;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public abstract class AppComponent {
  /**
   * Passing null selects the marker constructor, which only delegates to the no-argument one, so
   * callers get an empty Builder.
   */
  public static Builder builder() {
    return new Builder(null);
  }

  public static final class Builder {
    /**
     * Optional; if still null when build() runs, a default UserModule is created there, so callers
     * may leave it unset.
     */
    public UserModule userModule;

    public Builder() {
    }

    public Builder(BuilderMarker marker) {
      this();
    }

    /**
     * Throws if the argument is null and returns this for chaining; the module is not stored in
     * any field, so build() does not read it.
     */
    public Builder setApplicationModule(ApplicationContextModule applicationModule) {
      Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public AppComponentBase build() {
      // A UserModule set by the caller wins; otherwise each build() call creates its own, and that
      // instance is the one passed to the UserService and UserTokenProvider bindings.
      if(userModule == null) {
        this.userModule = new UserModule();
      }
      // The null marker picks the two-argument constructor, which forwards to
      // AppComponentImpl(UserModule) and so runs initialize before returning.
      return new AppComponentImpl(userModule, null);
    }
  }

  /**
   * Collects the SavedStateHandle and ViewModelLifecycle for one view-model scope; both setters
   * reject null, and build() refuses to run unless both were set, in either order.
   */
  public static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle owner;

    public ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    public ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ViewModelComponentBuilderMarker marker) {
      // The marker is never read; callers pass null and get the same state as from the
      // two-argument constructor.
      this(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      // checkNotNull returns its argument, so the cast stores the same reference; a null handle
      // fails here instead of later in build().
      this.savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle owner) {
      this.owner = (ViewModelLifecycle) Preconditions.checkNotNull(owner);
      return this;
    }

    @Override
    public ViewModelFactoryBase build() {
      // checkBuilderRequirement throws IllegalStateException naming the class when the field is
      // still null.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(owner, ViewModelLifecycle.class);
      // Each call returns a new ViewModelComponentImpl with fresh providers; nothing is cached in
      // the builder.
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle, owner, null);
    }
  }

  /**
   * Needs only the Activity; the parent components come from the retained component that created
   * the builder, so activities built from one retained component share its lifecycle provider.
   */
  public static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public Activity activity;

    public ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    public ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentBuilderMarker marker) {
      this(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = (Activity) Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      // Fails with IllegalStateException if activity(...) was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // A new activity component per build; the null marker selects the delegating constructor.
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity, null);
    }
  }

  /**
   * Carries all three ancestor components so the fragment component it builds can delegate
   * view-model factory lookups to its activity component.
   */
  public static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public Fragment fragment;

    public FragmentComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    public FragmentComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentBuilderMarker marker) {
      this(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = (Fragment) Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponentBase build() {
      // Fails with IllegalStateException if fragment(...) was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment, null);
    }
  }

  /**
   * Per-view-model component; a new PackagePurchasesViewModel comes from its provider on every
   * get, since it is not wrapped in DoubleCheck.
   */
  public static final class ViewModelComponentImpl extends ViewModelFactoryBase {
    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Self reference handed to SwitchingProvider, so provider code reaches this component the same
     * way it reaches its ancestors.
     */
    public final ViewModelComponentImpl viewModelComponentImpl = this;

    /**
     * Set in initialize, which the constructor calls, so it is non-null once construction ends.
     */
    public Provider packagePurchasesViewModelProvider;

    public ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle owner) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      // Must run in the constructor because getHiltViewModelMap reads
      // packagePurchasesViewModelProvider and would wrap null otherwise.
      initialize(savedStateHandleParam, owner);

    }

    public ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle owner,
        ViewModelComponentImplMarker marker) {
      this(appComponentImpl, activityRetainedComponentImpl, savedStateHandleParam, owner);
    }

    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandle savedStateHandleParam, final ViewModelLifecycle owner) {
      // Id 0 selects the PackagePurchasesViewModel case in SwitchingProvider.get.
      this.packagePurchasesViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
    }

    /**
     * Empty map: no view-model here is registered under the key set that
     * getHiltViewModelAssistedMap() serves.
     */
    @Override
    public Map getHiltViewModelAssistedMap() {
      return Collections.<String, Provider>emptyMap();
    }

    @Override
    public Map getHiltViewModelMap() {
      // Each call builds a new one-entry map over the same provider; the key string must match the
      // view model's fully qualified class name, or a lookup for that class finds no provider.
      return LazyClassKeyMap.of(Collections.<String, Provider>singletonMap("cn.mellator.integral.viewmodel.PackagePurchasesViewModel", ((Provider) (packagePurchasesViewModelProvider))));
    }

    /**
     * One Provider class serves every binding of this component by switching on id; get() builds a
     * new object on each call because nothing here caches it.
     */
    public static final class SwitchingProvider implements Provider {
      public final AppComponentImpl appComponentImpl;

      public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      public final ViewModelComponentImpl viewModelComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0: // cn.mellator.integral.viewmodel.PackagePurchasesViewModel 
          // The MainService argument comes from the app component's DoubleCheck provider, so every
          // view model built here shares that AppComponentImpl's single MainServiceImpl.
          return new PackagePurchasesViewModel((MainService) AppComponentImpl.getHomeNavigatorProvider(appComponentImpl).get());

          // Any id other than 0 throws AssertionError carrying the id, so a new binding needs both
          // a new case and a matching id in initialize.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Hangs directly off the app component, with no retained or activity parent, so service
   * components see only app-wide bindings.
   */
  public static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    public final AppComponentImpl appComponentImpl;

    public Service service;

    public ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    public ServiceComponentBuilder(AppComponentImpl appComponentImpl,
        ServiceComponentBuilderMarker marker) {
      this(appComponentImpl);
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
      this.service = (Service) Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponentBase build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      // Each build returns a new ServiceComponentImpl; a missing service fails first with
      // IllegalStateException.
      return new ServiceComponentImpl(appComponentImpl, service, null);
    }
  }

  /**
   * Builds the retained component from the holder object; a null holder is refused in
   * savedStateHandleHolder().
   */
  public static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    public final AppComponentImpl appComponentImpl;

    public dagger.hilt.android.internal.managers.SavedStateHandleHolder manager;

    public ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    public ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentBuilderMarker marker) {
      this(appComponentImpl);
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(dagger.hilt.android.internal.managers.SavedStateHandleHolder manager) {
      this.manager = (dagger.hilt.android.internal.managers.SavedStateHandleHolder) Preconditions.checkNotNull(manager);
      return this;
    }

    @Override
    public ActivityRetainedComponentBase build() {
      Preconditions.checkBuilderRequirement(manager, dagger.hilt.android.internal.managers.SavedStateHandleHolder.class);
      // A new retained component per build, each with its own DoubleCheck-wrapped lifecycle
      // provider.
      return new ActivityRetainedComponentImpl(appComponentImpl, manager, null);
    }
  }

  /**
   * Holds only ancestor references and no providers of its own; every lookup is answered by an
   * ancestor.
   */
  public static final class FragmentComponentImpl extends FragmentComponentBase {
    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public final FragmentComponentImpl fragmentComponentImpl = this;

    public FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    public FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam,
        FragmentComponentImplMarker marker) {
      this(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentParam);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity component, so a fragment and its host activity resolve view
      // models through the same key map; that call builds a new factory factory each time.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }



    @Override
    public void injectFragment(PackagePurchasesFragment packagePurchasesFragment) {
    }
  }

  /**
   * One per retained scope; every ActivityComponentImpl built from it keeps a reference back to it
   * and shares its lifecycle provider.
   */
  public static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    public Provider activityRetainedLifecycleProvider;

    public ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl,
        dagger.hilt.android.internal.managers.SavedStateHandleHolder managerParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(managerParam);

    }

    public ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl,
        dagger.hilt.android.internal.managers.SavedStateHandleHolder managerParam,
        ActivityRetainedComponentImplMarker marker) {
      this(appComponentImpl, managerParam);
    }

    @SuppressWarnings("unchecked")
    public final void initialize(final dagger.hilt.android.internal.managers.SavedStateHandleHolder managerParam) {
      // Cached so getActivityRetainedLifecycle() returns the same lifecycle object on every call for
      // this component.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // Passes this retained component as parent, so every activity component it builds shares the
      // same retained lifecycle.
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl, null);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }

    public static final class SwitchingProvider implements Provider {
      public final AppComponentImpl appComponentImpl;

      public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0:
          // Id 0 is the only binding of this component; its value comes from Hilt's
          // retained-lifecycle module factory.
          return dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-scope component; it holds no providers and takes app-wide instances through
   * AppComponentImpl's static getters.
   */
  public static final class ActivityComponentImpl extends ActivityComponentBase {
    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl = this;

    public ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    public ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam,
        ActivityComponentImplMarker marker) {
      this(appComponentImpl, activityRetainedComponentImpl, activityParam);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call creates a new factory factory from the accessor key map and a fresh
      // ViewModelComponentBuilder tied to this activity's retained component, so each view-model
      // scope gets its own ViewModelComponentImpl.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getAccessorSet(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl, null));
    }

    /**
     * View-model key map with one entry, keyed by class name; it has to cover the same view-model
     * that ViewModelComponentImpl.getHiltViewModelMap() maps.
     */
    public Map getAccessorSet() {
      return LazyClassKeyMap.of(Collections.singletonMap(PackagePurchasesViewModelLocator.createPackagePurchasesViewModel(), Boolean.TRUE));
    }

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component along, so fragment components can forward
      // getHiltInternalFactoryFactory to it.
      return new FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, null);
    }



    @Override
    public void injectActivity(IntegralHomeActivity integralHomeActivity) {
      // Routes the interface call to the typed helper, which also returns the instance for
      // chaining.
      injectIntegralHomeActivity(integralHomeActivity);
    }

    public final IntegralHomeActivity injectIntegralHomeActivity(IntegralHomeActivity instance) {
      // UserService comes from the app component's DoubleCheck provider, so every injected
      // IntegralHomeActivity gets the same UserService instance of that AppComponentImpl.
      IntegralHomeActivityMembersInjector.injectUserService(instance, (UserService) AppComponentImpl.getUserServiceProvider(appComponentImpl).get());
      return instance;
    }
  }

  /**
   * Service-scope component with no providers; it reads MainService from the app component on
   * injection.
   */
  public static final class ServiceComponentImpl extends ServiceComponentBase {
    public final AppComponentImpl appComponentImpl;

    public final ServiceComponentImpl serviceComponentImpl = this;

    public ServiceComponentImpl(AppComponentImpl appComponentImpl, Service serviceParam) {
      this.appComponentImpl = appComponentImpl;


    }

    public ServiceComponentImpl(AppComponentImpl appComponentImpl, Service serviceParam,
        ServiceComponentImplMarker marker) {
      this(appComponentImpl, serviceParam);
    }



    @Override
    public void injectService(TrafficLightRoadService trafficLightRoadService) {
      injectTrafficLightRoadService(trafficLightRoadService);
    }

    public final TrafficLightRoadService injectTrafficLightRoadService(TrafficLightRoadService instance) {
      // Hands the service the same memoized MainService instance that the view models receive.
      MainServiceBinder.setMainService(instance, (MainService) AppComponentImpl.getHomeNavigatorProvider(appComponentImpl).get());
      return instance;
    }
  }

  /**
   * App-wide component; each binding is wrapped in DoubleCheck, so it is created once per
   * component.
   */
  public static final class AppComponentImpl extends AppComponentBase {
    /**
     * Kept so SwitchingProvider cases 1 and 2 can pass it to their provider methods through
     * getUserModule.
     */
    public final UserModule userModule;

    public final AppComponentImpl appComponentImpl = this;

    /**
     * Holds the MainService binding; homeNavigator(), view models and the service injection all
     * read this one provider.
     */
    public Provider homeNavigatorProvider;

    public Provider userServiceProvider;

    public Provider userTokenProviderProvider;

    public AppComponentImpl(UserModule userModuleParam) {
      this.userModule = userModuleParam;

      // userModule is assigned before this call; provider cases 1 and 2 read it only when first
      // asked, so it is set by then.
      initialize(userModuleParam);

    }

    public AppComponentImpl(UserModule userModuleParam, AppComponentImplMarker marker) {
      this(userModuleParam);
    }

    /**
     * Static getters give nested component classes one path to the root's providers and module.
     */
    public static Provider getHomeNavigatorProvider(AppComponentImpl appComponentImpl) {
      return appComponentImpl.homeNavigatorProvider;
    }

    public static UserModule getUserModule(AppComponentImpl appComponentImpl) {
      return appComponentImpl.userModule;
    }

    public static Provider getUserServiceProvider(AppComponentImpl appComponentImpl) {
      return appComponentImpl.userServiceProvider;
    }

    @SuppressWarnings("unchecked")
    public final void initialize(final UserModule userModuleParam) {
      // Ids 0, 1 and 2 must match the cases in SwitchingProvider.get; each DoubleCheck creates its
      // value on first get and returns that same object afterwards.
      this.homeNavigatorProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 0));
      this.userServiceProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 1));
      this.userTokenProviderProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 2));
    }

    @Override
    public MainService homeNavigator() {
      return (MainService) homeNavigatorProvider.get();
    }

    @Override
    public UserService userService() {
      return (UserService) userServiceProvider.get();
    }

    @Override
    public UserTokenProvider userTokenProviderImpl() {
      return (UserTokenProvider) userTokenProviderProvider.get();
    }

    @Override
    public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceComponentBuilder(appComponentImpl, null);
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(appComponentImpl, null);
    }

    @Override
    public Set getDisableFragmentGetContextFix() {
      // An empty set leaves FragmentGetContextFix at its default behaviour.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public void injectApp(IntegralApp app) {
    }

    /**
     * Creates the app-wide objects by id; the DoubleCheck wrappers from initialize make each case
     * run at most once per AppComponentImpl.
     */
    public static final class SwitchingProvider implements Provider {
      public final AppComponentImpl appComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0: // cn.mellator.integral.module.MainServiceImpl 
          // A plain new instance; one per AppComponentImpl because the id 0 provider is
          // DoubleCheck-wrapped.
          return new MainServiceImpl();

          case 1: // com.quamedex.api.common.service.user.UserService 
          // Cases 1 and 2 both take the same UserModule instance, the one chosen in
          // Builder.build().
          return UserServiceProvider.provideUserService(AppComponentImpl.getUserModule(appComponentImpl));

          case 2: // com.quamedex.api.common.service.user.UserTokenProvider 
          return UserTokenProviderFactory.provideUserTokenProvider(AppComponentImpl.getUserModule(appComponentImpl));

          // Reached only if an id outside 0 to 2 is ever passed to this provider.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
