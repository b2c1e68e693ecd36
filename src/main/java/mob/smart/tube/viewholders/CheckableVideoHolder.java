/*
 * Keeps the views of a selectable video card: the card, title and thumbnail. It also holds two
 * separate image views for the checked and unchecked marks, each found by id once per holder.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mob.smart.tube.R;

public final class CheckableVideoHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public TextView title;
    public ImageView image;
    public ImageView checked;
    public ImageView unchecked;

    public CheckableVideoHolder(View view) {
        super(view);
        this.cardView = (CardView) view.findViewById(R.id.cardView);
        this.title = (TextView) view.findViewById(R.id.title);
        this.image = (ImageView) view.findViewById(R.id.image);
        view.findViewById(R.id.progress);
        // The checked and unchecked marks are two distinct views, so binding code sets each one on
        // its own.
        this.checked = (ImageView) view.findViewById(R.id.checked);
        this.unchecked = (ImageView) view.findViewById(R.id.unchecked);
    }
}
