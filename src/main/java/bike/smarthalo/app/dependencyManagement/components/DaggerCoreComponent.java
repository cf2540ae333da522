/*
 * Wires the app's object graph: a root component builds shared, lazily created singletons (key
 * manager, context, GPX parser, and a Gson, logging OkHttp and Retrofit chain), and four nested
 * components reuse those providers to inject cloud-manager-backed objects. A caller first runs
 * builder(), which must be given a ContextModule, then build(); after that, inject() fills
 * SHDirectionService and the add(...) overloads create sub-components. Each sub-component reads
 * the root's provider fields directly, because it is an inner class, and adds its own memoized
 * providers on top. Each sub-component instance keeps its own cached managers, so two add(...)
 * calls never share a user, Strava or fitness manager.
 */
package bike.smarthalo.app.dependencyManagement.components;

import android.content.Context;

import bike.smarthalo.app.ViewModels.BaseViewModel;
import bike.smarthalo.app.ViewModels.BaseViewModel_MembersInjector;
import bike.smarthalo.app.activities.EditProfileActivity;
import bike.smarthalo.app.activities.EditProfileActivity_MembersInjector;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.activities.MainActivity_MembersInjector;
import bike.smarthalo.app.activities.ScanResultsActivity;
import bike.smarthalo.app.activities.onboarding.OnboardingFitnessActivity;
import bike.smarthalo.app.dependencyManagement.modules.ContextModule;
import bike.smarthalo.app.dependencyManagement.modules.ContextModule_ProvidesContextFactory;
import bike.smarthalo.app.dependencyManagement.modules.FitnessCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.FitnessCloudManagerModule_ProvideFitnessCloudManagerFactory;
import bike.smarthalo.app.dependencyManagement.modules.GPXParserModule;
import bike.smarthalo.app.dependencyManagement.modules.GPXParserModule_ProvideGPXParserFactory;
import bike.smarthalo.app.dependencyManagement.modules.GeocodingManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.GeocodingManagerModule_ProvidesGeocodingManagerFactory;
import bike.smarthalo.app.dependencyManagement.modules.KeyManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.KeyManagerModule_ProvideKeyManagerFactory;
import bike.smarthalo.app.dependencyManagement.modules.SHApiModule;
import bike.smarthalo.app.dependencyManagement.modules.SHApiModule_ProvideGsonFactory;
import bike.smarthalo.app.dependencyManagement.modules.SHApiModule_ProvideHttpLoggingInterceptorFactory;
import bike.smarthalo.app.dependencyManagement.modules.SHApiModule_ProvideOkHttpClientFactory;
import bike.smarthalo.app.dependencyManagement.modules.SHApiModule_ProvideRetrofitFactory;
import bike.smarthalo.app.dependencyManagement.modules.StravaCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.StravaCloudManagerModule_ProvideStravaCloudManagerFactory;
import bike.smarthalo.app.dependencyManagement.modules.UserCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.UserCloudManagerModule_ProvideUserCloudManagerFactory;
import bike.smarthalo.app.gpx.GPXParser;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.LifetimeMetricsManager;
import bike.smarthalo.app.managers.LifetimeMetricsManager_MembersInjector;
import bike.smarthalo.app.managers.cloudManagers.FitnessCloudManager;
import bike.smarthalo.app.managers.cloudManagers.FitnessCloudManager_Factory;
import bike.smarthalo.app.managers.cloudManagers.GeocodingManager;
import bike.smarthalo.app.managers.cloudManagers.GeocodingManager_Factory;
import bike.smarthalo.app.managers.contracts.GeocodingManagerContract;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;
import bike.smarthalo.app.presenters.BasePresenter;
import bike.smarthalo.app.presenters.BasePresenter_MembersInjector;
import bike.smarthalo.app.presenters.DailyRidesPresenter;
import bike.smarthalo.app.presenters.DailyRidesPresenter_MembersInjector;
import bike.smarthalo.app.presenters.FitnessCurrentViewPresenter;
import bike.smarthalo.app.presenters.FitnessCurrentViewPresenter_MembersInjector;
import bike.smarthalo.app.presenters.FitnessMainViewPresenter;
import bike.smarthalo.app.presenters.FitnessMainViewPresenter_MembersInjector;
import bike.smarthalo.app.presenters.LinkedAccountsPresenter;
import bike.smarthalo.app.presenters.LinkedAccountsPresenter_MembersInjector;
import bike.smarthalo.app.presenters.NavigationPresenter;
import bike.smarthalo.app.presenters.NavigationPresenter_MembersInjector;
import bike.smarthalo.app.presenters.SearchPresenter;
import bike.smarthalo.app.presenters.SearchPresenter_MembersInjector;
import bike.smarthalo.app.presenters.StravaSettingsPresenter;
import bike.smarthalo.app.presenters.StravaSettingsPresenter_MembersInjector;
import bike.smarthalo.app.services.DeleteRideJobService;
import bike.smarthalo.app.services.DeleteRideJobService_MembersInjector;
import bike.smarthalo.app.services.PastRidesJobService;
import bike.smarthalo.app.services.PastRidesJobService_MembersInjector;
import bike.smarthalo.app.services.RidesUploadJobService;
import bike.smarthalo.app.services.RidesUploadJobService_MembersInjector;
import bike.smarthalo.app.services.SHCentralService;
import bike.smarthalo.app.services.SHCentralService_MembersInjector;
import bike.smarthalo.app.services.SHDirectionService;
import bike.smarthalo.app.services.SHDirectionService_MembersInjector;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import layout.RightDrawerLayout;
import layout.RightDrawerLayout_MembersInjector;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Root component that owns every provider shared across the app; it can only be made through
 * Builder, which guarantees that all four root modules are non-null before initialize runs.
 */
