/*
 * Keeps locally stored past rides in two lists, uploaded and pending. It merges them for display
 * and picks the most recent valid ride across both lists, using SHFitnessHelper to find the first
 * valid ride in each.
 */
package bike.smarthalo.app.models.PresentationModels;

import android.support.annotation.NonNull;

import bike.smarthalo.app.helpers.SHFitnessHelper;
import bike.smarthalo.app.models.SHPastRide;

import java.util.ArrayList;
import java.util.List;

public class LocalPastRidesResponse {

    private List<SHPastRide> uploadedRides;
    private List<SHPastRide> pendingRides;

    /**
     * Both lists must be non-null, since every method calls methods on them; they are stored as
     * given.
     */
    public LocalPastRidesResponse(@NonNull List<SHPastRide> uploadedRides,
                                  @NonNull List<SHPastRide> pendingRides) {
        this.uploadedRides = uploadedRides;
        this.pendingRides = pendingRides;
    }

    public List<SHPastRide> getAllRides() {
        List<SHPastRide> rides = new ArrayList<>();

        // Pending rides come before uploaded rides in the combined list.
        rides.addAll(pendingRides);
        rides.addAll(uploadedRides);
        return rides;
    }

    public SHPastRide getLatestValidRide() {
        // With no uploaded rides this returns null, even when pending rides exist.
        if (uploadedRides.size() > 0) {
            SHPastRide latestUploadedRide = SHFitnessHelper.getFirstValidRide(uploadedRides);
            if(pendingRides.size() > 0) {
                SHPastRide latestPendingRide = SHFitnessHelper.getFirstValidRide(pendingRides);

                // A side with no valid ride counts as stamp 0, so the other side wins whenever its
                // stamp is positive.
                long uploadedStamp = 0;
                if(latestUploadedRide != null) {
                    uploadedStamp = Long.valueOf(latestUploadedRide.realmGet$stamp());
                }

                long pendingStamp = 0;
                if(latestPendingRide != null) {
                    pendingStamp = Long.valueOf(latestPendingRide.realmGet$stamp());
                }

                // A tie keeps the uploaded ride. For example, uploaded stamp 100 and pending stamp
                // 150 return the pending ride.
                if(pendingStamp > uploadedStamp) {
                    return latestPendingRide;
                }
            }
            return latestUploadedRide;
        }

        return null;
    }
}
