/*
 * Immutable pair of a search text and a drawable name, both stored as given and only read back.
 */
package mob.smart.tube.models;

public class PopularSearch {
    private String searchText;
    private String drawable;

    public PopularSearch(String searchText, String drawable) {
        this.searchText = searchText;
        this.drawable = drawable;
    }

    public String getSearchText() {
        return this.searchText;
    }

    public String getDrawable() {
        return this.drawable;
    }
}
