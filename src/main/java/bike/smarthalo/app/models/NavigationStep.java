package bike.smarthalo.app.models;

import android.location.Location;
import android.util.Log;

import java.util.ArrayList;

public class NavigationStep {
    public enum TransportationMode {CYCLING, CAUTION}

    /**
     * The int codes are fixed values passed on through getStepTypeInt, so changing them changes
     * what is sent out.
     */
    public enum StepType {
        // destination has no angles, instruction is "You have arrived at x"
        DESTINATION(0),
        // uturn has two angles of 180, instruction is "Make a U-turn"
        UTURN(8),
        // depart has two angles of 180, instruction is "Head [cardinal_direction] on [road_name]"
        DEPART(1),
        // counterclockwise roundabout has two angles of 180, instruction includes the word "roundabout"
        ROUNDABOUT_COUNTERCLOCKWISE(-500),
        // clockwise roundabout has two angles of 180, instruction includes the word "roundabout"
        ROUNDABOUT_CLOCKWISE(500),
        // symetrical roundabout has two angles of 180, instruction includes the word "roundabout"
        ROUNDABOUT(101),
        // all other steps
        STANDARD(-1);

        private int type;

        StepType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private final static String SH_NAV_STEP = "SH_NAV_STEP";

    /**
     * Keeps up to 5 progress samples; a change only counts if it is at least 1.5 in distance
     * units.
     */
    private final static int MAX_PROGRESS_COUNT = 5;
    private final static double MIN_DISTANCE_FOR_PROGRESS = 1.5;
    /**
     * More than one sample in a row moving the same way is needed for a step to complete.
     */
    private final static int REQUIRED_COMPLETION_PROGRESS = 1;
    /**
     * The user must come within 20 m of the maneuver entrance before the step can complete.
     */
    private final static int STEP_COMPLETE_RADIUS = 20;

    private final static String TAG = "NavigationStep";

    private StepType type;
    private ArrayList<Integer> angles;
    private Integer headingBefore;
    private Integer headingAfter;
    private String instruction;

    private SHLatLng maneuverEntrance;
    private SHLatLng maneuverExit;
    private TransportationMode mode;
    private ArrayList<SHLatLng> followingPath; // the spline path that the user will follow during the step.

    private Double firstDistance;

    /**
     * headingBefore and headingAfter are boxed when stored, so their getters never return null for
     * steps built this way.
     */
    public NavigationStep(StepType type, ArrayList<Integer> angles, int headingBefore, int headingAfter, SHLatLng maneuverEntrance, SHLatLng maneuverExit, TransportationMode mode, String instruction, ArrayList<SHLatLng> followingPath, Double firstDistance) {
        userProgressArray = new ArrayList<>();
        this.type = type;
        this.angles = angles;
        this.headingBefore = headingBefore;
        this.headingAfter = headingAfter;
        this.maneuverEntrance = maneuverEntrance;
        this.maneuverExit = maneuverExit;
        this.mode = mode;
        this.instruction = instruction;
        this.followingPath = followingPath;
        this.firstDistance = firstDistance;
    }

    public void setStepType(StepType type) {
        this.type = type;
    }

    public StepType getType() {
        return this.type;
    }

    public int getStepTypeInt() {
        return this.type.getType();
    }

    public ArrayList<Integer> getStepAngles() {
        return angles;
    }

    public SHLatLng getManeuverEntrance() {
        return maneuverEntrance;
    }

    public SHLatLng getManeuverExit() {
        return maneuverExit;
    }

    public Integer getHeadingBefore() {
        return headingBefore;
    }

    public Integer getHeadingAfter() {
        return headingAfter;
    }

    public void setFollowingPath(ArrayList<SHLatLng> path) {
        this.followingPath = path;
    }

