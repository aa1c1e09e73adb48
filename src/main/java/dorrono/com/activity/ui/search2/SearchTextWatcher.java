/*
 * Watches the search box text: when it becomes empty it hides the activity's delete button and
 * resets the search, otherwise it shows the button.
 */
package dorrono.com.activity.ui.search2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SearchListActivity activity;

    SearchTextWatcher(SearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty treats null and zero length alike, so clearing the field in any way
        // triggers the reset.
        if (TextUtils.isEmpty(s)) {
            activity.mDeleteSearchContentBtn.setVisibility(View.GONE);
            activity.resetSearch();
        } else {
            activity.mDeleteSearchContentBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
