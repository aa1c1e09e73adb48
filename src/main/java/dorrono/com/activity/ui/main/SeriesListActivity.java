/*
 * Shows the series list as a standalone screen. onCreate sets the title from the "title" extra and
 * routes back and search clicks to onClick. It then hands the whole window to
 * SeriesListRefreshHelper and asks it to load at once. Activity results are passed on to that
 * helper, so it must exist before any result arrives, which creating it in onCreate ensures.
 */
package dorrono.com.activity.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dorrono.com.activity.R;
import dorrono.com.activity.helper.SeriesListRefreshHelper;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.search.SearchActivity;
import dorrono.com.activity.util.ActivityUtil;

/**
 * The series list as a screen of its own (from a channel), titled by the "title" extra.
 */
public class SeriesListActivity extends BaseActivity implements View.OnClickListener {

    private SeriesListRefreshHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_series);
        title_text.setText(getIntent().getStringExtra("title"));
        title_back.setOnClickListener(this);
        findViewById(R.id.title_search).setOnClickListener(this);
        // The helper gets the decor view as its root, which covers everything set as content by
        // the fragment_series layout.
        helper = new SeriesListRefreshHelper(this, getWindow().getDecorView());
        helper.reload();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.title_search) {
            ActivityUtil.next(this, SearchActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first; every result, whatever its request code, then goes to the helper.
        helper.onActivityResult(requestCode, resultCode, data);
    }
}
