/*
 * Wraps the Retrofit endpoint interface in a process-wide singleton that adds the stored language
 * (hl) and region code to every request. The first call of instance with arguments fixes the
 * service, hl and region code, and the no-argument instance returns null until that call has run.
 * Each get method passes the caller's page token and query or video id through and returns the
 * endpoint's Observable without subscribing to it.
 */
package mob.smart.tube.net;

import android.content.Context;

import rx.Observable;

import mob.smart.tube.net.answers.ItemsAnswer;

public class Api {
    private MyApiEndpointInterface service;
    private String hl;
    private String regionCode;

    private static Api self = null;

    private static Context context;

    private Api(Context context, MyApiEndpointInterface service, String hl, String regionCode ) {
        Api.context = context;
        this.service = service;
        this.hl = hl;
        this.regionCode = regionCode;
    }

    public static Api instance(Context context, MyApiEndpointInterface service, String hl, String regionCode) {
        // Later calls return the existing instance and ignore their arguments, so a different hl
        // or region code passed later has no effect.
        if (self == null) {
            self = new Api(context.getApplicationContext(), service,hl, regionCode);
        }
        return self;
    }

    public static Api instance() { return self; }

    public Observable<ItemsAnswer> getRelatedItems(String pageToken, String relatedToVideoId) {
        return service.getRelatedVideos(pageToken,relatedToVideoId,hl, regionCode);
    }

    public Observable<ItemsAnswer> getSearchItems(String pageToken, String query) {
        return service.getSearchVideos(pageToken,query,hl, regionCode);
    }

    public Observable<ItemsAnswer> getFreshItems(String pageToken, String query, Integer maxResults) {
        return service.getFreshVideos(pageToken,query,hl,regionCode,maxResults);
    }
}
