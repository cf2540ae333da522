/*
 * Declares one operation that derives lifetime metrics from a list of past rides and delivers them
 * as a Single.
 */
package bike.smarthalo.app.managers.contracts;

import bike.smarthalo.app.models.LifetimeMetrics;
import bike.smarthalo.app.models.SHPastRide;

import io.reactivex.Single;

import java.util.List;

public interface LifetimeMetricsManagerContract {
    Single<LifetimeMetrics> getLifetimeMetrics(List<SHPastRide> rideList);
}
