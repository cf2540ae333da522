package bike.smarthalo.app.models.Valhalla;

/**
 * The codes are sparse, with gaps at 10 to 19, 22 to 23, 30 to 39 and 43 to 49, so ordinal() does
 * not equal the code. Use getType for the Valhalla value.
 */
public enum ValhallaUseTypes {
    /** Road use. This use is further categorized based on road class. */
    Road(0),

    /** Ramp use such as interchange ramps, highway entrance ramps,
     * flyover/cloverleaf connector roads, etc.
     */
    Ramp(1),

    /** Turn channel connects 2 roads that do not intersect at
     * a cross street, but via a turn channel. Also may be used
     * to capture the geometry of slip roads.
     */
    TurnChannel(2),

    /** For agricultural use or for use with off-road vehicles. */
    Track(3),

    /** Private residential or business road/driveway suitable for low speed use.
     * Vehicles are allowed but probably are not intended to be used as through routes.
     */
    Driveway(4),

    /** For delivery. Low speed, private service roads for trunk,
     * loading docks, etc.
     */
    Alley(5),

    /** Parking aisle. */
    ParkingAisle(6),

    /** Emergency Access. */
    EmergencyAccess(7),

    /** Drive-through lane. */
    DriveThru(8),

    /** Cul-de-sac (dead-end road with circular area at the dead end).
     * Car travels only to cul-de-sac circle. Pedestrians and bicycles
     * may continue past cul-de-sac using path or footway.
     */
    Culdesac(9),

    /** Bicycle lane or path. This use has been extended to also
     * include roads with bike lanes or bike routes, as well as
     * separated cycleways.
     */
    Cycleway(20),

    /** Mountain bike path. */
    MountainBike(21),

    /** Sidewalk. */
    Sidewalk(24),

    /** Footway (generic pedestrian way). */
    Footway(25),

    /** Steps. */
    Steps(26),

    /** Other path.*/
    Path(27),

    /** Pedestrian mall or zone (no vehicles). */
    Pedestrian(28),

    /** Bridleway, horse trail. */
    Bridleway(29),

    /** Other use. This use is related to way usage that is neither bicycle nor auto focused. */
    Other(40),

    /** Ferry (driving or pedestrian). */
    Ferry(41),

    /** Rail ferry - a combined ferry used for carrying trains across water. */
    RailFerry(42),

    /** Rail (subway, metro, rail). */
    Rail(50),

    /** Bus (road or rail). */
    Bus(51),

    /** Egress/Exit connection. Connects ways way from a stop/station to the road network. */
    EgressConnection(52),

    /** Station/stop platform connection. Connects ways around a station/stop. */
    PlatformConnection(53),

    /** Transit connection. Connection to multi-use transit platform (rail and bus). */
    TransitConnection(54);

    private int type;

    ValhallaUseTypes(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * The float is truncated toward zero, so 20.5 gives Cycleway. Any code without a case,
     * including a value in one of the gaps such as 22, falls back to Road. When you add a
     * constant, also add its case here, or it will decode as Road.
     */
    public static ValhallaUseTypes getUseType(float type) {

        int intType = (int) type;
        switch (intType) {
            case 0:
                return Road;
            case 1:
                return Ramp;
            case 2:
                return TurnChannel;
            case 3:
                return Track;
            case 4:
                return Driveway;
            case 5:
                return Alley;
            case 6:
                return ParkingAisle;
            case 7:
                return EmergencyAccess;
            case 8:
                return DriveThru;
            case 9:
                return Culdesac;
            case 20:
                return Cycleway;
            case 21:
                return MountainBike;
            case 24:
                return Sidewalk;
            case 25:
                return Footway;
            case 26:
                return Steps;
            case 27:
                return Path;
            case 28:
                return Pedestrian;
            case 29:
                return Bridleway;
            case 40:
                return Other;
            case 41:
                return Ferry;
            case 42:
                return RailFerry;
            case 50:
                return Rail;
            case 51:
                return Bus;
            case 52:
                return EgressConnection;
            case 53:
                return PlatformConnection;
            case 54:
                return TransitConnection;
        }

        return Road;
    }
}
