/*
 * Binds and sizes the rows of the home feed: video cards, nested popular-search grids, rate-prompt
 * rows and banner ad cards. Each bind method reads its row's payload from the inherited items list
 * by position. Click listeners change model state in place or start activities through the hosting
 * activity, so the context must be a BaseActivity, and a DrawerActivity for rate rows. The
 * creation hooks fix card heights from the screen's shorter side and the column count, so images
 * keep a 16:9 shape.
 */
package mob.smart.tube.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.activities.BaseActivity;
import mob.smart.tube.activities.DrawerActivity;
import mob.smart.tube.activities.OneVideoActivity;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.tools.CacheSettings;
import mob.smart.tube.viewholders.AdHolder;
import mob.smart.tube.viewholders.CardVideoHolder;
import mob.smart.tube.viewholders.ConfirmHolder;
import mob.smart.tube.viewholders.ListHolder;

public final class HomeAdapter extends HomeFeedAdapter {
    /**
     * Stores the context in the inherited field. Every bind method uses it for Glide, strings and
     * colors, and casts it to an activity type.
     */
    public HomeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void bindHomeVideoCard(final int pos, final CardVideoHolder vh) {
        // Casts the row's payload to Video. If the payload is null, none of the holder's views or
        // listeners are touched, so they keep whatever a previous bind left.
        final Video video = (Video) items.get(pos).getData();

        if (video != null) {
            vh.title.setText(video.getTitle());

            // Skips the Glide load when the view's tag already equals this image path, which
            // avoids reloading the same picture into a reused holder.
            if (vh.image.getTag() == null || !vh.image.getTag().equals(video.getImage())) {
                Glide.with(context).load(video.getImage()).into(vh.image);
            }

            // The star is restyled on every bind because a reused holder may still show another
            // video's favorite state.
            if (video.isFavorite()) {
                markFavorite(vh);
            } else {
                unmarkFavorite(vh);
            }

            final Data item = items.get(pos);

            // Flips the flag on the Video object itself and stores the row's Data in
            // dataByPosition under the position captured at bind time. The same analytics event is
            // sent for both adding and removing.
            vh.favoritesImage.setOnClickListener(view -> {
                video.setFavorite(!video.isFavorite());
                dataByPosition.put(pos, item);

                MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_add_favorite));

                if (video.isFavorite()) {
                    markFavorite(vh);
                    ((BaseActivity)context).showToast(context.getString(R.string.added_to_favorites));
                } else {
                    unmarkFavorite(vh);
                    ((BaseActivity)context).showToast(context.getString(R.string.removed_from_favorites));
                }
            });

            vh.cardView.setOnClickListener(view -> {
                // Records the video id with pushSearch before opening OneVideoActivity, which
                // receives the id and image path as extras.
                MainApplication.pushSearch(video.getVideoId());

                MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_play_video_home));

