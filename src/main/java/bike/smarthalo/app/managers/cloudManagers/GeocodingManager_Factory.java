/*
 * Dagger factory that creates a new GeocodingManager on every get() call, passing the Context its
 * provider returns at that moment; create is a static shortcut to the constructor.
 */
package bike.smarthalo.app.managers.cloudManagers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeocodingManager_Factory implements Factory<GeocodingManager> {
  private final Provider<Context> contextProvider;

  public GeocodingManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GeocodingManager get() {
    return new GeocodingManager(contextProvider.get());
  }

  public static Factory<GeocodingManager> create(Provider<Context> contextProvider) {
    return new GeocodingManager_Factory(contextProvider);
  }
}
