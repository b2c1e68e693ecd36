/*
 * Stores the videos of an API answer in the local database and keeps the user's own marks on
 * videos that are already stored. Callers get the singleton through instance and pass an
 * ItemsAnswer to handleVideos. They get the same answer back, or null if any step failed.
 */
package mob.smart.tube.net;

import android.content.Context;

import java.util.concurrent.Callable;

import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.Item;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.net.answers.ItemsAnswer;
import mob.smart.tube.tools.AppLogger;

public class DataProcessor {
    private static Context context;
    private int getViewed = 0;
    private int getLiked = 0;
    private int getDownloaded = 0;
    private boolean addAction = false;

    private static DataProcessor self = null;

    private DataProcessor(Context context) {
        DataProcessor.context = context;
    }

    public static DataProcessor instance(Context context) {
        if(self == null) {
            self = new DataProcessor(context);
        }
        return self;
    }

    public static DataProcessor instance() {
        return self;
    }

    public ItemsAnswer handleVideos(ItemsAnswer answer) {
        try {
            // Each item is written in its own batch task, so items stored before a failure stay in
            // the database even though the method then returns null.
            for (Item item:answer.getItems()) {
                final Video video = item.getVideo();
                // Copies the item's id onto the video so that the lookup below can find an
                // existing row by it.
                video.setVideo_id(item.getId());
                video.setImageUrl();
                DatabaseManager.getHelper().getVideoDao().callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        Video item = DatabaseManager.getHelper().getVideoDao().findByVideoId(video.getVideoId());
                        if (item == null) {
                            DatabaseManager.getHelper().getVideoDao().create(video);
                        } else {
                            DatabaseManager.getHelper().getVideoDao().delete(item);
                            video.setFavorite(item.isFavorite());
                            video.setLastView(item.getLastView());
                            video.setFavoriteDate(item.getFavoriteDate());
                            DatabaseManager.getHelper().getVideoDao().create(video);
                        }
                        return null;
                    }
                });
            }
        }catch (Exception e){
            // Any exception is logged and turns the result into null, which callers must check
            // for.
            AppLogger.getInstance().logError(e.toString());
            answer = null;
        }
        return answer;
    }
}
