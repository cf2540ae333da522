/*
 * Dagger members injector for FitnessMainViewPresenter, built from three providers. injectMembers
 * fills the presenter's user cloud manager, key manager and fitness cloud manager fields in one
 * pass, and the static helper fills only the fitness cloud manager. Providers are queried on each
 * call, so repeated injection takes whatever each provider returns at that moment.
 */
package bike.smarthalo.app.presenters;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FitnessMainViewPresenter_MembersInjector
    implements MembersInjector<FitnessMainViewPresenter> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  private final Provider<KeyManager> keyManagerProvider;

  private final Provider<IFitnessCloudManager> fitnessCloudManagerProvider;

  /**
   * Only keeps the providers; values are fetched later, during injection.
   */
  public FitnessMainViewPresenter_MembersInjector(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
    this.keyManagerProvider = keyManagerProvider;
    this.fitnessCloudManagerProvider = fitnessCloudManagerProvider;
  }

  /**
   * Static factory returning a new injector over the same three providers.
   */
  public static MembersInjector<FitnessMainViewPresenter> create(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    return new FitnessMainViewPresenter_MembersInjector(
        userCloudManagerProvider, keyManagerProvider, fitnessCloudManagerProvider);
  }

  @Override
  public void injectMembers(FitnessMainViewPresenter instance) {
    // Rejects a null presenter before touching any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get per provider per call, in the order user, key, fitness.
    instance.userCloudManager = userCloudManagerProvider.get();
    instance.keyManager = keyManagerProvider.get();
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }

  /**
   * Fills the single fitness cloud manager field from the given provider; the other fields keep
   * their values.
   */
  public static void injectFitnessCloudManager(
      FitnessMainViewPresenter instance,
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }
}
