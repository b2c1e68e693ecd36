/*
 * Fills in the base adapter's hooks for history video cards (view type 8). onHistoryVideoCreated
 * sizes the image container and title once per new holder. bindHistoryVideo fills the card on each
 * bind, sets the star from the Video's favorite flag, and wires the star and card taps. A star tap
 * flips the flag in memory and records the item in the inherited dataByPosition map under its
 * position. The context is cast to BaseActivity in every click handler.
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
import mob.smart.tube.viewholders.FrameContainerVideoHolder;

public final class HistoryAdapter extends HomeFeedAdapter {

	public HistoryAdapter(Context context) {
		super.context = context;
	}

	@Override
	public final void bindHistoryVideo(final int position, final FrameContainerVideoHolder holder) {
		// Items of type 8 must carry a Video as their data, or this cast throws.
		final Video video = (Video) items.get(position).getData();
		final Data data = items.get(position);
		holder.title.setText(video.getTitle());
		if (holder.image.getTag() == null || !holder.image.getTag().equals(video.getImage())) {
			Glide.with(context).load(video.getImage()).into(holder.image);
		}
		// The star state is set on every bind because a recycled holder still shows the previous
		// item's star.
		if (video.isFavorite()) {
			showStarred(holder);
		} else {
			showUnstarred(holder);
		}
		holder.favoritesImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				video.setFavorite(!video.isFavorite());
				// Keyed by adapter position, so toggling the same card again overwrites the same
				// entry instead of adding a new one.
				dataByPosition.put(position, data);
				MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_add_favorite));
				// Unlike the favorites list, both directions only restyle the star and show a
				// toast; the card stays in the list.
				if (video.isFavorite()) {
					showStarred(holder);
					((BaseActivity) context).showToast(context.getString(R.string.added_to_favorites));
				} else {
					showUnstarred(holder);
					((BaseActivity) context).showToast(context.getString(R.string.removed_from_favorites));
				}
			}
		});
		holder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_play_video_history));
				MainApplication.pushSearch(video.getVideoId());
				((BaseActivity) context).startActivityWithAd(new Intent(context, OneVideoActivity.class).putExtra("video_id", video.getVideoId()).
								putExtra("image_path", video.getImage()),
						false);
			}
		});
	}

	@Override
	public final void onHistoryVideoCreated(FrameContainerVideoHolder holder) {
		FrameLayout.LayoutParams resizeImgParams = (FrameLayout.LayoutParams) holder.imageContainer.getLayoutParams();
		// This width is overwritten two lines below; here it only serves as the base for the 55%
		// calculation.
		resizeImgParams.width = MainApplication.getScreenMinSide();
		// The container takes 55% of the screen's minimum side: 1080 px becomes 594 px.
		int w = (int) (resizeImgParams.width * 0.55);
		resizeImgParams.width = w;
		// When getColumnCount returns an int, this is integer division: with 594 px and 2 columns,
		// 594 / 2 = 297, 297 / 16 = 18, and 18 * 9 = 162 px, a little below the exact 16:9 value
		// of about 167.
		resizeImgParams.height = Math.round(w / MainApplication.getColumnCount() / 16 * 9);
		holder.imageContainer.setLayoutParams(resizeImgParams);

		FrameLayout.LayoutParams resizeTitleParams = (FrameLayout.LayoutParams) holder.title.getLayoutParams();
		resizeTitleParams.width = MainApplication.getScreenMinSide();
		// titleWidth is 40% of the minimum side: 1080 becomes 432.
		int titleWidth = (int) (resizeTitleParams.width * 0.40);
		resizeTitleParams.width = titleWidth;
		holder.title.setLayoutParams(resizeTitleParams);
	}

	/**
	 * Empty star, not selected, and dimmed to 80% opacity. It is package-private, so other
	 * adapters in this package can call it.
	 */
	static void showUnstarred(FrameContainerVideoHolder holder) {
		holder.favoritesImage.setSelected(false);
		holder.favoritesImage.setImageResource(R.drawable.ic_star_border_white_24dp);
		holder.favoritesImage.setAlpha(0.8f);
	}

	/**
	 * Filled star, selected, at full opacity; the counterpart of showUnstarred.
	 */
	private static void showStarred(FrameContainerVideoHolder holder) {
		holder.favoritesImage.setSelected(true);
		holder.favoritesImage.setImageResource(R.drawable.ic_star_white_24dp);
		holder.favoritesImage.setAlpha(1f);
	}
}
