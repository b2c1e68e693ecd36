/*
 * Holder for a row that contains a nested RecyclerView under the list id.
 */
package mob.smart.tube.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import mob.smart.tube.R;

public final class ListHolder extends RecyclerView.ViewHolder {
    public RecyclerView list;

    public ListHolder(View view) {
        super(view);
        this.list = (RecyclerView) view.findViewById(R.id.list);
    }
}