public final class DaggerCoreComponent implements CoreComponent {
  /**
   * Memoized by DoubleCheck and read by every sub-component, so one KeyManager instance serves the
   * whole root component and all its children.
   */
  private Provider<KeyManager> provideKeyManagerProvider;

  /**
   * Backed by the one module the Builder refuses to default, so the Context it hands out is always
   * the one the caller supplied.
   */
  private Provider<Context> providesContextProvider;

  private Provider<GPXParser> provideGPXParserProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() may construct a new GeocodingManager from the shared
   * Context rather than reuse one.
   */
  private Provider<GeocodingManager> geocodingManagerProvider;

  /**
   * Shared with GeocodingManagerComponentImpl, whose inject(SHDirectionService) calls this same
   * injector, so both routes give the service identical dependencies.
   */
  private MembersInjector<SHDirectionService> sHDirectionServiceMembersInjector;

  /**
   * Gson, the logging interceptor, OkHttpClient and Retrofit form one chain: Gson and the client
   * feed Retrofit, and the interceptor feeds the client.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  /**
   * Injected on its own into MainActivity and the Strava cloud manager as well as into Retrofit,
   * so all three see the same memoized client.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Only reachable from Builder.build, which has already replaced any missing optional module with
   * a default and rejected a missing ContextModule.
   */
  private DaggerCoreComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each factory captures the provider field's value at the moment create() is
   * called, so a provider must be assigned before any line that passes it on, or a null would be
   * captured and fail only on the first get().
   */
  private void initialize(final Builder builder) {

    // DoubleCheck creates the KeyManager on the first get() and then returns that same instance on
    // every later call, so building the component constructs nothing yet.
    this.provideKeyManagerProvider =
        DoubleCheck.provider(KeyManagerModule_ProvideKeyManagerFactory.create(builder.keyManagerModule));

    this.providesContextProvider =
        DoubleCheck.provider(ContextModule_ProvidesContextFactory.create(builder.contextModule));

    // Needs providesContextProvider from the line above; swapping these two assignments would hand
    // the GPX factory a null provider.
    this.provideGPXParserProvider =
        DoubleCheck.provider(
            GPXParserModule_ProvideGPXParserFactory.create(
                builder.gPXParserModule, providesContextProvider));

    // Assigned before the SHDirectionService injector below, which takes this provider as one of
    // its three inputs.
    this.geocodingManagerProvider = GeocodingManager_Factory.create(providesContextProvider);

    // Holds providers, not values, so the KeyManager, parser and geocoding manager are resolved
    // each time a service is injected, not here.
    this.sHDirectionServiceMembersInjector =
        SHDirectionService_MembersInjector.create(
            provideKeyManagerProvider, provideGPXParserProvider, geocodingManagerProvider);

    this.provideGsonProvider =
        DoubleCheck.provider(SHApiModule_ProvideGsonFactory.create(builder.sHApiModule));

    this.provideHttpLoggingInterceptorProvider =
        DoubleCheck.provider(
            SHApiModule_ProvideHttpLoggingInterceptorFactory.create(builder.sHApiModule));

    // Must follow the interceptor assignment, since the client factory is given
    // provideHttpLoggingInterceptorProvider.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            SHApiModule_ProvideOkHttpClientFactory.create(
                builder.sHApiModule, provideHttpLoggingInterceptorProvider));

    // Comes last because Retrofit depends on both Gson and the OkHttpClient; the sub-components
    // later read this field, so it has to be set before any add(...) call, which the constructor
    // guarantees.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            SHApiModule_ProvideRetrofitFactory.create(
                builder.sHApiModule, provideGsonProvider, provideOkHttpClientProvider));
  }

  @Override
  public void inject(SHDirectionService directionService) {
    // Sets the service's injected members on an instance the caller already created; the service
    // object itself is not built here.
    sHDirectionServiceMembersInjector.injectMembers(directionService);
  }

  /**
   * Every call returns a fresh sub-component with its own memoized IUserCloudManager, so two calls
   * yield two separate user cloud managers over the same root singletons.
   */
  @Override
  public UserCloudManagerComponent add(UserCloudManagerModule userCloudManagerModule) {
    return new UserCloudManagerComponentImpl(userCloudManagerModule);
  }

  @Override
  public FitnessCloudManagerComponent add(FitnessCloudManagerModule fitnessCloudManagerModule) {
    return new FitnessCloudManagerComponentImpl(fitnessCloudManagerModule);
  }

  @Override
  public GeocodingManagerComponent add(GeocodingManagerModule geocodingManagerModule) {
    return new GeocodingManagerComponentImpl(geocodingManagerModule);
  }

  @Override
  public StravaCloudManagerComponent add(StravaCloudManagerModule stravaCloudManagerModule) {
    return new StravaCloudManagerComponentImpl(stravaCloudManagerModule);
  }

  /**
   * Collects the four root modules; only ContextModule has no default, since it is the source of
   * the Context every other provider chain needs.
   */
  public static final class Builder {
    private KeyManagerModule keyManagerModule;

    private ContextModule contextModule;

    private GPXParserModule gPXParserModule;

    private SHApiModule sHApiModule;

    private Builder() {}

    /**
     * Fills in any unset optional module with a new instance made by its no-arg constructor, then
     * throws IllegalStateException if no ContextModule was supplied, before any provider exists.
     */
    public CoreComponent build() {
      if (keyManagerModule == null) {
        this.keyManagerModule = new KeyManagerModule();
      }
      if (contextModule == null) {
        // The message holds the module's canonical class name followed by must be set, so the
        // failure names exactly which setter was skipped.
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (gPXParserModule == null) {
        this.gPXParserModule = new GPXParserModule();
      }
      if (sHApiModule == null) {
        this.sHApiModule = new SHApiModule();
      }
      return new DaggerCoreComponent(this);
    }

    /**
     * Each setter rejects null through Preconditions.checkNotNull and returns the builder for
     * chaining; calling one twice keeps only the last module given.
     */
    public Builder sHApiModule(SHApiModule sHApiModule) {
      this.sHApiModule = Preconditions.checkNotNull(sHApiModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder gPXParserModule(GPXParserModule gPXParserModule) {
      this.gPXParserModule = Preconditions.checkNotNull(gPXParserModule);
      return this;
    }

    public Builder keyManagerModule(KeyManagerModule keyManagerModule) {
      this.keyManagerModule = Preconditions.checkNotNull(keyManagerModule);
      return this;
    }
  }

  /**
   * Inner, non-static class, so its initialize can read the root's providers; unlike the other
   * sub-components it uses a UserCloudManagerModule passed in by the caller instead of making one.
   */
  private final class UserCloudManagerComponentImpl implements UserCloudManagerComponent {
    private final UserCloudManagerModule userCloudManagerModule;

    private MembersInjector<RightDrawerLayout> rightDrawerLayoutMembersInjector;

    private MembersInjector<EditProfileActivity> editProfileActivityMembersInjector;

    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private Provider<IUserCloudManager> provideUserCloudManagerProvider;

    private MembersInjector<BaseViewModel> baseViewModelMembersInjector;

    private MembersInjector<BasePresenter> basePresenterMembersInjector;

    private UserCloudManagerComponentImpl(UserCloudManagerModule userCloudManagerModule) {
      // A null module is rejected at construction, before initialize would pass it to the user
      // cloud manager factory.
      this.userCloudManagerModule = Preconditions.checkNotNull(userCloudManagerModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // Memoized per sub-component: all five injectors below share this one provider, so every
      // object injected through this instance gets the same IUserCloudManager.
      this.provideUserCloudManagerProvider =
          DoubleCheck.provider(
              UserCloudManagerModule_ProvideUserCloudManagerFactory.create(
                  userCloudManagerModule,
                  providesContextProvider,
                  provideRetrofitProvider,
                  provideKeyManagerProvider));

      // MainActivity also receives the root's OkHttpClient, the same memoized client that Retrofit
      // and the Strava manager use.
      this.mainActivityMembersInjector =
          MainActivity_MembersInjector.create(
              provideUserCloudManagerProvider, provideOkHttpClientProvider);

      this.editProfileActivityMembersInjector =
          EditProfileActivity_MembersInjector.create(provideUserCloudManagerProvider);

      this.rightDrawerLayoutMembersInjector =
          RightDrawerLayout_MembersInjector.create(provideUserCloudManagerProvider);

      this.baseViewModelMembersInjector =
          BaseViewModel_MembersInjector.create(provideUserCloudManagerProvider);

      // BasePresenter receives both the user cloud manager and the root KeyManager, while the view
      // model, drawer and edit-profile injectors take only the user cloud manager.
      this.basePresenterMembersInjector =
          BasePresenter_MembersInjector.create(
              provideUserCloudManagerProvider, provideKeyManagerProvider);
    }

    @Override
    public void inject(RightDrawerLayout rightDrawerLayout) {
      rightDrawerLayoutMembersInjector.injectMembers(rightDrawerLayout);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(EditProfileActivity editProfileActivity) {
      editProfileActivityMembersInjector.injectMembers(editProfileActivity);
    }

    @Override
    public void inject(OnboardingFitnessActivity onboardingFitnessActivity) {
      // The no-op injector sets nothing, so these activities gain no dependencies from the call;
      // the method only satisfies the component contract.
      MembersInjectors.<OnboardingFitnessActivity>noOp().injectMembers(onboardingFitnessActivity);
    }

    @Override
    public void inject(ScanResultsActivity scanResultsActivity) {
      MembersInjectors.<ScanResultsActivity>noOp().injectMembers(scanResultsActivity);
    }

    @Override
    public void inject(BaseViewModel baseViewModel) {
      baseViewModelMembersInjector.injectMembers(baseViewModel);
    }

    @Override
    public void inject(BasePresenter basePresenter) {
      basePresenterMembersInjector.injectMembers(basePresenter);
    }
  }

  /**
   * Builds the fitness graph; it makes its own UserCloudManagerModule and
   * StravaCloudManagerModule, so its user and Strava managers are separate from those of any other
   * sub-component.
   */
  private final class FitnessCloudManagerComponentImpl implements FitnessCloudManagerComponent {
    private final FitnessCloudManagerModule fitnessCloudManagerModule;

    private final UserCloudManagerModule userCloudManagerModule;

    private final StravaCloudManagerModule stravaCloudManagerModule;

    private MembersInjector<FitnessMainViewPresenter> fitnessMainViewPresenterMembersInjector;

    private Provider<IUserCloudManager> provideUserCloudManagerProvider;

    private Provider<StravaCloudManagerContract> provideStravaCloudManagerProvider;

    private Provider<IFitnessCloudManager> provideFitnessCloudManagerProvider;

    private MembersInjector<FitnessCurrentViewPresenter> fitnessCurrentViewPresenterMembersInjector;

    private MembersInjector<DailyRidesPresenter> dailyRidesPresenterMembersInjector;

    private MembersInjector<RidesUploadJobService> ridesUploadJobServiceMembersInjector;

    private MembersInjector<PastRidesJobService> pastRidesJobServiceMembersInjector;

    private MembersInjector<DeleteRideJobService> deleteRideJobServiceMembersInjector;

    private Provider<FitnessCloudManager> fitnessCloudManagerProvider;

    private MembersInjector<LifetimeMetricsManager> lifetimeMetricsManagerMembersInjector;

    private MembersInjector<SHCentralService> sHCentralServiceMembersInjector;

    private FitnessCloudManagerComponentImpl(FitnessCloudManagerModule fitnessCloudManagerModule) {
      this.fitnessCloudManagerModule = Preconditions.checkNotNull(fitnessCloudManagerModule);
      // The fitness path takes no user or Strava module from the caller, so these are always built
      // with their no-arg constructors.
      this.userCloudManagerModule = new UserCloudManagerModule();

      this.stravaCloudManagerModule = new StravaCloudManagerModule();

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      this.provideUserCloudManagerProvider =
          DoubleCheck.provider(
              UserCloudManagerModule_ProvideUserCloudManagerFactory.create(
                  userCloudManagerModule,
                  providesContextProvider,
                  provideRetrofitProvider,
                  provideKeyManagerProvider));

      // Must be assigned before the fitness cloud manager provider, which receives it as a
      // dependency; its inputs span context, Gson, OkHttp, the GPX parser and the KeyManager, all
      // from the root.
      this.provideStravaCloudManagerProvider =
          DoubleCheck.provider(
              StravaCloudManagerModule_ProvideStravaCloudManagerFactory.create(
                  stravaCloudManagerModule,
                  providesContextProvider,
                  provideGsonProvider,
                  provideOkHttpClientProvider,
                  provideGPXParserProvider,
                  provideKeyManagerProvider));

      // Module-provided and memoized, so every holder of IFitnessCloudManager in this
      // sub-component shares one instance wired to this sub-component's Strava manager.
      this.provideFitnessCloudManagerProvider =
          DoubleCheck.provider(
              FitnessCloudManagerModule_ProvideFitnessCloudManagerFactory.create(
                  fitnessCloudManagerModule,
                  providesContextProvider,
                  provideRetrofitProvider,
                  provideStravaCloudManagerProvider,
                  provideKeyManagerProvider));

      // The main, current-view and daily-rides presenter injectors all receive the same three
      // providers: user cloud manager, KeyManager and the memoized fitness cloud manager.
      this.fitnessMainViewPresenterMembersInjector =
          FitnessMainViewPresenter_MembersInjector.create(
              provideUserCloudManagerProvider,
              provideKeyManagerProvider,
              provideFitnessCloudManagerProvider);

      this.fitnessCurrentViewPresenterMembersInjector =
          FitnessCurrentViewPresenter_MembersInjector.create(
              provideUserCloudManagerProvider,
              provideKeyManagerProvider,
              provideFitnessCloudManagerProvider);

      this.dailyRidesPresenterMembersInjector =
          DailyRidesPresenter_MembersInjector.create(
              provideUserCloudManagerProvider,
              provideKeyManagerProvider,
              provideFitnessCloudManagerProvider);

      // A constructor factory without DoubleCheck, so each get() may build a new concrete
      // FitnessCloudManager from the same four inputs instead of reusing the memoized interface
      // instance above.
      this.fitnessCloudManagerProvider =
          FitnessCloudManager_Factory.create(
              providesContextProvider,
              provideRetrofitProvider,
              provideStravaCloudManagerProvider,
              provideKeyManagerProvider);

      // The upload and delete job services take the unmemoized concrete provider, while the
      // past-rides service and LifetimeMetricsManager take the memoized IFitnessCloudManager
      // provider.
      this.ridesUploadJobServiceMembersInjector =
          RidesUploadJobService_MembersInjector.create(fitnessCloudManagerProvider);

      this.pastRidesJobServiceMembersInjector =
          PastRidesJobService_MembersInjector.create(provideFitnessCloudManagerProvider);

      this.deleteRideJobServiceMembersInjector =
          DeleteRideJobService_MembersInjector.create(fitnessCloudManagerProvider);

      this.lifetimeMetricsManagerMembersInjector =
          LifetimeMetricsManager_MembersInjector.create(provideFitnessCloudManagerProvider);

      // Assigned last but depends only on providers set earlier, so its position in this method is
      // free; injection order at call time is set by the injector, not by this method.
      this.sHCentralServiceMembersInjector =
          SHCentralService_MembersInjector.create(
              provideUserCloudManagerProvider,
              provideFitnessCloudManagerProvider,
              provideKeyManagerProvider);
    }

    @Override
    public void inject(SHCentralService shCentralService) {
      sHCentralServiceMembersInjector.injectMembers(shCentralService);
    }

    @Override
    public void inject(FitnessMainViewPresenter fitnessMainViewPresenter) {
      fitnessMainViewPresenterMembersInjector.injectMembers(fitnessMainViewPresenter);
    }

    @Override
    public void inject(FitnessCurrentViewPresenter fitnessCurrentViewPresenter) {
      fitnessCurrentViewPresenterMembersInjector.injectMembers(fitnessCurrentViewPresenter);
    }

    @Override
    public void inject(DailyRidesPresenter dailyRidesPresenter) {
      dailyRidesPresenterMembersInjector.injectMembers(dailyRidesPresenter);
    }

    @Override
    public void inject(RidesUploadJobService ridesUploadJobService) {
      ridesUploadJobServiceMembersInjector.injectMembers(ridesUploadJobService);
    }

    @Override
    public void inject(PastRidesJobService pastRidesJobService) {
      pastRidesJobServiceMembersInjector.injectMembers(pastRidesJobService);
    }

    @Override
    public void inject(DeleteRideJobService deleteRideJobService) {
      deleteRideJobServiceMembersInjector.injectMembers(deleteRideJobService);
    }

    @Override
    public void inject(LifetimeMetricsManager lifetimeMetricsManager) {
      lifetimeMetricsManagerMembersInjector.injectMembers(lifetimeMetricsManager);
    }
  }

  /**
   * Supplies Strava-related presenters; like the fitness path it creates its own
   * UserCloudManagerModule, so its user cloud manager and Strava manager are cached per instance.
   */
  private final class StravaCloudManagerComponentImpl implements StravaCloudManagerComponent {
    private final StravaCloudManagerModule stravaCloudManagerModule;

    private final UserCloudManagerModule userCloudManagerModule;

    private Provider<IUserCloudManager> provideUserCloudManagerProvider;

    private Provider<StravaCloudManagerContract> provideStravaCloudManagerProvider;

    private MembersInjector<LinkedAccountsPresenter> linkedAccountsPresenterMembersInjector;

    private MembersInjector<StravaSettingsPresenter> stravaSettingsPresenterMembersInjector;

    private StravaCloudManagerComponentImpl(StravaCloudManagerModule stravaCloudManagerModule) {
      this.stravaCloudManagerModule = Preconditions.checkNotNull(stravaCloudManagerModule);
      this.userCloudManagerModule = new UserCloudManagerModule();

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // Same factory and root inputs as in the other sub-components, but a separate DoubleCheck,
      // so this instance never shares its IUserCloudManager with them.
      this.provideUserCloudManagerProvider =
          DoubleCheck.provider(
              UserCloudManagerModule_ProvideUserCloudManagerFactory.create(
                  userCloudManagerModule,
                  providesContextProvider,
                  provideRetrofitProvider,
                  provideKeyManagerProvider));

      // Built with the caller's StravaCloudManagerModule, which the constructor has already
      // checked for null, and assigned before the two presenter injectors that take it.
      this.provideStravaCloudManagerProvider =
          DoubleCheck.provider(
              StravaCloudManagerModule_ProvideStravaCloudManagerFactory.create(
                  stravaCloudManagerModule,
                  providesContextProvider,
                  provideGsonProvider,
                  provideOkHttpClientProvider,
                  provideGPXParserProvider,
                  provideKeyManagerProvider));

      // Both Strava presenters get the same trio of user cloud manager, KeyManager and Strava
      // manager, so within one sub-component they see the same Strava state.
      this.linkedAccountsPresenterMembersInjector =
          LinkedAccountsPresenter_MembersInjector.create(
              provideUserCloudManagerProvider,
              provideKeyManagerProvider,
              provideStravaCloudManagerProvider);

      this.stravaSettingsPresenterMembersInjector =
          StravaSettingsPresenter_MembersInjector.create(
              provideUserCloudManagerProvider,
              provideKeyManagerProvider,
              provideStravaCloudManagerProvider);
    }

    @Override
    public void inject(LinkedAccountsPresenter linkedAccountsPresenter) {
      linkedAccountsPresenterMembersInjector.injectMembers(linkedAccountsPresenter);
    }

    @Override
    public void inject(StravaSettingsPresenter stravaSettingsPresenter) {
      stravaSettingsPresenterMembersInjector.injectMembers(stravaSettingsPresenter);
    }
  }

  /**
   * Serves search and navigation presenters and re-exposes SHDirectionService injection; its own
   * UserCloudManagerModule is created internally, so callers supply only the geocoding module.
   */
  private final class GeocodingManagerComponentImpl implements GeocodingManagerComponent {
    private final GeocodingManagerModule geocodingManagerModule;

    private final UserCloudManagerModule userCloudManagerModule;

    private MembersInjector<SearchPresenter> searchPresenterMembersInjector;

    private Provider<IUserCloudManager> provideUserCloudManagerProvider;

    private Provider<GeocodingManagerContract> providesGeocodingManagerProvider;

    private MembersInjector<NavigationPresenter> navigationPresenterMembersInjector;

    private GeocodingManagerComponentImpl(GeocodingManagerModule geocodingManagerModule) {
      this.geocodingManagerModule = Preconditions.checkNotNull(geocodingManagerModule);
      // Not taken from the caller, so the user cloud manager here is always built from a default
      // module.
      this.userCloudManagerModule = new UserCloudManagerModule();

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      this.provideUserCloudManagerProvider =
          DoubleCheck.provider(
              UserCloudManagerModule_ProvideUserCloudManagerFactory.create(
                  userCloudManagerModule,
                  providesContextProvider,
                  provideRetrofitProvider,
                  provideKeyManagerProvider));

      // Memoized, unlike the root's geocodingManagerProvider, so both presenters below share one
      // GeocodingManagerContract per sub-component, while SHDirectionService still goes through
      // the root's unmemoized provider.
      this.providesGeocodingManagerProvider =
          DoubleCheck.provider(
              GeocodingManagerModule_ProvidesGeocodingManagerFactory.create(
                  geocodingManagerModule, providesContextProvider));

      // Navigation and search presenters receive identical providers, so within one sub-component
      // they share the same user cloud manager and geocoding manager.
      this.navigationPresenterMembersInjector =
          NavigationPresenter_MembersInjector.create(
              provideUserCloudManagerProvider,
              provideKeyManagerProvider,
              providesGeocodingManagerProvider);

      this.searchPresenterMembersInjector =
          SearchPresenter_MembersInjector.create(
              provideUserCloudManagerProvider,
              provideKeyManagerProvider,
              providesGeocodingManagerProvider);
    }

    @Override
    public void inject(SearchPresenter searchPresenter) {
      searchPresenterMembersInjector.injectMembers(searchPresenter);
    }

    @Override
    public void inject(NavigationPresenter navigationPresenter) {
      navigationPresenterMembersInjector.injectMembers(navigationPresenter);
    }

    @Override
    public void inject(SHDirectionService directionService) {
      // Uses the root's injector rather than this sub-component's providers, so a service injected
      // here gets the root's GeocodingManager and not the memoized one above.
      sHDirectionServiceMembersInjector.injectMembers(directionService);
    }
  }
}
