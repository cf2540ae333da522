/*
 * Describes one favourite that changed and how: added, added with an earlier favourite to remove,
 * or deleted. The two-argument constructor leaves previousFavouriteToRemove null, so only events
 * built with the three-argument form carry that value.
 */
package bike.smarthalo.app.models;

public class FavouritesChangedEvent {
    public UserFavourite changedFavourite;
    public FavouriteChangeType changeType;
    /**
     * Boxed Integer so that its absence can be null; it pairs with the addedShouldRemovePrevious
     * change type.
     */
    public Integer previousFavouriteToRemove;

    public FavouritesChangedEvent (UserFavourite changedFavourite, FavouriteChangeType changeType) {
        this.changedFavourite = changedFavourite;
        this.changeType = changeType;
    }

    public FavouritesChangedEvent (UserFavourite changedFavourite, FavouriteChangeType changeType, Integer previousFavouriteToRemove) {
        this.changedFavourite = changedFavourite;
        this.changeType = changeType;
        this.previousFavouriteToRemove = previousFavouriteToRemove;
    }

    /**
     * Lower-case constants, so any code matching their names as text must use that exact case.
     */
    public enum FavouriteChangeType { added, addedShouldRemovePrevious, deleted }
}
