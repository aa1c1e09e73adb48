/*
 * Holds a footer view created by HeaderFooterAdapter together with a reference to that adapter.
 */
package dorrono.com.activity.views.refresh;

import android.view.View;

class FooterViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    final HeaderFooterAdapter adapter;

    FooterViewHolder(HeaderFooterAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
