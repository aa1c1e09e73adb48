/*
 * Screen with two tabs held in a ViewPager fed by CollectViewPagerAdapter. Tapping a tab title
 * calls selectTab, which moves the pager and recolors the titles. Swipes are watched by a
 * TabPageChangeListener given this activity. A SquareViewPagerIndicator bound to the same pager
 * marks the current page.
 */
package dorrono.com.activity.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.ui.adapter.CollectViewPagerAdapter;
import dorrono.com.activity.views.indicator.SquareViewPagerIndicator;

import dorrono.com.activity.util.CommonUtil;

/**
 * 我的收藏
 */
public class MyCollectActivity extends VMBaseActivity implements View.OnClickListener {
    /**
     * Written only by title taps through selectTab; nothing shown here reads it.
     */
    private int currentTab;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    private SquareViewPagerIndicator indicator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavourite);
        initViews();
    }


    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.movieText).setOnClickListener(this);
        findViewById(R.id.backstageText).setOnClickListener(this);
        indicator = (SquareViewPagerIndicator) findViewById(R.id.collect_indicator);
        viewPager = (ViewPager) findViewById(R.id.movieViewPager);
        pagerAdapter = new CollectViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        // The unselected indicator color is 0, which in Android's ARGB ints is fully transparent,
        // while the selected one is opaque white, so only the current page's marker is visible.
        indicator.setOriginalColor(0);
        indicator.setSelectedColor(0xFFFFFFFF);
        // The marker width is 44 dp, converted to pixels for this device.
        indicator.setSWidth(CommonUtil.dp2px(this, 44.0F));
        indicator.setViewPager(viewPager);

    }


    private void selectTab(int tab) {
        currentTab = tab;
        viewPager.setCurrentItem(tab);
        updateTabColors(currentTab);
    }


    /**
     * Package-private so that other classes in this package, such as the page-change listener, can
     * call it; it also logs the tab switch.
     */
    void updateTabColors(int tab) {
        // Only tabs 0 and 1 exist; any other value changes no colors and logs nothing.
        switch (tab) {
            case 0:
                MyApplication.getInstance().trackEvent(this, "Like_switchtoMovieTab");
                ((TextView) findViewById(R.id.movieText)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) findViewById(R.id.backstageText)).setTextColor(getResources().getColor(R.color.gray_808080));
                break;
            case 1:
                MyApplication.getInstance().trackEvent(this, "Like_SwitchtoBackstageTab");
                ((TextView) findViewById(R.id.backstageText)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) findViewById(R.id.movieText)).setTextColor(getResources().getColor(R.color.gray_808080));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.movieText:
                selectTab(0);
                break;
            case R.id.backstageText:
                selectTab(1);
                break;
            case R.id.back:
                MyApplication.getInstance().trackEvent(this, "Like_clickBack");
                onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; this screen handles no results of its own.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
