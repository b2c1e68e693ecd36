/*
 * A RecyclerView adapter for a mixed feed of Data items, where each item's getType picks both its
 * layout and its binding. onCreateViewHolder inflates one of fourteen layouts and calls an
 * onXCreated hook once per new holder for one-time sizing. onBindViewHolder casts the holder and
 * calls the matching bindX hook on every bind. Some types are stretched across all columns of a
 * StaggeredGridLayoutManager, and several play a slide-in animation once per position. Every hook
 * here is empty, so subclasses override the ones for the types they show and must set context
 * first.
 */
package mob.smart.tube.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.activities.BaseActivity;
import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.models.Data;
import mob.smart.tube.viewholders.AdHolder;
import mob.smart.tube.viewholders.CardImageHolder;
import mob.smart.tube.viewholders.CardVideoHolder;
import mob.smart.tube.viewholders.CheckableVideoHolder;
import mob.smart.tube.viewholders.ConfirmHolder;
import mob.smart.tube.viewholders.FavoriteInfoHolder;
import mob.smart.tube.viewholders.FrameContainerVideoHolder;
import mob.smart.tube.viewholders.FrameVideoHolder;
import mob.smart.tube.viewholders.HeaderHolder;
import mob.smart.tube.viewholders.HomeHolder;
import mob.smart.tube.viewholders.ListHolder;
import mob.smart.tube.viewholders.VideoHolder;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * This is null until a subclass constructor assigns it; inflation uses the parent's context,
	 * but click handlers, animations and drawable lookups use this one.
	 */
	public Context context;
	/**
	 * The backing list for positions and view types. Change it through insertItem, clear or
	 * removeItem so that RecyclerView is notified.
	 */
	public List<Data> items = new ArrayList<>();
	/**
	 * HistoryAdapter adds an entry here for each star toggle; nothing in this class reads it.
	 */
	public HashMap<Integer, Data> dataByPosition = new HashMap<>();
	// Highest position that has already played the entrance animation
	public int lastAnimatedPosition = -1;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View view;
		LayoutInflater inflater;
		RecyclerView.ViewHolder holder = null;
		// Each case must match a type returned by getItemViewType. Types 10, 11 and 12 share
		// ConfirmHolder with different layouts. Any other value leaves holder null, and
		// RecyclerView does not accept a null holder.
		switch (viewType) {
			case 0:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_video_card, parent, false);
				CardVideoHolder cardVideoHolder = new CardVideoHolder(view);
				// The creation hook runs only when a holder is made, not on rebinds, so sizing
				// done there persists across recycling.
				onHomeVideoCardCreated(cardVideoHolder);
				holder = cardVideoHolder;
				break;
			case 1:
				inflater = LayoutInflater.from(parent.getContext());
				holder = new FavoriteInfoHolder(inflater.inflate(R.layout.video_info_container, parent, false));
				break;
			case 10:
				inflater = LayoutInflater.from(parent.getContext());
				holder = new ConfirmHolder(inflater.inflate(R.layout.rate_suggestion_card_doyoulike, parent, false));
				break;
			case 2:
				inflater = LayoutInflater.from(parent.getContext());
				holder = new HomeHolder(inflater.inflate(R.layout.video_relatives_go_home, parent, false));
				break;
			case 3:
				inflater = LayoutInflater.from(parent.getContext());
				holder = new HeaderHolder(inflater.inflate(R.layout.video_relatives_header, parent, false));
				break;
			case 4:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_card, parent, false);
				CheckableVideoHolder checkableVideoHolder = new CheckableVideoHolder(view);
				onThemeCardCreated(checkableVideoHolder);
				holder = checkableVideoHolder;
				break;
			case 5:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_searches_list, parent, false);
				holder = new ListHolder(view);
				break;
			case 6:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_search_card, parent, false);
				CardImageHolder searchCardImageHolder = new CardImageHolder(view);
				onPopularSearchCardCreated(searchCardImageHolder);
				holder = searchCardImageHolder;
				break;
			case 7:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_video_card, parent, false);
				VideoHolder videoHolder = new VideoHolder(view);
				onFavoriteVideoCreated(videoHolder);
				holder = videoHolder;
				break;
			case 8:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_video_card, parent, false);
				FrameContainerVideoHolder frameContainerVideoHolder = new FrameContainerVideoHolder(view);
				onHistoryVideoCreated(frameContainerVideoHolder);
				holder = frameContainerVideoHolder;
				break;
			case 9:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.relative_video_card, parent, false);
				FrameVideoHolder frameVideoHolder = new FrameVideoHolder(view);
				onRelativeVideoCreated(frameVideoHolder);
				holder = frameVideoHolder;
				break;
			case 11:
				inflater = LayoutInflater.from(parent.getContext());
				holder = new ConfirmHolder(inflater.inflate(R.layout.rate_suggestion_card_market, parent, false));
				break;
			case 12:
				inflater = LayoutInflater.from(parent.getContext());
				holder = new ConfirmHolder(inflater.inflate(R.layout.rate_suggestion_card_feedback, parent, false));
				break;
			case 13:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_card, parent, false);
				AdHolder adHolder = new AdHolder(view);
				onNativeAdCreated(adHolder);
				holder = adHolder;
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Reads the type from the item itself; it matches the holder's type because
		// getItemViewType reads the same field.
		int viewType = items.get(position).getType();
		switch (viewType) {
			case 0:
				bindHomeVideoCard(position, (CardVideoHolder) holder);
				break;
			case 1:
				FavoriteInfoHolder infoHolder = (FavoriteInfoHolder) holder;
				bindVideoInfo(position, infoHolder);
				StaggeredGridLayoutManager.LayoutParams paramsInfo = (StaggeredGridLayoutManager.LayoutParams) infoHolder.infoContainer.getLayoutParams();
				// The info block spans every grid column; below, its left margin is zeroed and the
				// other margins are kept.
				paramsInfo.setFullSpan(true);
				paramsInfo.setMargins(0, paramsInfo.topMargin, paramsInfo.rightMargin, paramsInfo.bottomMargin);
				break;
			case 10:
			case 11:
			case 12:
				ConfirmHolder rateSugHolder = (ConfirmHolder) holder;
				// The type is passed on so one binder can tell the three rate-suggestion layouts
				// apart.
				bindRateSuggestion(rateSugHolder, items.get(position).getType());
				runEntranceAnimation(position, rateSugHolder.cardView);
				break;
			case 2:
				HomeHolder homeHolder = (HomeHolder) holder;
				StaggeredGridLayoutManager.LayoutParams paramsHome = (StaggeredGridLayoutManager.LayoutParams) homeHolder.goHome.getLayoutParams();
				paramsHome.setFullSpan(true);
				homeHolder.goHome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainApplication.trackEvent(context.getString(R.string.ga_action), context.getString(R.string.ga_relatives_home));
						((BaseActivity) context).startActivityWithAd(new Intent(context.getApplicationContext(), HomeActivity.class), true);
					}
				});
				break;
			case 3:
				HeaderHolder headerHolder = (HeaderHolder) holder;
				StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) headerHolder.header.getLayoutParams();
				// Headers span every column, as do the info block and the go-home card.
				params.setFullSpan(true);
				break;
			case 5:
				bindPopularSearches(position, (ListHolder) holder);
				runEntranceAnimation(position, ((ListHolder) holder).list);
				break;
			case 6:
				// Types 0, 1, 2, 3, 6 and 13 skip the entrance animation.
				bindPopularSearchCard(position, (CardImageHolder) holder);
				break;
			case 7:
				bindFavoriteVideo(position, (VideoHolder) holder);
				runEntranceAnimation(position, ((VideoHolder) holder).cardView);
				break;
			case 4:
				bindTheme(position, (CheckableVideoHolder) holder);
				runEntranceAnimation(position, ((CheckableVideoHolder) holder).cardView);
				break;
			case 8:
				bindHistoryVideo(position, (FrameContainerVideoHolder) holder);
				runEntranceAnimation(position, ((FrameContainerVideoHolder) holder).cardView);
				break;
			case 9:
				bindRelativeVideo(position, (FrameVideoHolder) holder);
				runEntranceAnimation(position, ((FrameVideoHolder) holder).cardView);
				break;
			case 13:
				// Ads have a bind hook but get no position, so the subclass cannot look up an item
				// for them.
				onNativeAdBound((AdHolder) holder);
				break;
		}
	}

	/**
	 * The position must be between 0 and the list size, or ArrayList throws; only that one
	 * insertion is announced.
	 */
	public final void insertItem(Data data, int position) {
		items.add(position, data);
		notifyItemInserted(position);
	}

	/**
	 * lastAnimatedPosition is not reset, so after the list is refilled, positions up to the old
	 * maximum do not animate again.
	 */
	public final void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void removeItem(Data data) {
		// The index is taken before removal because it is needed for the notification. Only the
		// first element equal to data is removed.
		int position = items.indexOf(data);
		items.remove(data);
		notifyItemRemoved(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The value returned here is the viewType that onCreateViewHolder receives.
		return items.get(position).getType();
	}

	/**
	 * Only positions beyond the highest one already animated slide in, so scrolling back does not
	 * replay the animation. The start delay grows by 10 ms per position: position 30 waits 300 ms.
	 */
	private void runEntranceAnimation(int position, View view) {
		if (position > lastAnimatedPosition) {
			Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
			animation.setStartOffset(position * 10);
			view.startAnimation(animation);
			lastAnimatedPosition = position;
		}
	}

	/**
	 * Looks up a drawable by resource name in the app's own package; getIdentifier returns 0 when
	 * no drawable has that name.
	 */
	public final Drawable getDrawableByName(String name) {
		int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return android.support.v4.content.ContextCompat.getDrawable(context, resId);
	}

	/**
	 * The bind hooks are empty defaults: a type whose hook is not overridden shows its inflated
	 * layout unfilled.
	 */
	public void bindHomeVideoCard(int position, CardVideoHolder holder) { }

	public void bindPopularSearchCard(int position, CardImageHolder holder) { }

	public void bindPopularSearches(int position, ListHolder holder) { }

	public void bindTheme(int position, CheckableVideoHolder holder) { }

	public void bindFavoriteVideo(int position, VideoHolder holder) { }

	public void bindHistoryVideo(int position, FrameContainerVideoHolder holder) { }

	public void bindRelativeVideo(int position, FrameVideoHolder holder) { }

	public void bindVideoInfo(int position, FavoriteInfoHolder holder) { }

	public void bindRateSuggestion(ConfirmHolder feedbackHolder, int viewType) { }

	/**
	 * Called once per ad holder at creation, like the other onXCreated hooks.
	 */
	public void onNativeAdCreated(AdHolder holder) { }

	public void onHomeVideoCardCreated(CardVideoHolder holder) { }

	public void onPopularSearchCardCreated(CardImageHolder holder) { }

	public void onThemeCardCreated(CheckableVideoHolder holder) { }

	public void onFavoriteVideoCreated(VideoHolder holder) { }

	public void onHistoryVideoCreated(FrameContainerVideoHolder holder) { }

	public void onRelativeVideoCreated(FrameVideoHolder holder) { }

	/**
	 * Called on every bind of a type 13 item.
	 */
	public void onNativeAdBound(AdHolder holder) { }
}
