/*
 * Shows a popup for choosing whether cached video goes to internal storage or to the SD card. The
 * constructor asks SdCardUtil for the storage roots and shows the free space of the first two. A
 * row only becomes clickable when its path exists. The current choice is marked from the
 * CACHE_STORAGE preference. A tap on a row saves the choice and its path to CachePreferences and
 * points GlobalConfig.VIDEO_DIR at it, and any tap dismisses the popup.
 */
package dorrono.com.activity.ui.setting;

import android.app.Activity;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.ui.download.SdCardUtil;

public class SelectStorageWindow extends PopupWindow implements View.OnClickListener {

	private static final int ERROR = -1;

	private final View contentView;
	private final Activity context;
	private View innerView;
	private View sdcardView;

	private TextView innerSize;
	private ImageView innerImage;

	private TextView sdcardSize;
	private ImageView sdcardImage;
	private ArrayList<String> paths;

	public SelectStorageWindow(Activity context) {
		this.context = context;

		contentView = View.inflate(context, R.layout.select_storage, null);
		contentView.setOnClickListener(this);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);


		paths = SdCardUtil.getInternalAndExternalSDPath(context);

		innerView = contentView.findViewById(R.id.storage_inner);
		innerImage = (ImageView) contentView.findViewById(R.id.storage_inner_image);
		innerSize = (TextView) contentView.findViewById(R.id.storage_inner_size);
		// Path index 0 is the internal row and index 1 is the SD card row. Missing paths show "无"
		// and get no listener, so onClick never reads a missing index.
		if (paths.size() > 0) {
			innerSize.setText("剩余大小：" + getSize(getAvailableMemorySize(paths.get(0))));
			innerView.setOnClickListener(this);
		}else {
			innerSize.setText("无");
		}

		sdcardView = contentView.findViewById(R.id.storage_sdcard);
		sdcardImage = (ImageView) contentView.findViewById(R.id.storage_sdcard_image);
		sdcardSize = (TextView) contentView.findViewById(R.id.storage_sdcard_size);
		if (paths.size() > 1) {
			sdcardSize.setText("剩余大小：" + getSize(getAvailableMemorySize(paths.get(1))));
			sdcardView.setOnClickListener(this);
		}else {
			sdcardSize.setText("无");
		}

		// The default is "0", so with no saved preference the internal row shows as selected. Any
		// other value marks the SD card.
		String storage = CachePreferences.getInstance().get(false,"CACHE_STORAGE","0");
		if (TextUtils.equals(storage,"0")) {
			innerImage.setImageResource(R.drawable.storage_selected);
			sdcardImage.setImageResource(R.drawable.storage_unselected);
		}else {
			innerImage.setImageResource(R.drawable.storage_unselected);
			sdcardImage.setImageResource(R.drawable.storage_selected);
		}
	}

	@Override
	public void onClick(View v) {
		String sub = SdCardUtil.getVideoSubDir(context);

		// Taps on the background content view match neither row, so they only dismiss.
		if (v == innerView) {
			CachePreferences.getInstance().put(false,"CACHE_STORAGE","0");
			CachePreferences.getInstance().put(false,"CACHE_STORAGE_PATH",paths.get(0));

			// The video directory is the chosen root plus the video subdirectory, which is looked
			// up again on each tap.
			GlobalConfig.VIDEO_DIR =  paths.get(0) + sub;
		}else if (v == sdcardView) {
			CachePreferences.getInstance().put(false,"CACHE_STORAGE","1");
			CachePreferences.getInstance().put(false,"CACHE_STORAGE_PATH",paths.get(1));

			GlobalConfig.VIDEO_DIR =  paths.get(1) + sub;
		}
		dismiss();
	}

	/**
	 * The value is divided by 1024 at most three times, then truncated to two decimals. For
	 * example, 3,500,000 becomes 3417.97 KB, then 3.3379 MB, then 333 / 100, giving "3.33MB". The
	 * test is strict, so exactly 1024 stays "1024.0B", and anything above GB stays in GB.
	 */
	public String getSize(long size) {
		float sizeF = size;
		String cell = "B";
		if (sizeF > 1024f) {
			sizeF /= 1024f;
			cell = "KB";
		}
		if (sizeF > 1024f) {
			sizeF /= 1024f;
			cell = "MB";
		}
		if (sizeF > 1024f) {
			sizeF /= 1024f;
			cell = "GB";
		}
		return ((int)(sizeF * 100))/100f + cell;
	}


	public static long getAvailableMemorySize(String path) {
		StatFs stat = new StatFs(path);
		// Free space is the block size times the available block count, multiplied as longs.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	public static long getTotalMemorySize(String path) {
		StatFs stat = new StatFs(path);

		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Total capacity follows the same rule, using the full block count.
		return blockSize * totalBlocks;
	}


}
