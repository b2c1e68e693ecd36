/*
 * Fills the two-column popular-search grid nested in the home feed. Each card shows a search text
 * over a named drawable, and tapping it runs that search in the hosting HomeActivity. Cards are
 * sized once, at creation, to half the screen's shorter side with a 16:9 image.
 */
package mob.smart.tube.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import mob.smart.tube.MainApplication;
import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.models.PopularSearch;
import mob.smart.tube.viewholders.CardImageHolder;

public final class PopularSearchAdapter extends HomeFeedAdapter {
    public PopularSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onPopularSearchCardCreated(CardImageHolder vh) {
        final FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) vh.image.getLayoutParams();
        // For example, a shorter side of 1080 gives a width of 540 and an image height of
        // round(303.75) = 304. The title gets the same width, so it lines up under the image.
        final int w = Math.round(MainApplication.getScreenMinSide() / 2);
        imageParams.width = w;
        imageParams.height = Math.round(w / 16f * 9f);
        vh.image.setLayoutParams(imageParams);

        final FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) vh.title.getLayoutParams();
        textParams.width = w;
        vh.title.setLayoutParams(textParams);
    }

    @Override
    public final void bindPopularSearchCard(final int pos, final CardImageHolder vh) {
        final PopularSearch search = (PopularSearch) items.get(pos).getData();
        vh.title.setText(search.getSearchText());

        // The drawable name is stored as the tag after loading, so rebinding the same search skips
        // resolving the drawable again.
        if (vh.image.getTag() == null || !vh.image.getTag().equals(search.getDrawable())) {
            vh.image.setImageDrawable(getDrawableByName(search.getDrawable()));
            vh.image.setAlpha(0.8f);
            vh.image.setTag(search.getDrawable());
        }

        vh.cardView.setOnClickListener(view -> {
            ((HomeActivity)context).showSearch(true, false);
            ((HomeActivity)context).search(search.getSearchText());
        });
    }
}
