package mob.smart.tube.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for one thumbnail; url stays null when the JSON has none.
 */
public class ImageFile {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return this.url;
    }
}
