package bike.smarthalo.app.models;

/* Enum to represent the kind of a user's favourite. */
public enum FavouriteType {
    /**
     * Kinds of a user's favourite place.
     */
    FAVOURITE,
    HOME,
    WORK
}
