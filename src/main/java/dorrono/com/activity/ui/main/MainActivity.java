/*
 * Hosts three lazily created page fragments in R.id.content and a slide-menu helper. showPage
 * keeps every added page and hides all but the current one. After a restart, restorePages links
 * the fields to the fragments the FragmentManager brought back and hides them. onCreate then shows
 * the home page, as on a fresh start. onResume, onDestroy and back presses go to the menu helper
 * first, and activity results are passed on to the series page.
 */
package dorrono.com.activity.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.menu.BackstageFragment;
import dorrono.com.activity.ui.search.SearchActivity;
import dorrono.com.activity.ui.series.SeriesFragment;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.WebpageUtil;

/**
 * The main screen: one of the home, series and backstage pages in R.id.content, and the slide
 * menu that switches them.
 */
public class MainActivity extends BaseActivity {

    /**
     * "0" hides the menu's message red dot; any other value shows it.
     */
    public static String messageFlag = "0";

    private MySlideMenuHelper helper;

    private IndexFragment indexFragment;
    private SeriesFragment seriesFragment;
    private BackstageFragment backstageFragment;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every onCreate, before the menu helper is made. The default "0" keeps the red
        // dot hidden.
        messageFlag = CachePreferences.getInstance().get(true, "messageFlag", "0");
        setContentView(R.layout.activity_main);
        helper = new MySlideMenuHelper(this);
        if (savedInstanceState != null) {
            // Without this, the fields would be null and showIndexPage would add a fresh
            // IndexFragment next to the restored one.
            restorePages();
        }
        showIndexPage();
    }

    private void restorePages() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IndexFragment) {
                indexFragment = (IndexFragment) fragment;
            } else if (fragment instanceof SeriesFragment) {
                seriesFragment = (SeriesFragment) fragment;
            } else if (fragment instanceof BackstageFragment) {
                backstageFragment = (BackstageFragment) fragment;
            } else {
                // Fragments of other types are neither kept nor hidden.
                continue;
            }
            // Every restored page starts hidden, so showPage only has to show one. currentFragment
            // is still null here, so the first showPage hides nothing.
            transaction.hide(fragment);
        }
        // commitAllowingStateLoss lets the change go through even after state is saved, but the
        // change is lost if the activity is then destroyed.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one the activity
        // was created with.
        setIntent(intent);
        WebpageUtil.handleWebpageJump(this, intent);
    }

    public void showMenu() {
        helper.show();
    }

    public void goSearch() {
        ActivityUtil.next(this, SearchActivity.class);
    }

    public void showIndexPage() {
        if (indexFragment == null) {
            indexFragment = new IndexFragment();
        }
        showPage(indexFragment);
    }

    public void showSeriesPage() {
        if (seriesFragment == null) {
            seriesFragment = new SeriesFragment();
        }
        showPage(seriesFragment);
    }

    public void showBackPage() {
        if (backstageFragment == null) {
            backstageFragment = new BackstageFragment();
        }
        showPage(backstageFragment);
    }

    /**
     * Pages are added once and then only hidden and shown, so each keeps its list.
     */
    private void showPage(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // isAdded decides between adding and showing. The first showSeriesPage adds the page, and
        // later calls only show it.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.content, fragment);
        }
        transaction.commitAllowingStateLoss();
        // currentFragment changes at once, even though the commit runs later, so the next showPage
        // hides this page.
        currentFragment = fragment;
    }

    public void refreshView() {
        helper.refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.onResume();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // The helper is cleaned up before super.onDestroy.
        helper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu. Only when the menu is closed does back reach the default
        // handling.
        if (helper.isShow) {
            helper.hide(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the login started from the menu or the series list.
        if (requestCode == 99) {
            refreshView();
        }
        // Every result, 99 or not, goes on to the series page once that page has been created.
        if (seriesFragment != null) {
            seriesFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
