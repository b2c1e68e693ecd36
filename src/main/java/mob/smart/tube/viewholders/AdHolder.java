/*
 * RecyclerView holder for an ad row. Only cardView is looked up, and adView starts null, so
 * binding code must assign it before use.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;

import mob.smart.tube.R;

public final class AdHolder extends RecyclerView.ViewHolder {
    public AdView adView;
    public CardView cardView;

    public AdHolder(View view) {
        super(view);
        this.cardView = (CardView) view.findViewById(R.id.cardView);
    }
}
