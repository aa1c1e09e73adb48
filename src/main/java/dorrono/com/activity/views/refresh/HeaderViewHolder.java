/*
 * Holds a header view created by HeaderFooterAdapter together with a reference to that adapter.
 */
package dorrono.com.activity.views.refresh;

import android.view.View;

class HeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    final HeaderFooterAdapter adapter;

    HeaderViewHolder(HeaderFooterAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
