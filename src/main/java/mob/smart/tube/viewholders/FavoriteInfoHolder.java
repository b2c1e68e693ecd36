/*
 * Holder for an info row with a RelativeLayout container, a title text and a FloatingActionButton.
 * All three are found by id once, when the holder is created.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import mob.smart.tube.R;

public final class FavoriteInfoHolder extends RecyclerView.ViewHolder {
    public RelativeLayout infoContainer;
    public TextView titleText;
    public FloatingActionButton favoriteButton;

    public FavoriteInfoHolder(View view) {
        super(view);
        this.infoContainer = (RelativeLayout) view.findViewById(R.id.infoContainer);
        this.titleText = (TextView) view.findViewById(R.id.titleText);
        this.favoriteButton = (FloatingActionButton) view.findViewById(R.id.favoriteButton);
    }
}
