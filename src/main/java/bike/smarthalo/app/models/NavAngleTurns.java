package bike.smarthalo.app.models;

/**
 * Turn angles on the same int scale the device reads.
 */
public class NavAngleTurns {
    public int relativeToNorthAngle;
    public int relativeToPreviousTurnAngle;
    public int relativeTurnAngle;
    public int turnProgress; // the progress on a turn
}
