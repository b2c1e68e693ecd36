/*
 * Gson target for a search response, holding the list of items and the token for the next page.
 */
package mob.smart.tube.net.answers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mob.smart.tube.models.Item;

public class ItemsAnswer extends BaseAnswer {
    @SerializedName("items")
    private ArrayList<Item> items = new ArrayList<>();

    @SerializedName("nextPageToken")
    @Expose
    private String nextPageToken = "";

    public ArrayList<Item> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
