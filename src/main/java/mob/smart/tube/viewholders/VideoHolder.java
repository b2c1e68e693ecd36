/*
 * Keeps the card, title, thumbnail and favourites icon of a standard video card row, each found by
 * id once per holder. An id missing from the inflated layout leaves that field null.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mob.smart.tube.R;

public final class VideoHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public TextView title;
    public ImageView image;
    public ImageView favoritesImage;

    public VideoHolder(View view) {
        super(view);
        this.cardView = (CardView) view.findViewById(R.id.cardView);
        this.title = (TextView) view.findViewById(R.id.title);
        this.image = (ImageView) view.findViewById(R.id.image);
        this.favoritesImage = (ImageView) view.findViewById(R.id.favoritesImage);
        view.findViewById(R.id.progress);
    }
}