    public ArrayList<SHLatLng> getFollowingPath() {
        return followingPath;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getInstruction() {
        return this.instruction;
    }

    public void setMode(TransportationMode mode) {
        this.mode = mode;
    }

    public TransportationMode getMode() {
        return this.mode;
    }

    public void setFirstDistance(double distance) {
        this.firstDistance = distance;
    }

    public Double getFirstDistance() {
        return this.firstDistance;
    }

    /**
     * Only STANDARD steps count as turns; every other type, including roundabouts and U-turns,
     * does not.
     */
    public boolean isTurn() {
        switch (this.type) {
            case STANDARD:
                return true;
            case DESTINATION:
            case UTURN:
            case DEPART:
            case ROUNDABOUT_COUNTERCLOCKWISE:
            case ROUNDABOUT_CLOCKWISE:
            case ROUNDABOUT:
            default:
                return false;
        }
    }


    /**
     * This also calls checkForWait, so each call can latch waitForManeuver.
     */
    public double distanceToManeuver(Location l_user) {
        double distanceToTurn = this.getManeuverEntrance().getLocation().distanceTo(l_user);

        // If you've hit the end required distance to the end of this step, we will indicate that the user has been waiting
        // to avoid complications due to having to circle back for a really tight turn
        checkForWait(distanceToTurn);

        return distanceToTurn;
    }

    public double distanceToStepEnd(Location l_user) {
        // Each call builds a new projection, costing time in proportion to the path length.
        ClosestPathLocation pathSegment = new ClosestPathLocation(l_user, this.getFollowingPath());
        return pathSegment.distanceRemainingOnPath();
    }

    private ArrayList<Double> userProgressArray = new ArrayList<>();
    private double userPreviousDistance = 0;

    private boolean waitForManeuver = false;

    /**
     * A method to determine if a user is waiting for the maneuver to begin, allowing us to handle situations
     * requiring a "U-Turn at the next light". Once it is determined that the user has waiting within the endpoint of the step,
     * it remains true, even if the user leaves, so that the step has an opportunity to update in a state-machine.
     */
    public void checkForWait(double distanceToTurn) {
        // One-way latch: once true it is never reset on this step.
        if (distanceToTurn < STEP_COMPLETE_RADIUS) {
            waitForManeuver = true;
        }
    }

    /** Calculates how far the user got within this step, according to their current GPS location.
     */
    private int calculateUserProgress(double userCurrentDistance) {
        int interestingProgressCount = 0;

        double deltaProgress = 0;

        // A previous distance of zero is treated as no sample yet, so the first call only records
        // a baseline.
        if (userPreviousDistance != 0) {
            deltaProgress = userCurrentDistance - userPreviousDistance;

            // if there's been a large jump
            if (Math.abs(deltaProgress) >= MIN_DISTANCE_FOR_PROGRESS) {
                // Small changes are dropped as GPS jitter and do not change the baseline below.
                userProgressArray.add(deltaProgress);
            }

            // if the size of the array is greater than the max progress count,
            // remove the first index
            if (userProgressArray.size() > MAX_PROGRESS_COUNT) {
                userProgressArray.remove(0);
            }

            if (userProgressArray.size() > 0) {
                // add one if the user has been traveling towards the target for
                // the last MAX_PROGRESS_COUNT samples
                int progressIndex = 0;
                // Counts the most recent samples that are positive in a row, from newest to
                // oldest. For example, samples [-2, 3, 4] give 2.
                while (progressIndex < userProgressArray.size() && userProgressArray.get(userProgressArray.size() - 1 - progressIndex) > 0) {
                    interestingProgressCount++;
                    progressIndex++;
                }
            }
        }

        // The baseline only moves on a real jump, so slow drift builds up until it passes the
        // threshold.
        if (Math.abs(deltaProgress) > MIN_DISTANCE_FOR_PROGRESS || userPreviousDistance == 0) {
            userPreviousDistance = userCurrentDistance;
        }

        Log.d(SH_NAV_STEP, "calculateUserProgress: " + String.valueOf(interestingProgressCount));

        return interestingProgressCount;
    }

    /** Detect whether the user has completed the step - as in, remove it from the pipeline
     */
    public boolean isStepComplete(double distanceToTurn) {
        // calculateUserProgress runs first and changes state even when waitForManeuver is false.
        return calculateUserProgress(distanceToTurn) > REQUIRED_COMPLETION_PROGRESS && waitForManeuver;
    }

    public double distanceFromPath(Location l_user) {
        // A destination step has no path to follow, so the distance is measured straight to its
        // entrance point.
        if (this.type == StepType.DESTINATION) {
            return l_user.distanceTo(this.maneuverEntrance.getLocation());
        } else {
            ClosestPathLocation pathSegment = new ClosestPathLocation(l_user, this.getFollowingPath());
            return l_user.distanceTo(pathSegment.location);
        }
    }
}
