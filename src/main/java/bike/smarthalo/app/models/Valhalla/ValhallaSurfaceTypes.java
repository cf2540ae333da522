package bike.smarthalo.app.models.Valhalla;

public enum ValhallaSurfaceTypes {
    /** Smooth pavement - asphault, concrete, etc. */
    PavedSmooth(0),

    /** Typical asphalt surface */
    Paved(1),

    /** Rough pavement with brick, cobblestones or potholes. */
    PavedRough(2),

    /** Compacted surface - fine gravel, stone, etc. */
    Compacted(3),

    /** Earth or grass paths. However a leaf-covered path should
     * be considered as a lesser surface (FALSE).
     */
    Dirt(4),

    /** Loose surface - ice, mud, sand, loose gravel, etc. */
    Gravel(5),

    /** Typically a foot path. */
    Path(6),

    /** Not known or currently impassible. */
    Impassable(7);

    private int type;

    ValhallaSurfaceTypes(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
    /**
     * The float is truncated toward zero, so 3.7 gives Compacted. Values outside 0 to 7, including
     * negatives below -0.99, fall back to PavedSmooth, the best surface. NaN becomes 0 and so also
     * returns PavedSmooth.
     */
    public static ValhallaSurfaceTypes getSurfaceType(float type) {

        int intType = (int) type;
        switch (intType) {
            case 0:
                return PavedSmooth;
            case 1:
                return Paved;
            case 2:
                return PavedRough;
            case 3:
                return Compacted;
            case 4:
                return Dirt;
            case 5:
                return Gravel;
            case 6:
                return Path;
            case 7:
                return Impassable;
        }

        return PavedSmooth;
    }
}
