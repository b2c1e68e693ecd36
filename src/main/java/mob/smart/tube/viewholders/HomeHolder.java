/*
 * Holder for a row whose single text view, goHome, is found once by id.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mob.smart.tube.R;

public final class HomeHolder extends RecyclerView.ViewHolder {
    public TextView goHome;

    public HomeHolder(View view) {
        super(view);
        this.goHome = (TextView) view.findViewById(R.id.goHome);
    }
}
