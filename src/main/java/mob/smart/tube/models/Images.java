/*
 * Gson target for one set of thumbnails, with one ImageFile per size key; any size missing from
 * the JSON stays null.
 */
package mob.smart.tube.models;

import com.google.gson.annotations.SerializedName;

public class Images {
    @SerializedName("high")
    private ImageFile high;
    @SerializedName("maxres")
    private ImageFile maxres;
    @SerializedName("medium")
    private ImageFile medium;
    /**
     * The field is named Default because default is a Java keyword; SerializedName still maps it
     * to the "default" key.
     */
    @SerializedName("default")
    private ImageFile Default;
    @SerializedName("standard")
    private ImageFile standard;

    public ImageFile getHigh() {
        return this.high;
    }

    public ImageFile getMaxres() {
        return this.maxres;
    }

    public ImageFile getMedium() {
        return this.medium;
    }

    public ImageFile getStandard() {
        return this.standard;
    }

    public ImageFile getDefault() {
        return this.Default;
    }
}
