/*
 * Hosts the series screen. It inflates the layout, sets up the title bar with its menu and search
 * buttons, and hands the rest of the view to SeriesListRefreshHelper, which starts loading at
 * once. Title bar taps are passed to the host MainActivity. refresh and onActivityResult are
 * forwarded to the helper and do nothing until onCreateView has created it.
 */
package dorrono.com.activity.ui.series;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dorrono.com.activity.R;
import dorrono.com.activity.helper.SeriesListRefreshHelper;
import dorrono.com.activity.ui.BaseFragment;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.com.activity.util.Logger2;

public class SeriesFragment extends BaseFragment implements View.OnClickListener{

	private View			title_layout;
	private TextView title_text;
	private ImageView title_menu;
	private ImageView title_search;
	private SeriesListRefreshHelper helper;
	private static final String TAG = SeriesFragment.class.getSimpleName();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger2.info(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_series, container, false);
		title_layout = view.findViewById(R.id.tilte_layout);
		title_text = (TextView) view.findViewById(R.id.title_text);
		title_menu = (ImageView) view.findViewById(R.id.title_back);
		title_search = (ImageView) view.findViewById(R.id.title_search);
		title_text.setText("系列");
		title_menu.setOnClickListener(this);
		title_search.setOnClickListener(this);
		// The title layout also gets this listener, but onClick has no case for its id, so its
		// taps end in the default branch.
		title_layout.setOnClickListener(this);
		// The back button's view is used as the side-menu button: it gets the menu icon here, and
		// onClick routes its id to showMenu.
		title_menu.setImageResource(R.drawable.home_side);

		helper = new SeriesListRefreshHelper(getActivity(), view);
		helper.reload();
		return view;
	}

	public void refresh() {
		if (helper != null) {
			helper.reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				((MainActivity)getActivity()).showMenu();
				break;
			case R.id.title_search:
				((MainActivity)getActivity()).goSearch();
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper gets the activity result, since it is the part that started any activity
		// whose result matters here.
		if (helper != null) {
			helper.onActivityResult(requestCode, resultCode, data);
		}
	}
}
