/*
 * Collects the JSON key names used when parsing API responses; ItemsDeserializer reads the
 * snippet, id and videoId keys from here.
 */
package mob.smart.tube.net.json;

public class KeysInput {
    public final static String Title = "title";
    public final static String Desc = "description";
    public final static String Thumbnails = "thumbnails";
    public final static String IsLiked = "IsLiked";
    public final static String Related = "Related";

    public final static String CategoryId = "categoryId";

    public final static String VideoId = "videoId";

    // Basic
    public final static String Kind = "kind";
    /**
     * In search results this key holds an object rather than a string, and videoId is read from
     * inside it.
     */
    public final static String ID = "id";
    public final static String Snippet = "snippet";
    public final static String NextPageToken = "nextPageToken";
    public final static String Items = "items";
    public final static String Result = "result";
}
