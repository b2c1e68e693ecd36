package mob.smart.tube.models;

/**
 * One adapter entry: the object shown (a Video, Theme or PopularSearch, or null for service cards)
 * and the type code that picks its layout; both are stored exactly as given.
 */
public class Data {
    private Object data;
    private int type;

    public Data(Object data, int type) {
        this.data = data;
        this.type = type;
    }

    public Object getData() {
        return this.data;
    }

    public int getType() {
        return this.type;
    }
}
