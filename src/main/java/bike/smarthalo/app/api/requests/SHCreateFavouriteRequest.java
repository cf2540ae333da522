/*
 * Request body for creating a favourite place. Fields carry no name annotations, so the serialized
 * keys are these snake_case names exactly.
 */
package bike.smarthalo.app.api.requests;

import bike.smarthalo.app.models.FavouriteType;

public class SHCreateFavouriteRequest {

    private Integer user_id;
    private FavouriteType favourite_type;
    private String address;
    private String label;
    private double lat;
    private double lng;

    public SHCreateFavouriteRequest(Integer user_id, FavouriteType favourite_type, String address, String label, double lat, double lng) {
        this.user_id = user_id;
        this.favourite_type = favourite_type;
        this.address = address;
        this.label = label;
        this.lat = lat;
        this.lng = lng;
    }
}
