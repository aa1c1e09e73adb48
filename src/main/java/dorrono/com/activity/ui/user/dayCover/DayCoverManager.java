/*
 * Keeps one process-wide day-cover manager that requests the cover once at init, preloads its
 * blurred and full images through Glide and holds the response in memory. fetchCoverPromise serves
 * that response while it is present and not expired; otherwise it sends a new request whose result
 * goes to DayCoverResponseCapture. showCover feeds either path into DayCoverDisplayer. snapshot
 * renders a view on the application work thread, adds a bottom bar with a QR code and two text
 * lines, and writes a JPEG into a cache directory, settling with the file path. init must run
 * before getInstance or showCover, since both read the static manager field.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.galterix.utils.async.Promise;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.download.DownloadStorage;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.MagicApiResponse;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.util.CommonUtil;

public class DayCoverManager {

    public static final String KEY_DAYCOVER_UNREAD = "daycover_unread";
    static final String TAG = "r";

    private static DayCoverManager manager;
    /**
     * Main-thread handler; DayCoverDisplayer posts its delayed fade-out here so that it runs on
     * the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by loadCover's success callback; while it stays null or expired, fetchCoverPromise sends
     * a new request.
     */
    MagicApiResponse<DayCoverBean> cachedResponse;

    private DayCoverManager(Context context) {
        loadCover(context);
    }

    private void loadCover(Context context) {
        MagicApiRequest.builder(DayCoverBean.class)
                .get(UrlConfig.DAY_COVER)
                .success(response -> {
                    Glide.with(context)
                            .load(response.data.getImage_blurred())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .preload();
                    Glide.with(context)
                            .load(response.data.getImage())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .preload();
                    cachedResponse = response;
                })
                .buildAndStart();
    }


    public static DayCoverManager getInstance() {
        return manager;
    }

    private Promise<MagicApiResponse<DayCoverBean>> getCachedPromise() {
        return Promise.make((Promise.DirectFunction<MagicApiResponse<DayCoverBean>>) locker -> {
            // Rejects with a NullPointerException when there is no response or it has expired, so
            // callers get reject instead of reading absent data.
            if (cachedResponse == null || cachedResponse.data.isExpired()) {
                locker.reject(new NullPointerException("数据不存在"));
            }
            else {
                locker.resolve(cachedResponse);
            }
        });
    }

    public static void init(Context context) {
        // Only the first call creates the manager; the contexts passed to later calls are ignored.
        if (manager == null) {
            manager = new DayCoverManager(context);
        }
    }

    Promise<MagicApiResponse<DayCoverBean>> fetchCoverPromise() {
        if (cachedResponse == null || cachedResponse.data.isExpired()) {
            Promise p2 = MagicApiRequest.builder(DayCoverBean.class)
                    .get(UrlConfig.DAY_COVER)
                    .buildPromise();
            p2.then(new DayCoverResponseCapture(this));
            return p2;
        }

        return getCachedPromise();
    }

    public void showCover(Activity activity, View dayCoverLayout, ViewStub daycoverViewStub, TextView dayCoverDay) {
        // Uses the static instance rather than this; they are the same object once init has run,
        // because the constructor is private.
        getInstance().fetchCoverPromise().then(new DayCoverDisplayer(this, dayCoverDay, dayCoverLayout, daycoverViewStub,activity));
    }

    public Promise<String> snapshot(Context context, View view) {
        // The view is drawn on the work thread's looper; the returned promise is made on the main
        // looper and receives the inner promise through PromiseForwarder.
        Promise<String> promise = Promise.make(new ViewSnapshotTask(this, view, context), MyApplication.getInstance().getWorkThread().getLooper());
        return Promise.make(new PromiseForwarder(this, promise), Looper.getMainLooper());
    }

    void drawBottomBar(Context context, Canvas canvas, View view){
        int viewHeight = view.getHeight();
        int viewWidth = view.getWidth();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.day_cover_qr_code);
        // The bar is the QR bitmap's height plus 15 dp as converted by CommonUtil.dp2px. If that
        // converts to 45 px, a 200 px bitmap gives 245 px, so the bar starts 245 px above the
        // view's bottom edge.
        int offsetHeight = bitmap.getHeight() + CommonUtil.dp2px(context, 15f);
        int startY = viewHeight - offsetHeight;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, startY, 0 + viewWidth, startY + offsetHeight, paint);
        paint.setColor(0xFFc7c7c7);
        // Dashes of 20 px drawn and 20 px skipped, starting 1 px into the pattern, along the bar's
        // top edge.
        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 1));
        canvas.drawLine(0, startY, 0 + viewWidth, startY, paint);
        // The QR code sits 23 dp from the left and is centred vertically, leaving half of the 15
        // dp margin above it and half below.
        canvas.drawBitmap(bitmap, 0 + CommonUtil.dp2px(context, 23f), startY + (offsetHeight - bitmap.getHeight()) / 2, paint);
        paint.setTextSize(CommonUtil.dp2px(context, 11f));
        paint.setAntiAlias(true);

        Rect rect = new Rect();
        // Only the first character is measured; its height places both text lines.
        paint.getTextBounds("感悟人生只需一刻钟", 0, 1, rect);
        int fontHeight = rect.height();

        int leftPadding = 0;

        canvas.drawText("感悟人生只需一刻钟", leftPadding + CommonUtil.dp2px(context, 23f) + bitmap.getWidth() + CommonUtil.dp2px(context, 11f), startY + (offsetHeight - fontHeight) / 2, paint);
        // The second line's baseline is one text height plus 15 raw pixels below the first; both
        // lines start 11 dp to the right of the QR code.
        canvas.drawText("长按识别二维码，下载场库 App", (leftPadding + CommonUtil.dp2px(context, 23f) + bitmap.getWidth() + CommonUtil.dp2px(context, 11f))
                , startY + (offsetHeight - fontHeight) / 2 + fontHeight + 15, paint);
    }

    void saveBitmap(Context context, Promise.Locker<String> locker, Bitmap bitmap){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
        File file;
        // Recycling is possible here because the JPEG bytes, at quality 60, are already in the
        // memory stream.
        bitmap.recycle();
        if (DownloadStorage.isExternalStorageMounted()){
            file = context.getExternalCacheDir();
        }
        else {
            file = context.getCacheDir();
        }

        if (! file.exists()){
            file.mkdirs();
        }
        // The name is fixed, so each snapshot overwrites the previous file.
        file = new File(file, "day_cover_image.jpg");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            outputStream.writeTo(fileOutputStream);
        }
        catch (Exception e){
            e.printStackTrace();
            locker.reject(e);
        }finally {

            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        locker.resolve(file.getAbsolutePath());

    }
}
