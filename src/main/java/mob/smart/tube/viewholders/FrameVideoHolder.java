/*
 * Holder for a frame-based video row with its outer frame, title, thumbnail and favourites icon,
 * each found by id once.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mob.smart.tube.R;

public final class FrameVideoHolder extends RecyclerView.ViewHolder {
    /**
     * Typed as FrameLayout, so the layout's cardView id must be a FrameLayout or the cast throws.
     */
    public FrameLayout cardView;
    public TextView title;
    public ImageView image;
    public ImageView favoritesImage;

    public FrameVideoHolder(View view) {
        super(view);
        this.cardView = (FrameLayout) view.findViewById(R.id.cardView);
        this.title = (TextView) view.findViewById(R.id.title);
        this.image = (ImageView) view.findViewById(R.id.image);
        this.favoritesImage = (ImageView) view.findViewById(R.id.favoritesImage);
    }
}
