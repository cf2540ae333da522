/*
 * Cycle lane kinds, each paired with an integer code from 0 to 3. getCycleLaneType maps a float
 * code back to a constant.
 */
package bike.smarthalo.app.models.Valhalla;

public enum ValhallaCycleLaneTypes {
    NoCycleLane(0),
    Shared(1),
    Dedicated(2),
    Separated(3);

    private int type;

    ValhallaCycleLaneTypes(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * The float is cut toward zero, so 2.9 gives Dedicated and -0.5 gives NoCycleLane. Codes
     * outside 0 to 3, such as 4 or -1, also fall back to NoCycleLane.
     */
    public static ValhallaCycleLaneTypes getCycleLaneType(float type) {

        int intType = (int) type;
        switch (intType) {
            case 0:
                return NoCycleLane;
            case 1:
                return Shared;
            case 2:
                return Dedicated;
            case 3:
                return Separated;
        }

        return NoCycleLane;
    }
}
