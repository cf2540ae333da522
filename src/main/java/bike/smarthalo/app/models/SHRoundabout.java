/*
 * Holds a roundabout's angles, step type, exit index, exit bearing and a corrupted flag. The
 * five-argument constructor fills them all and keeps the caller's angles list by reference.
 */
package bike.smarthalo.app.models;

import java.util.ArrayList;

public class SHRoundabout{

    public ArrayList<Integer> roundaboutAngles;
    public NavigationStep.StepType roundaboutType;
    public int roundaboutExitIndex;
    public int exitBearing;
    public boolean isRoundaboutCorrupted;


    public SHRoundabout() {
    }

    /**
     * The roundaboutExitID argument is stored in roundaboutExitIndex.
     */
    public SHRoundabout(ArrayList<Integer> roundaboutAngle, NavigationStep.StepType roundaboutType,
                        int roundaboutExitID, int exitBearing, boolean isRoundaboutCorrupted) {
        this.roundaboutAngles = roundaboutAngle;
        this.roundaboutType = roundaboutType;
        this.roundaboutExitIndex = roundaboutExitID;
        this.exitBearing = exitBearing;
        this.isRoundaboutCorrupted = isRoundaboutCorrupted;
    }
}
