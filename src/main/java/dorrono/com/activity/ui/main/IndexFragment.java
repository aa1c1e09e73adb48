/*
 * Home screen fragment that hosts a two-page ViewPager: page 0 is the latest feed built by
 * HomeLatestHandler, and page 1 is the hot feed built by ChannelViewHelper. Tab taps go through
 * loadFragment and swipes go through onPageSelected; both keep mIndex and the tab text colours in
 * step. HomeLatestHandler reports title changes through titleListener, which drives a paired text
 * animation on tv_latest and tv_latest_2. onCreateView must run before onViewCreated and refresh,
 * since it creates latestHandler.
 */
package dorrono.com.activity.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import dorrono.com.activity.util.CommonUtil;

import java.util.ArrayList;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.helper.ChannelViewHelper;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.BaseFragment;
import dorrono.com.activity.ui.adapter.ViewPagerAdapter;
import dorrono.com.activity.util.HomeLatestHandler;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.WebpageUtil;
import dorrono.com.activity.views.DoubleClickRelativeLayou;
import dorrono.com.activity.views.indicator.SquareViewPagerIndicator;

public class IndexFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = IndexFragment.class.getSimpleName();

    private View mView;
    private boolean isFirst = true;


    private ViewPager mViewPager;
    private int mIndex = 0; //默认是0，最新视图
    private View mTab0View, mTab1View;
    private ArrayList<View> mViewList = new ArrayList<>();
    private SquareViewPagerIndicator indicator; //滚动指示器

    private DoubleClickRelativeLayou title_layout;

    private HomeLatestHandler latestHandler;

    private AnimListener animListener = new AnimListener();
    private TextView tv_latest,tv_latest_2;
    private Animation anim;


    /**
     * Called by HomeLatestHandler; flag selects the animation direction (true uses the _down
     * resources) and text is the new label.
     */
    private HomeLatestHandler.OnChangeTitleListener titleListener = new HomeLatestHandler.OnChangeTitleListener() {
        @Override
        public void onChange(boolean flag, String text) {
            Logger2.info(TAG, "text : " + text + "  " + flag);
            changeLatestText(flag, text);
        }
    };

    private Animation anim_2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.index_fragment, container, false);
        mView.findViewById(R.id.banner_menu).setOnClickListener(this);
        mView.findViewById(R.id.banner_search).setOnClickListener(this);

        // Looked up before initView because HomeLatestHandler is built with this layout.
        title_layout = (DoubleClickRelativeLayou) mView.findViewById(R.id.index_title_layout);

        //滚动指示器
        indicator = (SquareViewPagerIndicator) mView.findViewById(R.id.main_index_indicator);

        tv_latest = (TextView) mView.findViewById(R.id.newSortText);
        tv_latest_2 = (TextView) mView.findViewById(R.id.home_index_latest_sort_tv_2);
        initView();

        // Runs after the pager is built, passing the host activity's launch intent to WebpageUtil.
        WebpageUtil.handleWebpageJump(getActivity(), getActivity().getIntent());

        return mView;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(this);

        mTab0View = mView.findViewById(R.id.newSort);
        mTab1View = mView.findViewById(R.id.hotSort);

        mTab0View.setOnClickListener(this);
        mTab1View.setOnClickListener(this);

        //最新视图
        View latestView = View.inflate(getActivity(), R.layout.item_viewpager_home_latest, null);

        // latestHandler owns the latest page's content; it is only started in onViewCreated or
        // refresh.
        latestHandler = new HomeLatestHandler(getActivity(), latestView, title_layout);
        latestHandler.setTitleListener(titleListener);


        //热门视图
        ChannelViewHelper channelViewHelper = new ChannelViewHelper((BaseActivity) getActivity());
        View hotListView = channelViewHelper.getView();

        mViewList.add(latestView);
        mViewList.add(hotListView);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), mViewList);
        // With a limit equal to the page count (2), neither page is destroyed when swiped away, so
        // both keep their state.
        mViewPager.setOffscreenPageLimit(mViewList.size());
        mViewPager.setAdapter(adapter);


        // Colour 0 is fully transparent, so only the selected white square is visible; its width
        // is 44dp converted to pixels.
        indicator.setOriginalColor(0);
        indicator.setSelectedColor(Color.WHITE);
        indicator.setSWidth(CommonUtil.dp2px(getActivity(), 44));
        indicator.setViewPager(mViewPager);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // latestHandler exists here because onCreateView, which calls initView, runs first.
        latestHandler.startRefresh();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }



    public void refresh() {
        // Reloads the latest page and resets the tab label to its fixed default text, replacing
        // any title set by changeLatestText.
        latestHandler.startRefresh();
        tv_latest.setText("最新");
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirst) {
            isFirst = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_menu:
                MyApplication.getInstance().clickStatistics(getActivity(), "HomePage_clickMenuButton");
                ((MainActivity) getActivity()).showMenu();
                break;
            case R.id.banner_search:
                MyApplication.getInstance().clickStatistics(getActivity(), "HomePage_clickSearch");
                ((MainActivity) getActivity()).goSearch();
                break;
            case R.id.newSort:

                MyApplication.getInstance().clickStatistics(getActivity(), "HomePage_switchtoNewTab");
                //最新
                if (mIndex != 0) {
                    loadFragment(0);
                }
                break;
            case R.id.newSortText:
                startDaySign();
                break;

            case R.id.hotSort:
                MyApplication.getInstance().clickStatistics(getActivity(), "HomePage_switchtoHotTab");
                //热门
                if (mIndex != 1) {
                    loadFragment(1);
                }
                break;
            default:
                break;
        }
    }




    /**
     * setCurrentItem also triggers onPageSelected when the page changes, which sets the same index
     * and style again; calling modifyStyle here keeps the colours right even if that callback does
     * not fire.
     */
    private void loadFragment(int index) {
        mIndex = index;

        mViewPager.setCurrentItem(index);

        modifyStyle(mIndex);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Swipes land here; mIndex must follow the pager so the tab click guards compare against
        // the visible page.
        mIndex = i;
        modifyStyle(mIndex);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Highlights the active tab label in white and greys the other; indexes other than 0 and 1
     * leave the colours unchanged.
     */
    private void modifyStyle(int index) {
        switch (index) {
            case 0:
                ((TextView) mTab0View.findViewById(R.id.newSortText)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) mTab1View.findViewById(R.id.hotSortText)).setTextColor(getResources().getColor(R.color.gray_808080));
                break;
            case 1:
                ((TextView) mTab0View.findViewById(R.id.newSortText)).setTextColor(getResources().getColor(R.color.gray_808080));
                ((TextView) mTab1View.findViewById(R.id.hotSortText)).setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    private void startDaySign() {
    }

    private void changeLatestText(boolean flag, String text) {
        // Text is stored on the listener and shown on tv_latest_2 at once, but tv_latest only
        // takes it when the outgoing animation ends.
        animListener.setText(text);
        tv_latest_2.setText(text);
        // A new animation pair starts only when none is running; for example, if "A" and then "B"
        // arrive during one animation, the second call just updates the pending text, and
        // tv_latest ends up showing "B".
        if (anim == null || anim.hasEnded()) {
            if (!flag) {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_index_latest_text);
                anim_2 = AnimationUtils.loadAnimation(getActivity(), R.anim.home_index_latest_text_2);
            } else {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_index_latest_text_down);
                anim_2 = AnimationUtils.loadAnimation(getActivity(), R.anim.home_index_latest_text_2_down);
            }
            tv_latest.startAnimation(anim);
            tv_latest_2.startAnimation(anim_2);
            // Only anim carries the listener; the end of anim_2 is not observed.
            anim.setAnimationListener(animListener);
        }
    }

    /**
     * Holds the most recent label text and copies it into tv_latest when the animation it is
     * attached to finishes.
     */
    private class AnimListener implements Animation.AnimationListener {

        private String text;

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Uses whatever text was set last, not the text that was current when the animation
            // started.
            tv_latest.setText(text);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