                ((BaseActivity)context).startActivityWithAd(new Intent(context, OneVideoActivity.class)
                        .putExtra("video_id", video.getVideoId())
                        .putExtra("image_path", video.getImage()), false);
            });
        }
    }

    @Override
    public final void bindPopularSearches(int pos, ListHolder vh) {
        // A new adapter and a two-column grid are built on every bind, so the nested list is
        // rebuilt from scratch each time.
        final PopularSearchAdapter adapter = new PopularSearchAdapter(context);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        vh.list.setLayoutManager(layoutManager);
        vh.list.setAdapter(adapter);
        vh.list.setItemAnimator(new DefaultItemAnimator());

        // Early positions show the first four searches, later ones the next four
        int from = pos <= 5 ? 0 : 4;
        int to = pos <= 5 ? 3 : 7;

        // For example, pos 3 gives indices 0 to 3 and pos 8 gives indices 4 to 7. The
        // popular-search list must therefore hold at least eight entries once pos is past 5.
        for (int i = from; i <= to; i ++) {
            // Each search is wrapped as type 6 and appended at the current end, so the grid keeps
            // the list's index order.
            adapter.insertItem(new Data(MainApplication.getPopularSearches().get(i), 6), adapter.getItemCount());
        }
    }

    @Override
    public final void bindRateSuggestion(ConfirmHolder vh, int type) {
        // Rate flow: type 10 asks first. "Yes" replaces it with type 11 (rate) and "no" with type
        // 12 (feedback), at the same index. The prompt row must sit at index
        // CacheSettings.ratePromptPosition, since every handler removes that row.
        switch (type) {
            case 10:
                vh.yesButton.setOnClickListener(view -> {
                    // Removes the row and then inserts the next step at the same index, so the
                    // prompt is swapped in place.
                    removeItem(items.get(CacheSettings.ratePromptPosition));
                    insertItem(new Data(null, 11), CacheSettings.ratePromptPosition);
                });

                vh.noButton.setOnClickListener(view -> {
                    removeItem(items.get(CacheSettings.ratePromptPosition));
                    insertItem(new Data(null, 12), CacheSettings.ratePromptPosition);
                });

                break;
            case 11:
                vh.yesButton.setOnClickListener(view -> {
                    removeItem(items.get(CacheSettings.ratePromptPosition));

                    // Each answer in types 11 and 12 ends with saveRatedVersion. Only the two
                    // answers of type 10 lead to another prompt instead.
                    final DrawerActivity activity = (DrawerActivity)context;
                    // Opens the store listing through a market URI built from the app's own
                    // package name.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    activity.startActivity(intent);

                    ((DrawerActivity)context).saveRatedVersion();
                });

                vh.noButton.setOnClickListener(view -> {
                    removeItem(items.get(CacheSettings.ratePromptPosition));
                    ((DrawerActivity)context).saveRatedVersion();
                });

                break;
            case 12:
                vh.yesButton.setOnClickListener(view -> {
                    removeItem(items.get(CacheSettings.ratePromptPosition));
                    ((DrawerActivity)context).sendFeedback();
                    ((DrawerActivity)context).saveRatedVersion();
                });

                vh.noButton.setOnClickListener(view -> {
                    removeItem(items.get(CacheSettings.ratePromptPosition));
                    ((DrawerActivity)context).saveRatedVersion();
                });

                break;
        }
    }

    @Override
    public final void onHomeVideoCardCreated(CardVideoHolder vh) {
        final FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams)vh.image.getLayoutParams();
        final float padding = context.getResources().getDimension(R.dimen.cardPaddingTop);
        // For example, a shorter side of 1080, padding of 40 and 2 columns give a column width of
        // 520 and an image height of round(292.5) = 293.
        final float columnWidth = (MainApplication.getScreenMinSide() - padding) / MainApplication.getColumnCount();
        imageParams.height = Math.round(columnWidth / 16f * 9f);

        vh.image.setLayoutParams(imageParams);
    }

    /**
     * A favorite shows a filled star tinted with the primary color, and unmarkFavorite shows the
     * outlined star in gray.
     */
    private void markFavorite(CardVideoHolder vh) {
        vh.favoritesImage.setImageResource(R.drawable.ic_star_white_24dp);
        vh.favoritesImage.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    final void unmarkFavorite(CardVideoHolder vh) {
        vh.favoritesImage.setImageResource(R.drawable.ic_star_border_white_24dp);
        vh.favoritesImage.setColorFilter(ContextCompat.getColor(context, R.color.darkGrayTextColor));
    }

    @Override
    public final void onNativeAdBound(AdHolder vh) {
        // The AdView is created, sized and added to the card on the holder's first bind only.
        if (vh.adView != null)
            return;
        final int paddings = 4;
        // Integer division by the column count. For example, a shorter side of 1080, a margin of
        // 10 and 2 columns give w = 1040 / 2 = 520, and h = 8 * (520 / 9) = 8 * 57 = 456.
        final int w = (int)(MainApplication.getScreenMinSide() - context.getResources().getDimension(R.dimen.cardMarginBase) * paddings) / MainApplication.getColumnCount();
        final int h = 8 * (w / 9);
        // Converts the pixel sizes to the density-independent units that AdSize takes. For
        // example, a density of 2 gives 260 by 228.
        final int adWidth = Math.round(w / MainApplication.getDensity());
        final int adHeight = Math.round(h / MainApplication.getDensity());

        // The AdView is kept on the holder, so the early return sees it on the next bind.
        vh.adView = new AdView(context);
        vh.adView.setAdSize(new AdSize(adWidth, adHeight));
        vh.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        vh.cardView.addView(vh.adView);
        // The ad loads only now that its AdView exists.
        vh.adView.loadAd(new AdRequest.Builder().build());
    }
}
