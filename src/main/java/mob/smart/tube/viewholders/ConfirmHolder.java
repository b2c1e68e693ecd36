/*
 * Holder for a yes/no confirmation card. It keeps the card and both buttons so that click
 * listeners can be attached when the row is bound.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import mob.smart.tube.R;

public final class ConfirmHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public Button noButton;
    public Button yesButton;

    public ConfirmHolder(View view) {
        super(view);
        this.cardView = (CardView) view.findViewById(R.id.cardView);
        view.findViewById(R.id.title);
        this.noButton = (Button) view.findViewById(R.id.no);
        this.yesButton = (Button) view.findViewById(R.id.yes);
    }
}
