/*
 * Shows three swipeable intro pages with a Pointer dot indicator that tracks the selected page.
 * All pages are inflated up front and handed to a simple PagerAdapter. The button on the last page
 * and the back key both leave for MainActivity with a fade.
 */
package dorrono.com.activity.ui.login;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.widget.Pointer;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager mGuideViewPager;
	private Pointer pointer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		mGuideViewPager = (ViewPager) findViewById(R.id.guide);
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(getLayoutInflater().inflate(R.layout.guide_page1_layout, null));
		viewList.add(getLayoutInflater().inflate(R.layout.guide_page2_layout, null));
		View view3 = getLayoutInflater().inflate(R.layout.guide_page3_layout, null);
		viewList.add(view3);
		// Only the third page has a button to leave the guide.
		view3.findViewById(R.id.goExit).setOnClickListener(this);
		pointer = (Pointer) findViewById(R.id.pointer_layout);
		int count = viewList.size();
		// The indicator is sized to the page count, so both stay in step.
		pointer.initUI(this, count);

		mGuideViewPager.setAdapter(new GuideAdapter(this, viewList));
		mGuideViewPager.setOnPageChangeListener(this);

	}

	private class GuideAdapter extends PagerAdapter {
		/**
		 * A separate list, filled from the given one, backs the pager.
		 */
		private List<View> viewList = new ArrayList<View>();

		public GuideAdapter(Context context, ArrayList<View> viewList) {
			this.viewList.addAll(viewList);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * destroyItem leaves pages attached, so a page shown again is already a child. addView
		 * then throws, the catch ignores it, and the view that is already attached is returned.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(viewList.get(position));
			} catch (Exception e) {
			}
			return viewList.get(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Moves the indicator dot to match the swiped-to page.
		pointer.setCurrentIndex(position);
	}

	private void close() {
		// Opens MainActivity with fade-in and fade-out animations.
		ActivityUtil.next(this, MainActivity.class, null,
				0, R.anim.fade_in, R.anim.fade_out, true);
	}

	@Override
	public void onBackPressed() {
		// Back leaves for the main screen, the same as the exit button.
		close();
	}

	@Override
	public void onClick(View view) {
		close();
	}

}
