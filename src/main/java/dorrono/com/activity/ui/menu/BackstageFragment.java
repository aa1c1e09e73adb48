/*
 * Shows backstage article categories as a horizontal tab strip above a ViewPager with one page per
 * category. Each view creation requests "backstage/getCate". On success it builds the tabs and
 * caches the list as JSON; on failure it rebuilds from that cache, or shows the error layout when
 * there is none. Tab taps and page swipes both go through topViewClick. topViewClick scrolls the
 * strip to center the chosen tab, moves the selection and sets the pager page. top_view and
 * topViews hold the selection state, and a tab's index matches its page's index.
 */
package dorrono.com.activity.ui.menu;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import dorrono.com.activity.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.SPCacheManager;
import dorrono.com.activity.entity.BackstageCate;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.ui.BaseFragment;
import dorrono.com.activity.ui.adapter.BackstageViewPagerAdapter;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.views.indicator.SquareViewPagerIndicator;

/**
 * A single onClick handles the title bar buttons, the retry text and every category tab, told
 * apart by view id.
 */
public class BackstageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = BackstageFragment.class.getSimpleName();
    private View title_layout;
    private TextView title_text;
    private ImageView title_menu;
    private ImageView title_search;

    private View loading_layout;
    private View error_layout;
    private TextView tv_gotry;
    private SquareViewPagerIndicator indicator;
    private ViewPager viewPager;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout hs_layout;
    /**
     * The tab currently marked selected. It is cleared when another tab is chosen.
     */
    private View top_view;
    /**
     * Index i holds the tab for page i, so onPageSelected can find a page's tab by position.
     */
    private List<View> topViews = new ArrayList<View>();//各分类栏
    private List<BackstageCate> backstageCates;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_backstage, container, false);

        title_layout = view.findViewById(R.id.tilte_layout);
        title_text = (TextView) view.findViewById(R.id.title_text);
        title_menu = (ImageView) view.findViewById(R.id.title_back);
        title_search = (ImageView) view.findViewById(R.id.title_search);

        viewPager = (ViewPager) view.findViewById(R.id.back_stage_view_pager);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.back_stage_horizontal_scrollview);
        hs_layout = (LinearLayout) view.findViewById(R.id.back_stage_horizontal_scrollview_layout);

        error_layout = view.findViewById(R.id.error_layout);
        tv_gotry = (TextView) view.findViewById(R.id.goTry);
        loading_layout = view.findViewById(R.id.loading_layout);

        indicator = (SquareViewPagerIndicator) view.findViewById(R.id.backstage_indicator);


        title_layout.setOnClickListener(this);
        title_menu.setOnClickListener(this);
        title_search.setOnClickListener(this);
        tv_gotry.setOnClickListener(this);

        title_menu.setImageResource(R.drawable.home_side);
        title_text.setText("幕后文章");

        // Categories are requested each time the view is created, and the loading and error
        // layouts follow the request.
        doRequest();
        return view;
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_back:
                ((MainActivity) getActivity()).showMenu();
                break;
            // Tab roots inflated in initView arrive here by this id.
            case R.id.backstage_top_item_layout:
                topViewClick(v);
                break;
            case R.id.goTry:
                doRequest();
                break;
            case R.id.title_search: //搜索
                ((MainActivity)getActivity()).goSearch();
                break;
        }
    }

    private void topViewClick(View view) {
        // Views without an index tag are ignored. An already-selected tab returns early, which
        // also ends the loop when setCurrentItem below fires onPageSelected for this same tab.
        if (view.getTag() == null) {
            return;
        }
        if (view.isSelected()) {
            return;
        }
        MyApplication.getInstance().clickStatistics(getActivity(),"BackStage_switchtoTab");
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The distance from the tab's center to the screen's center. For example, on a 1080 px
        // screen a tab at x=900 and 200 px wide gives 900 + 100 - 540 = 460, so the strip scrolls
        // 460 px right; a negative value scrolls left.
        int offset = location[0] + view.getWidth() / 2 - ScreenUtil.getScreenWidth() / 2;
        Logger2.info(TAG, "offset : " + offset + "  " + horizontalScrollView.getTranslationX());
        // The start position is captured once, and each animation frame scrolls to start plus the
        // animated value, from 0 up to offset over 300 ms.
        final int scrollX = horizontalScrollView.getScrollX();
        ValueAnimator animator = ValueAnimator.ofInt(0, offset);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Logger2.info(TAG, "animaion value : " + animation.getAnimatedValue());
                int x = scrollX + (int) animation.getAnimatedValue();
                horizontalScrollView.scrollTo(x, 0);
            }
        });
        animator.setDuration(300);
        animator.start();

        if (top_view != null) top_view.setSelected(false);
        // The new tab is selected before the page changes, so the onPageSelected callback sees it
        // as selected and returns at once.
        view.setSelected(true);
        viewPager.setCurrentItem((int) view.getTag(), true);
        top_view = view;
    }


    /**
     * Creates one tab per category in list order and gives the pager an adapter over the same
     * list. The first tab starts selected and becomes top_view.
     */
    private void initView(List<BackstageCate> list) {
        backstageCates = list;
        topViews.clear();
        error_layout.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < list.size(); i++) {
            View view = inflater.inflate(R.layout.backstage_top_item, null);
            BackstageCate cate = list.get(i);
            TextView tv_name = (TextView) view.findViewById(R.id.name);
            tv_name.setText(cate.getCatename());
            // The tag is the page index that topViewClick passes to setCurrentItem.
            view.setTag(i);
            view.setOnClickListener(this);
            hs_layout.addView(view, lp);
            if (i == 0) {
                top_view = view;
                view.setSelected(true);
            }
            topViews.add(view);
        }

        viewPager.setAdapter(new BackstageViewPagerAdapter(getActivity(), backstageCates));
        viewPager.addOnPageChangeListener(onPageChangeListener);
        indicator.setOriginalColor(Color.TRANSPARENT);
        indicator.setSelectedColor(Color.BLACK);
        // Sets the indicator width to 50 dp plus one pixel.
        indicator.setSWidth(CommonUtil.dp2px(getActivity(), 50) + 1);
        indicator.setViewPager(viewPager);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe selects the matching tab, so the tab strip follows the pager.
            topViewClick(topViews.get(position));

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void doRequest() {
        RequestParams requestParams = new RequestParams();
        HttpClientApi.post(getActivity(), "backstage/getCate", requestParams, BackstageCate.class, true, new HttpResponseHandler() {

            @Override
            public void onStart() {
                // The loading layout is shown for the whole request, and onFinish hides it whether
                // the request succeeds or fails.
                loading_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                Logger2.info(TAG, "onFinish..............");
                loading_layout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object iType) {
                super.onSuccess(iType);
                List<BackstageCate> list = (ArrayList<BackstageCate>) iType;
                initView(list);
                //缓存数据
                SPCacheManager.getInstance().put("backstageCate", JSON.toJSONString(list));

            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                super.onFailure(statusCode, responseString, isServerError);
                String cateInfo = SPCacheManager.getInstance().get("backstageCate");
                // Without a cached list, the error layout's goTry button calls doRequest again.
                if (TextUtils.isEmpty(cateInfo)) {
                    error_layout.setVisibility(View.VISIBLE);
                    showToast(responseString);
                } else {
                    ArrayList<BackstageCate> list = (ArrayList<BackstageCate>) JSON.parseArray(cateInfo, BackstageCate.class);
                    initView(list);
                }

            }
        });
    }


}
