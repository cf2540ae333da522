/*
 * Fills three dependency fields of an SHDirectionService from Dagger providers: the key manager,
 * the GPX parser and the geocoding manager. The providers are stored once, through the constructor
 * or the static create. injectMembers then sets all three fields by calling each provider, and the
 * static inject methods set one field each. The fields are written directly, so they must be
 * visible to this package.
 */
package bike.smarthalo.app.services;

import bike.smarthalo.app.gpx.GPXParser;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.cloudManagers.GeocodingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SHDirectionService_MembersInjector implements MembersInjector<SHDirectionService> {
  private final Provider<KeyManager> keyManagerProvider;

  private final Provider<GPXParser> gpxParserProvider;

  private final Provider<GeocodingManager> geocodingManagerProvider;

  public SHDirectionService_MembersInjector(
      Provider<KeyManager> keyManagerProvider,
      Provider<GPXParser> gpxParserProvider,
      Provider<GeocodingManager> geocodingManagerProvider) {
    this.keyManagerProvider = keyManagerProvider;
    this.gpxParserProvider = gpxParserProvider;
    this.geocodingManagerProvider = geocodingManagerProvider;
  }

  public static MembersInjector<SHDirectionService> create(
      Provider<KeyManager> keyManagerProvider,
      Provider<GPXParser> gpxParserProvider,
      Provider<GeocodingManager> geocodingManagerProvider) {
    return new SHDirectionService_MembersInjector(
        keyManagerProvider, gpxParserProvider, geocodingManagerProvider);
  }

  @Override
  public void injectMembers(SHDirectionService instance) {
    // The null check comes before any provider call, so a bad target never triggers object
    // creation.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call to get fetches a value at injection time, so a later rebinding of a provider does
    // not affect services already injected.
    instance.keyManager = keyManagerProvider.get();
    instance.gpxParser = gpxParserProvider.get();
    instance.geocodingManager = geocodingManagerProvider.get();
  }

  public static void injectKeyManager(
      SHDirectionService instance, Provider<KeyManager> keyManagerProvider) {
    instance.keyManager = keyManagerProvider.get();
  }

  public static void injectGpxParser(
      SHDirectionService instance, Provider<GPXParser> gpxParserProvider) {
    instance.gpxParser = gpxParserProvider.get();
  }

  public static void injectGeocodingManager(
      SHDirectionService instance, Provider<GeocodingManager> geocodingManagerProvider) {
    instance.geocodingManager = geocodingManagerProvider.get();
  }
}
