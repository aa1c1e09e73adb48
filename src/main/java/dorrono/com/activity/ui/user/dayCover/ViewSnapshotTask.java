/*
 * Draws the view into an ARGB_8888 bitmap of its current size. The manager then paints the bottom
 * bar on the same canvas and saves the bitmap, which settles the locker with the file path or an
 * error.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import me.galterix.utils.async.Promise;

class ViewSnapshotTask implements Promise.DirectFunction<String> {
    final DayCoverManager owner;
    final View view;
    final Context context;

    ViewSnapshotTask(DayCoverManager owner, View view, Context context){
        this.owner = owner;
        this.view = view;
        this.context = context;
    }

    @Override
    public void run(Promise.Locker<String> locker) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out yet reports 0 width or height; it is rejected rather
        // than drawn.
        if (width > 0 && height > 0){
            Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            if (bitmap == null){
                locker.reject(new Exception("创建位图错误"));
            }
            else {
                owner.drawBottomBar(context, canvas, view);
                owner.saveBitmap(context, locker, bitmap);
            }
        }
        else {
            locker.reject(new Exception("视图尺寸异常"));
        }
    }
}
