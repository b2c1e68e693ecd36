/*
 * Binds the rows shown beside a playing video: an info row with the title and a floating favorite
 * button, and related-video cards. Favorite taps flip the Video's flag in place and call
 * notifyItemChanged, so the row is rebound with the new style. Tapping a related card finishes the
 * current OneVideoActivity and starts a new one, so the context must be that activity.
 * hasHeaderItem lets callers ask whether a type 1 row is present.
 */
package mob.smart.tube.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.activities.BaseActivity;
import mob.smart.tube.activities.OneVideoActivity;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.viewholders.FavoriteInfoHolder;
import mob.smart.tube.viewholders.FrameVideoHolder;

public final class RelatedVideosAdapter extends HomeFeedAdapter {
    public RelatedVideosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void bindVideoInfo(final int pos, final FavoriteInfoHolder vh) {
        final Video video = (Video)items.get(pos).getData();
        // Runs on every bind of the info row, so the last-view time is refreshed each time the row
        // is rebound, including after its own favorite click calls notifyItemChanged.
        video.setDateLastView();

        vh.titleText.setText(video.getTitle());
        setFavoriteStyle(video.isFavorite(), vh);

        vh.favoriteButton.setOnClickListener(view -> {
            video.setFavorite(!video.isFavorite());
            // Restyles the button at once, before notifyItemChanged triggers the rebind.
            setFavoriteStyle(video.isFavorite(), vh);

            if (video.isFavorite()) {
                ((BaseActivity)context).showToast(context.getString(R.string.added_to_favorites));
            } else {
                ((BaseActivity)context).showToast(context.getString(R.string.removed_from_favorites));
            }

            MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_add_favorite));

            notifyItemChanged(pos);
        });
    }

    @Override
    public final void bindRelativeVideo(final int pos, final FrameVideoHolder vh) {
        final Video v = (Video)items.get(pos).getData();

        vh.title.setText(v.getTitle());

        // Loads through Glide unless the view's tag already equals this image path.
        if (vh.image.getTag() == null || !vh.image.getTag().equals(v.getImage())) {
            Glide.with(context).load(v.getImage()).into(vh.image);
        }

        // Both branches set the selected state, icon and alpha, so a reused holder never keeps
        // another video's star.
        if (v.isFavorite()) {
            vh.favoritesImage.setSelected(true);
            vh.favoritesImage.setImageResource(R.drawable.ic_star_white_24dp);
            vh.favoritesImage.setAlpha(1f);
        } else {
            vh.favoritesImage.setSelected(false);
            vh.favoritesImage.setImageResource(R.drawable.ic_star_border_white_24dp);
            vh.favoritesImage.setAlpha(0.8f);
        }

        vh.favoritesImage.setOnClickListener(view -> {
            v.setFavorite(!v.isFavorite());
            notifyItemChanged(pos);

            MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_add_favorite));
        });

        vh.cardView.setOnClickListener(view -> {
            MainApplication.pushSearch(v.getVideoId());

            MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_play_video_related));

            ((OneVideoActivity)context).finish();
            // The new intent is stored in MainApplication and then read back for
            // startActivityWithAd, so the started intent is the one that was stored.
            MainApplication.setPendingIntent(new Intent(context, OneVideoActivity.class)
                    .putExtra("video_id", v.getVideoId())
                    .putExtra("image_path", v.getImage()));

            ((BaseActivity)context).startActivityWithAd(MainApplication.getPendingIntent(), false);
        });
    }

    @Override
    public final void onRelativeVideoCreated(FrameVideoHolder vh) {
        final FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams)vh.image.getLayoutParams();
        float side = MainApplication.getScreenMinSide();

        // The side is halved only when the configuration reports landscape while
        // MainApplication.isPortrait() returns true.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && MainApplication.isPortrait()) {
            side /= 2;
        }

        final float margin = context.getResources().getDimension(R.dimen.cardMarginBase);
        // For example, a side of 1080 and a margin of 8 give 540 × 9 / 16 = 303.75, minus 8,
        // rounded to 296.
        imageParams.height = Math.round(side / 2f / 16f * 9f - margin);
        vh.image.setLayoutParams(imageParams);
    }

    private void setFavoriteStyle(boolean isFavorite, FavoriteInfoHolder vh) {
        if (isFavorite) {
            vh.favoriteButton.setImageResource(R.drawable.ic_star_white_24dp);
            vh.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));
            vh.favoriteButton.setColorNormal(ContextCompat.getColor(context, R.color.colorPrimary));
            vh.favoriteButton.setColorPressed(ContextCompat.getColor(context, R.color.colorPrimaryTransperancy));
            vh.favoriteButton.setColorRipple(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            vh.favoriteButton.setImageResource(R.drawable.ic_star_border_white_24dp);
            vh.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.darkGrayTextColor));
            vh.favoriteButton.setColorNormal(ContextCompat.getColor(context, R.color.transperancyPink));
            vh.favoriteButton.setColorPressed(ContextCompat.getColor(context, R.color.colorWhite));
            vh.favoriteButton.setColorRipple(ContextCompat.getColor(context, R.color.transperancyPink));
        }
    }

    /**
     * Scans the rows in order and returns true at the first type 1 row. An empty list returns
     * false.
     */
    public final boolean hasHeaderItem() {
        for (Data item : items) {
            if (item.getType() == 1) {
                return true;
            }
        }

        return false;
    }
}
