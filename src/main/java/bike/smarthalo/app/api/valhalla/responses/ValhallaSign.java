package bike.smarthalo.app.api.valhalla.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ValhallaSign {
    @SerializedName("exit_toward_elements")
    private ArrayList<ValhallaExitTowardsElements> exitTowardsElements;

    // Other stuff not useful for now
}
