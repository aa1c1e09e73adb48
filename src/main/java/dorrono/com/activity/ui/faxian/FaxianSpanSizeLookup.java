/*
 * Gives small hot cards span size 1 and every other row span size 2, so two small cards sit side
 * by side.
 */
package dorrono.com.activity.ui.faxian;

import androidx.recyclerview.widget.GridLayoutManager;

class FaxianSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final FaxianFragment fragment;

    FaxianSpanSizeLookup(FaxianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // The layout's last position always takes two spans, and items is never read for that
        // position.
        if (position == fragment.recyclerView.getLayoutManager().getItemCount() - 1) {
            return 2;
        } else {
            FaxianItem faxianItem = fragment.items.get(position);
            if (faxianItem.getType() == FaxianListAdapter.HOT_SMALL_TYPE) {
                return 1;
            } else {
                return 2;
            }
        }
    }
}
