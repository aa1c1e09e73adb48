/*
 * Shows the download manager's unfinished downloads in a list, with a header row that starts or
 * pauses every task and an edit mode for selecting and deleting entries. onCreate copies the
 * manager's list into mList and registers a state listener. Listener callbacks touch no views;
 * they post codes 0 to 3 to mDownHandler, which refreshes the storage size, the header and then
 * one row or the whole list. Deletion runs on a worker thread that posts each removed object and
 * then a closing message to mDeleteHandler, while isDeleting makes mDownHandler drop its updates.
 */
package dorrono.com.activity.ui.download.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DirectResolver;

import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.ui.adapter.DownloadingAdapter;
import dorrono.com.activity.ui.download.DownloadManager;
import dorrono.com.activity.ui.download.DownloadStateListener;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.Api23PermissionUtil;
import dorrono.com.activity.util.NetworkUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;

public class DownloadingActivity extends DownloadBaseActivity implements OnClickListener,
		OnItemClickListener {
	private View mHeaderView;
	private ListView mListView;
	/**
	 * The adapter receives this list and mSelectList at construction, so both are changed in place
	 * and never reassigned.
	 */
	protected ArrayList<DownloadObject> mList = new ArrayList<>();
	protected ArrayList<DownloadObject> mSelectList = new ArrayList<>();
	private View mSdCardFooterView;
	private View mFooterShadowView;
	private View mSeleteFooterView;
	private ImageView mHeaderIconImageView;
	private TextView mHeaderTextView;
	private DownloadingAdapter mAdapter;
	/**
	 * Starts at -1 so the first updateHeader call always sets the icon and text, since the
	 * computed state is only ever 0 or 1.
	 */
	private int mLastHeaderState = -1;
	private TextView mSelectAllTextView;
	/**
	 * Recomputed by updateAllBtn: true while not every item is selected, in which case a selectAll
	 * click selects everything instead of clearing.
	 */
	private boolean isClickAll = true;
	/**
	 * Set when the delete thread starts and cleared in mDeleteHandler; while it is true,
	 * mDownHandler ignores every message.
	 */
	private boolean isDeleting = false;
	/**
	 * Kept in a field so onRequestPermissionsResult can forward the result to the most recent
	 * request.
	 */
	private Api23PermissionUtil api23UtilWritePermission;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_download);
		setHeader("正在缓存", "编辑", this);

		mSdCardFooterView = findViewById(R.id.sdCardFooter);
		mFooterShadowView = findViewById(R.id.footerShadow);
		mSeleteFooterView = findViewById(R.id.deleteFooter);
		mSeleteFooterView.setVisibility(View.GONE);
		mFooterShadowView.setVisibility(View.GONE);

		mSelectAllTextView = (TextView) findViewById(R.id.selectAll);
		mSelectAllTextView.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new DownloadingAdapter(this, mList, mSelectList);
		mHeaderView = getLayoutInflater().inflate(R.layout.download_header, null);
		mHeaderView.findViewById(R.id.header).setOnClickListener(this);
		mHeaderIconImageView = (ImageView) mHeaderView.findViewById(R.id.icon);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.text);
		// The header sits before the rows, so list positions are offset by getHeaderViewsCount in
		// onItemClick and refreshListItem.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		getData();
		// Registered after the first getData and removed again in onDestroy.
		DownloadManager.getInstance().addDownloadStateListener(mDownloadStateListener);
	}

	/**
	 * Code 0 removes one deleted object from mList; any other code closes the batch by leaving
	 * edit mode, restoring the footers and going back when nothing is left. Messages that arrive
	 * while the activity is finishing are dropped.
	 */
	private Handler mDeleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				if (msg.what == 0) {
					mList.remove(msg.obj);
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
						onBackPressed();
					}
				}
				isDeleting = false;
			}
		}
	};

	/**
	 * Copies the manager's current entries into the existing mList rather than assigning a new
	 * list, because the adapter keeps the original reference.
	 */
	private void getData() {
		mList.clear();
		ArrayList<DownloadObject> temp = DownloadManager.getInstance().mDownloadList;
		mList.addAll(temp);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// All clicks are dropped while ScreenUtil.isFastClick returns true.
		if (!ScreenUtil.isFastClick()) {
			switch (v.getId()) {
				case R.id.banner_back:
					clickStatistics("Downloading_clickBack");
					onBackPressed();
					break;
				case R.id.selectAll: {
					if (mAdapter.isEditMode) {
						if (isClickAll) {
							clickStatistics("Downloading_selectAll");
							// Cleared before refilling so items already selected are not added
							// twice.
							mSelectList.clear();
							for (int i = 0; i < mList.size(); i++) {
								mSelectList.add(mList.get(i));
							}
						} else {
							clickStatistics("Downloading_cancelAll");
							mSelectList.clear();
						}
						mAdapter.notifyDataSetChanged();
					}
					updateAllBtn();
				}
				break;

				case R.id.delete: {
					if (!mSelectList.isEmpty()) {
						clickStatistics("Downloading_delete");
						showWaitingDialog(null);
						isDeleting = true;
						// The loop reads mSelectList on this thread; the closing message clears
						// that list, so it is sent only after every item has been removed and
						// posted with code 0.
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < mSelectList.size(); i++) {
									DownloadManager.getInstance().removeOfflineVideo(
											mSelectList.get(i).getId());
									Message message = new Message();
									message.what = 0;
									message.obj = mSelectList.get(i);
									mDeleteHandler.sendMessage(message);
								}
								mDeleteHandler.sendEmptyMessage(1);
							}
						}).start();
					}
				}
				break;
				case R.id.banner_right_text:
					// Edit mode cannot be toggled while the list is empty.
					if (!mList.isEmpty()) {
						if (mAdapter.isEditMode) {
							clickStatistics("Downloading_cancelEdit");
							mSelectList.clear();
							((TextView) v).setText("编辑");
							mAdapter.setEditMode(false);
							mSdCardFooterView.setVisibility(View.VISIBLE);
							mSeleteFooterView.setVisibility(View.GONE);
							mFooterShadowView.setVisibility(View.GONE);
						} else {
							clickStatistics("Downloading_clickEdit");
							((TextView) v).setText("取消");
							mAdapter.setEditMode(true);
							mSdCardFooterView.setVisibility(View.GONE);
							mSeleteFooterView.setVisibility(View.VISIBLE);
							mFooterShadowView.setVisibility(View.VISIBLE);
						}
						updateAllBtn();
					}
					break;
				case R.id.header:
					// State 0 means every item has state 2 (see updateHeader), so the header
					// starts all tasks; otherwise it pauses all. Example: states [2,2] give 0 and
					// start all; [2,1] give 1 and pause all.
					if (mLastHeaderState == 0) {
						if (!mList.isEmpty()) {
							if (!NetworkUtil.isConnect()) {
								showToastMsg("无网络");
							} else {
								// Without "allow_mobile_download" (the default) downloading on a
								// network type other than 1 is refused.
								boolean isMustWifi = !CachePreferences.getInstance().getBoolean("allow_mobile_download", false);
								if (isMustWifi
										&& NetworkUtil.getCurrentNetType() != 1) {
									showToastMsg("你已关闭非WI-FI网络下载，如更改请设置");
								} else {
									clickStatistics("Downloading_AllStart");
									DownloadManager.getInstance().startAllOfflineTask();
								}
							}
						}
					} else {
						clickStatistics("Downloading_AllPause");
						DownloadManager.getInstance().pauseAllOfflineTask();
					}
					break;
				default:
					break;
			}
		}
	}

	private void updateAllBtn() {
		// Example: 3 items with 3 selected gives false and shows the cancel label; 2 selected
		// gives true. An empty list with no selection also gives false.
		isClickAll = (mSelectList.size() != mList.size());
		if (isClickAll) {
			mSelectAllTextView.setText("全选");
		} else {
			mSelectAllTextView.setText("取消全选");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger2.info(TAG, "onItemClick");
		// Converts the ListView position to an mList index; with one header, tapping position 1
		// gives index 0. Taps on the header or beyond the rows fall outside the range check and
		// are ignored.
		position -= mListView.getHeaderViewsCount();
		if (position >= 0 && position < mList.size()) {
			final DownloadObject meta = mList.get(position);
			if (mAdapter.isEditMode) {
				if (mSelectList.contains(meta)) {
					mSelectList.remove(meta);
					clickStatistics("Downloading_cancelSelected");
				} else {
					mSelectList.add(meta);
					clickStatistics("Downloading_selectVideo");
				}
				updateAllBtn();
				mAdapter.notifyDataSetChanged();
			} else {
				clickStatistics("Downloading_clickVideo");
				// State 0 moves the task to the front after the network checks, state 1 pauses it,
				// and state 2 repeats the checks and then asks for storage write permission before
				// moving it to the front.
				if (meta.getState() == 0) {
					if (!NetworkUtil.isConnect()) {
						showToastMsg("无网络");
						return;
					}
					boolean isMustWifi = !CachePreferences.getInstance().getBoolean("allow_mobile_download", false);
					if (isMustWifi && NetworkUtil.getCurrentNetType() != 1) {
						showToastMsg("你已关闭非WI-FI网络下载，如更改请设置");
						return;
					}
					DownloadManager.getInstance().setTaskToFirst(meta.getId());

				} else if (meta.getState() == 1) {
					DownloadManager.getInstance().pauseDownloadTask(meta.getId());
				} else if (meta.getState() == 2) {
					if (!NetworkUtil.isConnect()) {
						showToastMsg("无网络");
						return;
					}
					boolean isMustWifi = !CachePreferences.getInstance().getBoolean("allow_mobile_download", false);
					if (isMustWifi && NetworkUtil.getCurrentNetType() != 1) {
						showToastMsg("你已关闭非WI-FI网络下载，如更改请设置");
						return;
					}

					handleWritePermission(meta);

				}
				// Re-reads the task by id and redraws its row; the row is found with
				// mList.indexOf, so it updates only if the returned object equals an element of
				// mList.
				DownloadObject task = VideoTask.getInstance().getDataById(meta.getId());
				refreshListItem(task);
			}
		}
	}

	private void handleWritePermission(final DownloadObject meta) {
		Logger2.info(TAG, "handleWritePermission");
		// Each tap creates a fresh helper, replacing the one in the field.
		api23UtilWritePermission = new Api23PermissionUtil(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Promise<String> promise = api23UtilWritePermission.requestPermissionPromise();
		promise.then(new DirectResolver<String, Object>() {
			@Override
			public Object resolve(String newValue) {
				DownloadManager.getInstance().setTaskToFirst(meta.getId());
				return null;
			}

			@Override
			public Object reject(Exception exception) {
				if (exception == null) {
					toast("不能下载...");
				}
				return null;
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Null until the first state-2 tap has asked for permission.
		if (api23UtilWritePermission != null) {
			api23UtilWritePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Code 0 redraws all rows, 1 redraws one row, 2 reloads from the manager, and 3 removes an
	 * item and leaves the screen when the list becomes empty. Size and header are refreshed before
	 * the list changes, so for codes 2 and 3 the header reflects the list as it was before this
	 * message.
	 */
	private Handler mDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing() && !isDeleting) {
				updateSdCardSize();
				updateHeader();

				if (msg.what == 0) {
					mAdapter.notifyDataSetChanged();
				} else if (msg.what == 1) {
					refreshListItem((DownloadObject) msg.obj);
				} else if (msg.what == 2) {
					getData();
				} else if (msg.what == 3) {
					mList.remove((DownloadObject) msg.obj);
					mAdapter.notifyDataSetChanged();
					if (mList.isEmpty()) {
						ActivityUtil.goBack(mContext);
					}
				}
			}
		}
	};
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
			// Success and deletion both post code 3, so a finished task leaves this list just like
			// a deleted one.
			mDownHandler.sendMessage(mDownHandler.obtainMessage(3, metaData));
		}

		@Override
		public void onNewDownloadStart(DownloadObject metaData) {
			mDownHandler.sendMessage(mDownHandler.obtainMessage(1, metaData));
		}

		@Override
		public void onDownloadDelete(DownloadObject metaData) {
			mDownHandler.sendMessage(mDownHandler.obtainMessage(3, metaData));
		}

		@Override
		public void onNetChangeNotWifi() {
			mDownHandler.sendEmptyMessage(0);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the manager from calling back into this activity after it is destroyed.
		DownloadManager.getInstance().removeDownloadStateListener(mDownloadStateListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the header and size on every return to the screen.
		updateSdCardSize();
		updateHeader();
	}

	private void updateHeader() {

		// Becomes 1 as soon as any item is not in state 2; an empty list leaves 0.
		int isStart = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getState() != 2) {
				isStart = 1;
				break;
			}
		}
		// Views are touched only when the computed state differs from the last one shown.
		if (mLastHeaderState != isStart) {
			mLastHeaderState = isStart;
			if (mLastHeaderState == 1) {
				mHeaderIconImageView.setImageResource(R.drawable.down_stop);
				mHeaderTextView.setText("全部暂停");
			} else {
				mHeaderIconImageView.setImageResource(R.drawable.cache_alling);
				mHeaderTextView.setText("全部开始");
			}
		}

	}

	/**
	 * Redraws only a visible row: the child index is header count plus list index minus first
	 * visible position. Example: one header, index 5, first visible 3 gives child 3. A row
	 * scrolled out of view has no child and is skipped.
	 */
	private synchronized void refreshListItem(final DownloadObject metaData) {
		int first = mListView.getFirstVisiblePosition();
		int index = getPosition(metaData);
		if (index != -1) {
			int modifyIndex = mListView.getHeaderViewsCount() + index - first;
			if (mListView.getChildAt(modifyIndex) != null) {
				mAdapter.initView((DownloadingAdapter.ViewHolder) mListView.getChildAt(modifyIndex).getTag(),
						metaData, index);
			}
		}

	}

	private int getPosition(DownloadObject metaData) {
		// Returns -1 when the object is not in mList, which refreshListItem treats as nothing to
		// redraw.
		return mList.indexOf(metaData);
	}

}
