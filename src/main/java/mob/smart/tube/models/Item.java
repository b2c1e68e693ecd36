package mob.smart.tube.models;

import mob.smart.tube.models.db.Video;

/**
 * One element of an answer's "items", filled by ItemsDeserializer: the video read from the
 * snippet and the video id.
 */
public class Item {
    private Video video;
    private String id;

    public Video getVideo() {
        return this.video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
