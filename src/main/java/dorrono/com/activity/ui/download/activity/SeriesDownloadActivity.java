/*
 * Lists the finished downloads of one series, whose id comes from the intent extra "id", and lets
 * the user open an episode or delete several at once. getData reloads mList from VideoTask, and
 * the adapter shares both mList and mSelectList, so changing either list and calling
 * notifyDataSetChanged is enough to redraw. The banner's right text switches edit mode and swaps
 * the SD card footer for the delete footer. Deletion runs on a worker thread and reports back
 * through mDeleteHandler. Download events arrive through a listener registered in onCreate and
 * removed in onDestroy, and reach the UI thread through mDownHandler or runOnUiThread.
 */
package dorrono.com.activity.ui.download.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.ui.adapter.SeriesDownloadAdapter;
import dorrono.com.activity.ui.download.DownloadManager;
import dorrono.com.activity.ui.download.DownloadStateListener;
import dorrono.com.activity.ui.download.SdCardUtil;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ScreenUtil;

public class SeriesDownloadActivity extends DownloadBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Backing data for the adapter; it is only replaced or shrunk on the UI thread (getData,
	 * mDeleteHandler).
	 */
	protected ArrayList<DownloadObject> mList = new ArrayList<DownloadObject>();
	/**
	 * Holds the same object references as mList, so contains and remove in onItemClick match the
	 * exact items shown.
	 */
	protected ArrayList<DownloadObject> mSelectList = new ArrayList<DownloadObject>();
	private SeriesDownloadAdapter mAdapter;
	private ListView mListView;
	private TextView mSelectAllTextView;
	private View mFooterShadowView;
	private View mSeleteFooterView;
	private View mSdCardFooterView;
	private View mHeaderView;
	/**
	 * What the next select-all tap does; updateAllBtn recomputes it from the two list sizes after
	 * every selection change.
	 */
	private boolean isClickAll = true;// 是否点击的是全选 ，false 是取消
	/**
	 * Set after a deletion or a first play of an item; once true, back returns RESULT_OK instead
	 * of a plain finish.
	 */
	private boolean isRefresh=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_download);
		mSdCardFooterView = findViewById(R.id.sdCardFooter);
		mFooterShadowView = findViewById(R.id.footerShadow);
		mSeleteFooterView = findViewById(R.id.deleteFooter);
		mSeleteFooterView.setVisibility(View.GONE);
		mFooterShadowView.setVisibility(View.GONE);
		mSelectAllTextView = (TextView) findViewById(R.id.selectAll);
		mSelectAllTextView.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new SeriesDownloadAdapter(this, mList, mSelectList);
		mHeaderView = getLayoutInflater().inflate(R.layout.download_header, null);
		mHeaderView.findViewById(R.id.header).setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Loads before setHeader, because the title is taken from the first item's series name and
		// no header is set when the list is empty.
		getData();
		if (!mList.isEmpty()) {
			setHeader(mList.get(0).getSeriesName(), "编辑", this);
		}
		DownloadManager.getInstance().addDownloadStateListener(mDownloadStateListener);
	}

	/**
	 * A null or empty id yields an empty list from VideoTask, which leaves the screen blank.
	 */
	private void getData() {

		mList.clear();
		ArrayList<DownloadObject> temp = VideoTask.getInstance().getSeriesDownloadList(getIntent().getStringExtra("id"));
		mList.addAll(temp);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager.getInstance().removeDownloadStateListener(mDownloadStateListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads so that changes made while another screen was on top, such as the play screen,
		// show up.
		getData();
		updateSdCardSize();
	}

	/**
	 * Callbacks may come from whatever thread DownloadManager uses, so each one only posts to
	 * mDownHandler instead of touching views.
	 */
	private DownloadStateListener mDownloadStateListener = new DownloadStateListener() {

		@Override
		public void onNetChangeNotWifi() {

		}

		@Override
		public void setProgress(float process, DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
		}

		@Override
		public void setSpeed(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
		}

		@Override
		public void onDownloadStart(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
		}

		@Override
		public void onDownloadFail(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
		}

		@Override
		public void onDownloadWait(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
		}

		@Override
		public void onDownloadPause(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
		}

		@Override
		public void onDownloadAdd(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
		}

		@Override
		public void onDownloadSuccess(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
			// Only a finished episode of this same series changes mList, so only then is the list
			// reloaded, on the UI thread because the adapter is touched.
			if (metaData.getSeriesId() != null && metaData.getSeriesId().equals(getIntent().getStringExtra("id"))) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!isFinishing()) {
							getData();
						}
					}
				});

			}
		}

		@Override
		public void onNewDownloadStart(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
		}

		@Override
		public void onDownloadDelete(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(0);
		}

	};

	/**
	 * Created while the activity is being built on the main thread, so it handles messages there;
	 * every message just refreshes the SD card size.
	 */
	private Handler mDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				updateSdCardSize();
			}
		}
	};

	@Override
	public void onBackPressed() {
		if(isRefresh){
			ActivityUtil.goBackWithResult(mContext, Activity.RESULT_OK, null);
		}else{
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(final View v) {
		// Taps that ScreenUtil reports as too fast are dropped entirely.
		if(!ScreenUtil.isFastClick()){

			switch (v.getId()) {

			case R.id.banner_back:
				clickStatistics("LocalSeries_clickBack");
				onBackPressed();
				break;

			case R.id.selectAll:
				// Outside edit mode the selection is left alone, but the label is still
				// recomputed.
				if (mAdapter.isEditMode) {
					if (isClickAll) {
						clickStatistics("LocalSeries_selectAll");
						mSelectList.clear();
						for (int i = 0; i < mList.size(); i++) {
							mSelectList.add(mList.get(i));
						}
					} else {
						clickStatistics("LocalSeries_cancelAll");
						mSelectList.clear();
					}
					mAdapter.notifyDataSetChanged();
				}
				updateAllBtn();

				break;

			case R.id.delete:
				if (!mSelectList.isEmpty()) {
					clickStatistics("LocalSeries_delete");
					showWaitingDialog(null);
					// File and database removal run off the UI thread on a copy of the selection;
					// mList itself is only changed on the UI thread through mDeleteHandler.
					final ArrayList<DownloadObject> selected = new ArrayList<DownloadObject>(mSelectList);
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < selected.size(); i++) {
								// Marks the result before any row is removed so leaving the screen
								// later reports a change.
								isRefresh = true;
								DownloadObject data = selected.get(i);
								VideoTask.getInstance().removeOfflineMetaData(data);
								// The file path is the stored local directory and file name joined
								// with no separator added.
								SdCardUtil.deleteFile(data.getLocalUrl() + data.getFileName());
								// Message 0 removes the item and refreshes the list after each
								// item; message 1 after the loop closes the dialog and leaves edit mode.
								mDeleteHandler.obtainMessage(0, data).sendToTarget();
							}
							mDeleteHandler.sendEmptyMessage(1);
						}
					}).start();
				}
				break;
			case R.id.banner_right_text:
				// Edit mode cannot be entered on an empty list; leaving it always clears the
				// selection.
				if (!mList.isEmpty()) {
					if (mAdapter.isEditMode) {
						clickStatistics("LocalSeries_cancelEdit");
						mSelectList.clear();
						((TextView) v).setText("编辑");
						mAdapter.setEditMode(false);
						mSdCardFooterView.setVisibility(View.VISIBLE);
						mSeleteFooterView.setVisibility(View.GONE);
						mFooterShadowView.setVisibility(View.GONE);
					} else {
						clickStatistics("LocalSeries_clickEdit");
						((TextView) v).setText("取消");
						mAdapter.setEditMode(true);
						mSdCardFooterView.setVisibility(View.GONE);
						mSeleteFooterView.setVisibility(View.VISIBLE);
						mFooterShadowView.setVisibility(View.VISIBLE);
					}
					updateAllBtn();

				}
				break;

			default:
				break;
			}
		}

	}

	private void updateAllBtn() {
		// Example: 5 items with 5 selected gives false, so the label offers cancel-all and the
		// next tap clears; with 0 items and 0 selected it is also false.
		if (mSelectList.size() == mList.size()) {
			isClickAll = false;
		} else {
			isClickAll = true;
		}
		if (isClickAll) {
			mSelectAllTextView.setText("全选");
		} else {
			mSelectAllTextView.setText("取消全选");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Positions include header rows, so they are shifted; with one header, position 3 maps to
		// mList index 2, and taps on a header are ignored by the range check.
		final int index = position - mListView.getHeaderViewsCount();
		if (index >= 0 && index < mList.size()) {
			DownloadObject item = mList.get(index);
			if (mAdapter.isEditMode) {
				if (mSelectList.contains(item)) {
					clickStatistics("LocalSeries_cancelSelected");
					mSelectList.remove(item);
				} else {
					clickStatistics("LocalSeries_selectEpisode");
					mSelectList.add(item);
				}
				mAdapter.notifyDataSetChanged();
				updateAllBtn();
			} else {
				// The first time an item is opened, a flag is stored under its id and the result
				// is marked changed; later opens skip this.
				String update_to = CachePreferences.getInstance().get(false, "_offlinePlayState_" + item.getId(), null);
				if (update_to == null) {
					isRefresh = true;
					CachePreferences.getInstance().put(false, "_offlinePlayState_" + item.getId(),"1");
					mAdapter.notifyDataSetChanged();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", item);
				// The item is passed whole as the Serializable extra "data".
				ActivityUtil.next(mContext, DownloadPlayActivity.class, bundle, -1);
			}
		}
	}

	private Handler mDeleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the activity is finishing are dropped.
			if(!isFinishing()){
				if (msg.what == 0) {
					mList.remove((DownloadObject) msg.obj);
					mAdapter.notifyDataSetChanged();
				} else {
					cancelWaitingDialog();
					mSelectList.clear();
					((TextView) findViewById(R.id.banner_right_text)).setText("编辑");
					mAdapter.setEditMode(false);
					mSdCardFooterView.setVisibility(View.VISIBLE);
					mSeleteFooterView.setVisibility(View.GONE);
					mFooterShadowView.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
					updateAllBtn();
					showToastMsg("已删除");
					if (mList.isEmpty()) {

						// With nothing left, the screen closes; isRefresh is already true, so this
						// goes back with RESULT_OK.
						onBackPressed();
					}
				}
			}

		}
	};

}
