/*
 * Shows saved video downloads as a list, with one extra top row standing for the active download
 * queue, and lets the user open, select and delete entries. getData rebuilds mList from
 * VideoTask's saved list, swaps each series entry (type 2) for its series-wide record, and puts
 * one queue item first, recorded by hasHeader. Download callbacks and background deletion never
 * touch the list directly; they post messages to mDownHandler and mDeleteHandler, which run on the
 * thread that created the activity. The state listener is registered at the end of onCreate and
 * removed in onDestroy.
 */
package dorrono.com.activity.ui.download.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.ui.adapter.MyDownloadAdapter;
import dorrono.com.activity.ui.download.DownloadManager;
import dorrono.com.activity.ui.download.DownloadStateListener;
import dorrono.com.activity.ui.download.SdCardUtil;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ScreenUtil;

public class MyDownloadActivity extends DownloadBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View mContentEmptyView;
	private View mFooterShadowView;
	private View mSdCardFooterView;
	private TextView mSelectAllTextView;
	private View mSeleteFooterView;
	/**
	 * Rows shared with the adapter; when hasHeader is true, index 0 is a DownloadManager queue
	 * item, not a finished download.
	 */
	protected ArrayList<DownloadObject> mList = new ArrayList<DownloadObject>();
	private ListView mListView;
	private MyDownloadAdapter mAdapter;
	private boolean hasHeader = false;
	/**
	 * Series id to the result of countSeriesDownload, read by the adapter; getData only adds or
	 * overwrites entries, never clears them.
	 */
	private HashMap<String, ArrayList> mSeriesInfoMap = new HashMap<String, ArrayList>();
	/**
	 * Rows picked in edit mode; shared with the adapter so it can draw their checked state.
	 */
	protected ArrayList<DownloadObject> mSelectList = new ArrayList<DownloadObject>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_download);
		setHeader("我的缓存", "编辑", this);
		mContentEmptyView = findViewById(R.id.contentEmpty);
		((TextView)mContentEmptyView.findViewById(R.id.emptyText)).setText("还没有缓存");
		updateRightButton(false);
		mSdCardFooterView = findViewById(R.id.sdCardFooter);
		mFooterShadowView = findViewById(R.id.footerShadow);
		mSeleteFooterView = findViewById(R.id.deleteFooter);
		mFooterShadowView.setVisibility(View.GONE);
		mSeleteFooterView.setVisibility(View.GONE);
		mSelectAllTextView = (TextView)findViewById(R.id.selectAll);
		mSelectAllTextView.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new MyDownloadAdapter(this, mList, mSeriesInfoMap, mSelectList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Loads the list before the listener is registered, so the first callback always finds a
		// populated list.
		getData();
		DownloadManager.getInstance().addDownloadStateListener(mDownloadStateListener);
	}
	
	/**
	 * 更新右上角按钮状态
	 */
	public void updateRightButton(boolean isShow){
		findViewById(R.id.banner_right_text).setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Rebuilds mList, the header flag and the series info map from VideoTask and DownloadManager,
	 * then refreshes the adapter, the Edit button and the empty view.
	 */
	private void getData() {
		mList.clear();
		ArrayList<DownloadObject> temp = VideoTask.getInstance().getMyDownloadList();
		for(int i = 0; i < temp.size(); i++){
			DownloadObject item = temp.get(i);
			// Replacing at the same index keeps the list order and size, so the loop index stays
			// valid; the success time is copied so the series row carries the listed episode's
			// time.
			if(item.getType() == 2){
				DownloadObject big = VideoTask.getInstance().getTheBigData(item.getSeriesId());
				big.setSuccessTime(item.getSuccessTime());
				temp.remove(i);
				temp.add(i, big);
			}
		}
		mList.addAll(temp);
		ArrayList<DownloadObject> temp1 = DownloadManager.getInstance().mDownloadList;
		mAdapter.setSize(temp1.size());
		if(!temp1.isEmpty()){
			// Prefers the first queue item in state 1, else the first item; for queue states [2,
			// 1, 0] the item at index 1 becomes the header.
			DownloadObject downloading = temp1.get(0);
			for(int i = 0; i< temp1.size(); i++){
				if(temp1.get(i).getState() == 1){
					downloading = temp1.get(i);
					break;
				}
			}
			mList.add(0, downloading);
			hasHeader = true;
		}else{
			hasHeader = false;
		}
		// Runs over temp after the swap, so it tests the type of the substituted series records.
		for(int i = 0; i < temp.size(); i++){
			DownloadObject item = temp.get(i);
			if(item.getType() == 2){
				ArrayList<Object> data = VideoTask.getInstance().countSeriesDownload(item.getSeriesId());
				mSeriesInfoMap.put(item.getSeriesId(), data);
			}
		}
		mAdapter.notifyDataSetChanged();
		// Edit is hidden when the list is empty or holds only one row whose state is not 3.
		updateRightButton(!mList.isEmpty() && (mList.size()!=1 || mList.get(0).getState() == 3));
		updateEmpty();
	}
	
	private void updateEmpty(){
		if(mList.isEmpty()){
			mContentEmptyView.setVisibility(View.VISIBLE);
		}else{
			mContentEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Drops taps that come too soon after the previous one.
		if(ScreenUtil.isFastClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.banner_back:
			clickStatistics("Download_clickBack");
			onBackPressed();
			break;
		case R.id.selectAll:
			synchronized (mList) {
				if(mAdapter.isEditMode){
					// isClickAll true means the label offers select-all, so this branch selects
					// and the else branch clears.
					if(isClickAll){
						clickStatistics("Download_selectAll");
						mSelectList.clear();
						for(int i = 0; i < mList.size(); i++){
							// Index 0 is skipped when its state is not 3, the same test
							// updateAllBtn uses to treat it as the queue header.
							if(i == 0 && mList.get(i).getState() != 3){
								continue;
							}
							mSelectList.add(mList.get(i));
						}
					}else{
						clickStatistics("Download_cancelAll");
						mSelectList.clear();
					}
					mAdapter.notifyDataSetChanged();
				}
				updateAllBtn();
			}
			break;
		case R.id.delete:
			if(!mSelectList.isEmpty()){
				clickStatistics("Download_delete");
				showWaitingDialog(null);
				// File and metadata removal runs off the UI thread; each deleted row is reported
				// by a message 0 and the end by message 1.
				new Thread(new Runnable() {
					@Override
					public void run() {
						for(int i = 0; i < mSelectList.size(); i++){
							DownloadObject data = mSelectList.get(i);
							// A series row removes every episode's metadata and file, then reports
							// the series row itself once.
							if(data.getType() == 2){
								ArrayList<DownloadObject> list = VideoTask.getInstance().getSeriesDownloadList(
										data.getSeriesId());
								for(int j = 0; j < list.size(); j++){
									DownloadObject subData = list.get(j);
									VideoTask.getInstance().removeOfflineMetaData(subData);
									SdCardUtil.deleteFile(subData.getLocalUrl() + subData.getFileName());
								}
								Message message = new Message();
								message.what = 0;
								message.obj = data;
								mDeleteHandler.sendMessage(message);
							}else{
								VideoTask.getInstance().removeOfflineMetaData(data);
								SdCardUtil.deleteFile(data.getLocalUrl() + data.getFileName());
								Message message = new Message();
								message.what = 0;
								message.obj = data;
								mDeleteHandler.sendMessage(message);
							}
						}
						// Sent after the loop, so the UI reset in mDeleteHandler comes after every
						// per-row removal.
						mDeleteHandler.sendEmptyMessage(1);
					}
				}).start();
			}
			break;
		case R.id.banner_right_text:
			if(!mList.isEmpty() && (mList.size()!=1 || mList.get(0).getState() == 3)){
				if(mAdapter.isEditMode){
					clickStatistics("Download_cancelEdit");
					mSelectList.clear();
					((TextView)v).setText("编辑");
					mAdapter.setEditMode(false);
					mSdCardFooterView.setVisibility(View.VISIBLE);
					mSeleteFooterView.setVisibility(View.GONE);
					mFooterShadowView.setVisibility(View.GONE);
				}else{
					clickStatistics("Download_clickEdit");
					((TextView)v).setText("取消");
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
	
	/**
	 * Decides whether every selectable row is picked; a non-state-3 first row is not selectable,
	 * so with 4 rows and that header, 3 selected sets isClickAll false and shows cancel-all.
	 */
	private void updateAllBtn(){
		if(!mList.isEmpty() && mList.get(0).getState() != 3){
			isClickAll = (mSelectList.size() != mList.size() - 1);
		}else{
			isClickAll = (mSelectList.size() != mList.size());
		}
		
		if(isClickAll){
			mSelectAllTextView.setText("全选");
		}else{
			mSelectAllTextView.setText("取消全选");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		synchronized (mList) {
			// Converts the ListView position into an mList index.
			position -= mListView.getHeaderViewsCount();
			if(position >= 0 && position < mList.size()){
				DownloadObject item = mList.get(position);
				if(mAdapter.isEditMode){
					// The header row cannot be selected.
					if(!hasHeader || position != 0){
						if(mSelectList.contains(item)){
							mSelectList.remove(item);
						}else{
							mSelectList.add(item);
						}
						mAdapter.notifyDataSetChanged();
						updateAllBtn();
					}
				}else{
					if(position == 0 && hasHeader){
						ActivityUtil.next(mContext, DownloadingActivity.class);
					}else{
						if(item.getType() == 2){
							Bundle bundle = new Bundle();
							bundle.putString("id", item.getSeriesId());
							// Request code 25; onActivityResult reloads on RESULT_OK whatever the
							// request code.
							ActivityUtil.next(mContext, SeriesDownloadActivity.class, bundle, 25);
						}else{
							// The first time an item is opened, stores "1" under its
							// _offlinePlayState_ key and refreshes the list before launching
							// playback.
							String playState = CachePreferences.getInstance().get(false, "_offlinePlayState_" + item.getId(), null);
							if(null == playState){
								CachePreferences.getInstance().put(false, "_offlinePlayState_" + item.getId(), "1");
								mAdapter.notifyDataSetChanged();
							}
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", item);
							ActivityUtil.next(mContext, DownloadPlayActivity.class, bundle, -1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Whether the select-all control currently means select (true) or cancel (false); recomputed
	 * by updateAllBtn.
	 */
	private boolean isClickAll = true;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			getData();
		}
	}
	
	/**
	 * what 0 removes msg.obj from mList by equals; any other what ends the delete run, leaving
	 * edit mode and restoring the footers.
	 */
	private Handler mDeleteHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive while the activity is finishing are ignored.
			if(!isFinishing()){
				synchronized (mList) {
					if(msg.what == 0){
						mList.remove(msg.obj);
						mAdapter.notifyDataSetChanged();
					}else{
						cancelWaitingDialog();
						mSelectList.clear();
						((TextView)findViewById(R.id.banner_right_text)).setText("编辑");
						mAdapter.setEditMode(false);
						mSdCardFooterView.setVisibility(View.VISIBLE);
						mSeleteFooterView.setVisibility(View.GONE);
						mFooterShadowView.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
						updateAllBtn();
						showToastMsg("已删除");
						updateEmpty();
					}
					updateRightButton(!mList.isEmpty() && (mList.size()!=1 || mList.get(0).getState() == 3));
				}
			}
		}
	};
	
	/**
	 * what 1 carries a queue item from a state callback; what 2 asks for a full reload.
	 */
	private Handler mDownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!isFinishing()){
				updateSdCardSize();
				synchronized (mList) {
					if(msg.what == 1){
						ArrayList<DownloadObject> temp = DownloadManager.getInstance().mDownloadList;
						mAdapter.setSize(temp.size());
						if(hasHeader){
							// Same object as the header: only the visible header view is redrawn,
							// avoiding a full notify on each speed update; otherwise the header is
							// replaced.
							if(mList.get(0) == msg.obj){
								// Child 0 is the header view only while the list is scrolled to
								// the top; its tag holds the adapter's ViewHolder.
								if(mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0) != null){
									mAdapter.updateHeader((MyDownloadAdapter.ViewHolder)mListView.getChildAt(0).getTag(),(DownloadObject)msg.obj);
								}
							}else{
								mList.remove(0);
								mList.add(0, (DownloadObject)msg.obj);
								mAdapter.notifyDataSetChanged();
							}
						}else{
							// No header yet, so a full reload is needed to insert one.
							getData();
						}
					}else if(msg.what == 2){
						getData();
					}
				}
			}
		}
	};
	
	/**
	 * Progress and network-change callbacks are ignored; state changes post what 1 with the item,
	 * while add, success and delete post what 2 because the row set changes.
	 */
	private DownloadStateListener mDownloadStateListener = new DownloadStateListener() {

		@Override
		public void setProgress(float process, DownloadObject metaData) {
		}

		@Override
		public void setSpeed(DownloadObject metaData) {
			mDownHandler.sendMessage(mDownHandler.obtainMessage(1, metaData));
		}

		@Override
		public void onDownloadStart(DownloadObject metaData) {
			mDownHandler.sendMessage(mDownHandler.obtainMessage(1, metaData));
		}

		@Override
		public void onDownloadFail(DownloadObject metaData) {
			mDownHandler.sendMessage(mDownHandler.obtainMessage(1, metaData));
		}

		@Override
		public void onDownloadWait(DownloadObject metaData) {
			mDownHandler.sendMessage(mDownHandler.obtainMessage(1, metaData));
		}

		@Override
		public void onDownloadPause(DownloadObject metaData) {
			mDownHandler.sendMessage(mDownHandler.obtainMessage(1, metaData));
		}

		@Override
		public void onDownloadAdd(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(2);
		}

		@Override
		public void onDownloadSuccess(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(2);
		}

		@Override
		public void onNetChangeNotWifi() {
		}
		
		@Override
		public void onNewDownloadStart(DownloadObject metaData) {
			mDownHandler.sendMessage(mDownHandler.obtainMessage(1, metaData));
		}
		
		@Override
		public void onDownloadDelete(DownloadObject metaData) {
			mDownHandler.sendEmptyMessage(2);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the manager no longer holds this listener and its handlers.
		DownloadManager.getInstance().removeDownloadStateListener(mDownloadStateListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the storage size display each time the screen returns.
		updateSdCardSize();
	}
}
