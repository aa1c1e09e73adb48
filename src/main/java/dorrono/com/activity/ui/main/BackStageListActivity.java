package dorrono.com.activity.ui.main;

import android.os.Bundle;
import android.view.View;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.menu.BackstageFragment;
import dorrono.com.activity.ui.search.SearchActivity;
import dorrono.com.activity.util.ActivityUtil;

/**
 * The backstage page as a screen of its own (from a channel): a BackstageFragment whose title
 * buttons go back and search here instead of calling MainActivity.
 */
public class BackStageListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a restore the fragment manager brings the fragment back,
        // and replacing it would lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BackstageFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's view exists once the activity has started.
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These ids are the fragment's title buttons, wired in onStart.
        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.title_search) {
            ActivityUtil.next(this, SearchActivity.class);
        }
    }
}
