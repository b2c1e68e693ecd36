/*
 * Keeps the card, title and image views of an image card row, found by id once per holder. Binding
 * can then reuse them, and an id missing from the layout leaves its field null.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mob.smart.tube.R;

public final class CardImageHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public TextView title;
    public ImageView image;

    public CardImageHolder(View view) {
        super(view);
        this.cardView = (CardView) view.findViewById(R.id.cardView);
        this.title = (TextView) view.findViewById(R.id.title);
        this.image = (ImageView) view.findViewById(R.id.image);
    }
}
