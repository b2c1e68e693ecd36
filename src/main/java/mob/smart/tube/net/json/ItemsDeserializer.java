/*
 * Turns one JSON element of the items array into an Item. The snippet object becomes the Item's
 * Video through the surrounding Gson context. The id is read as a plain string or, when that
 * throws, from the videoId field of an id object.
 */
package mob.smart.tube.net.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import mob.smart.tube.models.Item;
import mob.smart.tube.models.db.Video;

public class ItemsDeserializer implements JsonDeserializer<Item> {

    @Override
    public Item deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Item item = new Item();
        JsonObject itemJsonObject = json.getAsJsonObject();
        item.setVideo(context.deserialize(itemJsonObject.get(KeysInput.Snippet), Video.class));
        try {
            item.setId(itemJsonObject.get(KeysInput.ID).getAsString());
        } catch (Exception e) {
            // search results wrap the id in an object holding the video id
            item.setId(itemJsonObject.get(KeysInput.ID).getAsJsonObject().get(KeysInput.VideoId).getAsString());
        }

        return item;
    }
}
