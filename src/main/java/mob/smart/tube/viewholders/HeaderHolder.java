/*
 * Holder for a section header row that keeps only its header text view.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mob.smart.tube.R;

public final class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView header;

    public HeaderHolder(View view) {
        super(view);
        this.header = (TextView) view.findViewById(R.id.header);
    }
}
