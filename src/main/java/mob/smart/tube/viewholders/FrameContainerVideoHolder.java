/*
 * Keeps the views of a frame-based video row: the outer frame, an inner image container, the
 * title, the thumbnail and the favourites icon. Each is found by id once per holder.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mob.smart.tube.R;

public final class FrameContainerVideoHolder extends RecyclerView.ViewHolder {
    /**
     * Named cardView but typed as FrameLayout, so this row's layout must use a FrameLayout under
     * that id or the cast fails.
     */
    public FrameLayout cardView;
    public FrameLayout imageContainer;
    public TextView title;
    public ImageView image;
    public ImageView favoritesImage;

    public FrameContainerVideoHolder(View view) {
        super(view);
        this.cardView = (FrameLayout) view.findViewById(R.id.cardView);
        this.imageContainer = (FrameLayout) view.findViewById(R.id.imageContainer);
        this.title = (TextView) view.findViewById(R.id.title);
        this.image = (ImageView) view.findViewById(R.id.image);
        this.favoritesImage = (ImageView) view.findViewById(R.id.favoritesImage);
        view.findViewById(R.id.progress);
    }
}
