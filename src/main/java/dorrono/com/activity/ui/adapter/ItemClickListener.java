/*
 * Forwards a click on a row view to the parent AdapterView's item-click handling, passing the
 * owning adapter's id for that row.
 */
package dorrono.com.activity.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

class ItemClickListener implements View.OnClickListener {

  final ChannelAdapter owner;
  final ViewGroup parent;
  final View view;
  final int position;

  ItemClickListener(ChannelAdapter owner, ViewGroup parent, View view, int position) {
    this.owner = owner;
    this.parent = parent;
    this.view = view;
    this.position = position;
  }

  @Override public void onClick(View v) {
    if (parent instanceof ListView) {
      ListView listView = (ListView) parent;
      // ListView positions count header views, so data position 2 under one header is reported as
      // position 3.
      listView.performItemClick(view,position+listView.getHeaderViewsCount(),owner.getItemId(position));
    }else{
      // Any parent that is not a ListView is cast to AdapterView, and any other parent type throws
      // ClassCastException.
      AdapterView v2 = (AdapterView) parent;
      v2.performItemClick(view,position,owner.getItemId(position));
    }
  }
}
