/*
 * Fills in the base adapter's hooks for favorite video cards (view type 7). onFavoriteVideoCreated
 * sets the thumbnail height once per new holder, and bindFavoriteVideo fills the title and image
 * and wires the star and card taps on each bind. The star toggles the Video's favorite flag in
 * memory and routes un-favoriting through removeItem, which is overridden here to show a toast
 * only. The context set in the constructor is cast to BaseActivity in every click handler, so it
 * must be one.
 */
package mob.smart.tube.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.activities.BaseActivity;
import mob.smart.tube.activities.OneVideoActivity;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.viewholders.VideoHolder;

public final class FavoriteAdapter extends HomeFeedAdapter {

	/**
	 * Stores the context in the inherited field; the base class has no constructor that sets it.
	 */
	public FavoriteAdapter(Context context) {
		super.context = context;
	}
	
	@Override
	public final void bindFavoriteVideo(final int position, final VideoHolder holder) {
		final Video video = (Video) items.get(position).getData();
		final Data data = items.get(position);
		holder.title.setText(video.getTitle());
		// Glide is skipped only when the image view's tag already equals this video's image URL;
		// otherwise the thumbnail is loaded again on every bind.
		if (holder.image.getTag() == null || !holder.image.getTag().equals(video.getImage())) {
			Glide.with(context).load(video.getImage()).into(holder.image);
		}
		holder.favoritesImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag on the same Video object held in items, so the branch below reads
				// the new state and a later rebind sees it too.
				video.setFavorite(!video.isFavorite());
				// The same analytics action and label are sent whether the tap adds or removes the
				// favorite.
				MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_add_favorite));
				// removeItem below only shows a toast, so the card stays and just switches to the
				// empty star; a second tap marks it again.
				if (video.isFavorite()) {
					((BaseActivity) context).showToast(context.getString(R.string.added_to_favorites));
					holder.favoritesImage.setImageResource(R.drawable.ic_star_white_24dp);
				} else {
					removeItem(data);
					holder.favoritesImage.setImageResource(R.drawable.ic_star_border_white_24dp);
				}
			}
		});
		holder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_play_video_favorite));
				// The video id is pushed to MainApplication before the player opens; the intent
				// passes the id and thumbnail URL under the keys "video_id" and "image_path".
				MainApplication.pushSearch(video.getVideoId());
				((BaseActivity) context).startActivityWithAd(new Intent(context, OneVideoActivity.class).
								putExtra("video_id", video.getVideoId()).
								putExtra("image_path", video.getImage()),
						false);
			}
		});
	}

	@Override
	public final void onFavoriteVideoCreated(VideoHolder holder) {
		FrameLayout.LayoutParams resizeImgParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
		// Float division keeps the fraction until the final round: a 1080 px minimum side with 2
		// columns gives 1080 / 2 / 16 * 9 = 303.75, which rounds to 304 px, a 16:9 height for one
		// column.
		int oneColumnSideSizePx = Math.round((float) MainApplication.getScreenMinSide() / MainApplication.getSafeColumnCount()  / 16f * 9f);

		// Only the height is changed; the width stays as the layout defines it.
		resizeImgParams.height = oneColumnSideSizePx;
		holder.image.setLayoutParams(resizeImgParams);
	}

	// Only notifies the user; the item is kept in the list
	@Override
	public final void removeItem(Data data) {
		((BaseActivity) context).showToast(context.getString(R.string.removed_from_favorites));
	}
}
