/*
 * Holds the navigation snapshot that a presentation layer reads: route endpoints, directions,
 * current position and bearing, the navigation and offline modes, and an UpdateType that says what
 * changed. Its helper methods derive values from these public fields: they flatten direction
 * points, compute the crow-flies distance, decide which path style applies, and measure the
 * distance to the next maneuver. None of the helpers mutates the state.
 */
package bike.smarthalo.app.models;

import android.location.Location;
import android.support.annotation.NonNull;

import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationModels.PresentationRouteInfo;
import bike.smarthalo.app.models.PresentationModels.RouteMarkerLocation;

import java.util.ArrayList;
import java.util.List;

public class PresentationNavigationState {
  public SHLocation origin;
  public SHLocation destination;
  public List<SHPresentationDirection> directions;
  public Integer currentProgress;
  public Integer currentBearing;
  public Location currentLocation;
  public NavigationStep.TransportationMode currentMode;
  public SHLatLng maneuvreLatLng;
  public AlternateRouteType selectedRouteType;
  public List<SHLatLng> pastLocations;
  public List<RouteMarkerLocation> presentationMarkerLocations;
  public ArrayList<PresentationRouteInfo> routeInfoArrayList = new ArrayList<>();
  /**
   * Starts as None until the producer sets a specific kind of update.
   */
  public UpdateType updateType = UpdateType.None;
  public int angle;

  public NavigationMode navigationMode;
  public OfflineModeStatus offlineModeStatus;
  public boolean isActive = false;
  public int stepType;
  public String stepDescription;
  public Location offlineOffPathDestination;
  public boolean hasReachedOfflineModeOrigin;

  public enum UpdateType {
    Recalculating,
    NewStep,
    ArrivedAtDestination,
    NewLocation,
    Initial,
    DirectNavigation,
    Error,
    GPXError,
    None,
  }

  /**
   * Concatenates each direction's directionLocation list in order, so two directions of 3 and 2
   * points give 5 points. A null directions list yields an empty list rather than null.
   */
  public ArrayList<SHLatLng> getAllDirectionSHLatLngs() {
    ArrayList<SHLatLng> shLatLngs = new ArrayList<>();
    if (directions != null) {
      for (SHPresentationDirection direction : directions) {
        shLatLngs.addAll(direction.directionLocation);
      }
    }
    return shLatLngs;
  }

  /**
   * Straight-line distance in meters between origin and destination; both must be set.
   */
  public float getAsTheCrowFliesDistance() {
    return origin.getLocation().distanceTo(destination.getLocation());
  }

  public boolean hasTurnByTurnPath() {
    return navigationMode == NavigationMode.OfflineTurnByTurn || navigationMode == NavigationMode.TurnByTurn;
  }


  /**
   * True in plain as-the-crow-flies mode, or in offline turn-by-turn while the rider is off the
   * path.
   */
  public boolean hasCompassPath() {
    return navigationMode == NavigationMode.AsTheCrowFliesGPS || isOfflineOffPath();
  }

  /**
   * Same condition as isOfflineOffPath, with the added requirement that the offline origin has not
   * been reached yet.
   */
  public boolean isPreOfflineNavigation() {
    return navigationMode == NavigationMode.OfflineTurnByTurn
        && !hasReachedOfflineModeOrigin
        && offlineModeStatus == OfflineModeStatus.OffPath;
  }

  public boolean isOfflineOffPath() {
    return offlineModeStatus == OfflineModeStatus.OffPath
        && navigationMode == NavigationMode.OfflineTurnByTurn;
  }

  /**
   * An off-path destination, when set, takes priority; otherwise maneuvreLatLng must be non-null.
   * The result is in meters.
   */
  public float getDistanceToManeuver(@NonNull Location location) {
    if (offlineOffPathDestination != null) {
      return offlineOffPathDestination.distanceTo(location);
    }
    return location.distanceTo(maneuvreLatLng.getLocation());
  }
}
