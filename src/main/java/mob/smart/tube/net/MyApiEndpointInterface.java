/*
 * Declares the Retrofit calls to the YouTube Data API search endpoint, each limited to video
 * results with snippet data. Related lookups fetch 20 results and searches fetch 10, while the
 * fresh query takes maxResults from the caller. Retrofit leaves out a query parameter whose value
 * is null, so a null page token sends the request without a pageToken parameter.
 */
package mob.smart.tube.net;

import rx.Observable;

import mob.smart.tube.net.answers.ItemsAnswer;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MyApiEndpointInterface {
    @GET("youtube/v3/search?part=snippet&type=video&maxResults=20&key=YOUR_API_KEY")
    Observable<ItemsAnswer> getRelatedVideos(@Query("pageToken") String pageToken, @Query("relatedToVideoId") String relatedToVideoId, @Query("hl") String hl, @Query("regionCode") String regionCode);

    @GET("youtube/v3/search?part=snippet&type=video&maxResults=10&key=YOUR_API_KEY")
    Observable<ItemsAnswer> getSearchVideos(@Query("pageToken") String pageToken, @Query("q") String query, @Query("hl") String hl, @Query("regionCode") String regionCode);

    @GET("youtube/v3/search?part=snippet&type=video&key=YOUR_API_KEY")
    Observable<ItemsAnswer> getFreshVideos(@Query("pageToken") String pageToken, @Query("q") String query, @Query("hl") String hl, @Query("regionCode") String regionCode, @Query("maxResults") Integer maxResults);
}
