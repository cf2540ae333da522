package bike.smarthalo.app.api.valhalla.responses;

/**
 * Exit sign text; other JSON fields are ignored by Gson.
 */
public class ValhallaExitTowardsElements {
    private String text;
    // Other stuff not useful for now
}
