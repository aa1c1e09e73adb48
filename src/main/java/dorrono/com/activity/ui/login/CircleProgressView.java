/*
 * Shows a countdown ring: a translucent grey disc with a centred label, and a white arc that fills
 * clockwise from the top until a callback fires. The constructor reads the duration, label and
 * size from XML attributes. Nothing is drawn until initView runs: it sizes the arc's rectangle,
 * starts a daemon Timer that raises the angle each tick, and makes a click end the countdown
 * early. Timer ticks run off the UI thread, so they call postInvalidate to redraw and pass
 * completion through a Handler.
 */
package dorrono.com.activity.ui.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import dorrono.com.activity.R;
import dorrono.com.activity.util.ScreenUtil;

/**
 * *******************************************
 *
 * @desc item 带进度的按钮
 * **************************************
 */
public class CircleProgressView extends View {
    /**
     * Kept so the constructor can read the styled attributes.
     */
    private Context mContext;

    /**
     * Arc bounds; null until initView, which onDraw relies on through isShow.
     */
    private RectF mRectF;//画圆所在的矩形区域
    private Paint mPaint;//画笔对象

    /**
     * Replaced in the constructor by 2dp converted to pixels.
     */
    private int mCircleLineStrokeWidth = 2; // 画笔宽度

    /**
     * Arc sweep in degrees; written by the timer thread and read by onDraw.
     */
    private int currentProgress = 0; // 跳的当前的度数
    /**
     * Degrees added per tick, computed in initView with integer division.
     */
    private int perPogress; // 每个间隔提高的度数
    private Timer mTimer; // 定时跳转
    private final int mDuration; // 从0-->到360度的时间, 单位秒
    private int tickTime = 50; // 进度增加的间隔时间，单位毫秒
    /**
     * Side of the square area, in pixels, used for both the disc and the arc bounds.
     */
    private int length; // 控件的长和高
    /**
     * Set by initView; while false onDraw draws nothing.
     */
    private boolean isShow = false; // 进度未开始不显示
    private String mText; // 显示文字

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Attributes are read by index below: 0 is duration, 1 is text, 2 is size in dp.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.CircleProgressView, 0, 0);

        mDuration = array.getInt(0, 3);
        mText = array.getString(1);
        length = ScreenUtil.dp2px(array.getInt(2, 36));
        mCircleLineStrokeWidth = ScreenUtil.dp2px(2.0F);

        // The TypedArray must be recycled once its values are read.
        array.recycle();
    }

    /**
     * 移除完成回调
     */
    public void removeListener() {
        // Afterwards neither the timer end nor a click calls back.
        mListener = null;
    }

    private onFinishListener mListener;

    public void initView(onFinishListener listener) {
        mListener = listener;
        isShow = true;
        // Integer arithmetic: with the defaults, 50 * 360 / 3 / 1000 = 6 degrees per tick, so
        // progress passes 360 on the 61st tick, about 3.05 s.
        perPogress = tickTime * 360 / mDuration / 1000;
        mRectF = new RectF();
        mPaint = new Paint();
        int space = ScreenUtil.dp2px(2.0F);
        // Inset by half the stroke plus a 2dp gap so the stroke stays inside the view; with a 2dp
        // stroke each edge moves in 3dp.
        mRectF.left = mCircleLineStrokeWidth / 2 + space;
        mRectF.top = mCircleLineStrokeWidth / 2 + space;
        mRectF.right = length - mCircleLineStrokeWidth / 2 - space;
        mRectF.bottom = length - mCircleLineStrokeWidth / 2 - space;

        // Created on the thread calling initView; the timer thread posts here so the callback runs
        // on this thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dropping the click listener keeps a later click from firing the callback a
                // second time.
                CircleProgressView.this.setOnClickListener(null);
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                currentProgress = currentProgress + perPogress;
                // A sweep of exactly 360 is still drawn; only the next tick ends the countdown.
                if (currentProgress > 360) {
                    handler.sendEmptyMessage(0);
                    mTimer.cancel();
                } else {
                    CircleProgressView.this.postInvalidate();
                }
            }
        };
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, tickTime, tickTime);

        // A click stops the timer and finishes at once, skipping the rest of the countdown.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimer.cancel();
                CircleProgressView.this.setOnClickListener(null);
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShow) {
            //需要注意的是，这里是为画笔开启抗锯齿
            mPaint.setAntiAlias(true);
            mPaint.setColor(0x7f666666);//设置画笔颜色
            mPaint.setStyle(Paint.Style.FILL);//设置填充样式
            canvas.drawColor(Color.TRANSPARENT);
            // Disc fills the full square, with its centre and radius both at length / 2.
            canvas.drawCircle(length / 2, length / 2, length / 2, mPaint);

            int size = ScreenUtil.dp2px(9.0F);
            mPaint.setTextSize(size);
            // mText must come from the attribute, since its length is read here.
            int width = (int) mPaint.measureText(mText, 0, mText.length());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            // Horizontally centred; the baseline sits half the text size below the centre to
            // roughly centre the text vertically.
            canvas.drawText(mText, length / 2 - width / 2, length / 2 + size / 2, mPaint);

            mPaint.setStrokeWidth(mCircleLineStrokeWidth);//设置画笔宽度
            mPaint.setStyle(Paint.Style.STROKE);//设置空心
            mPaint.setColor(Color.WHITE);//设置画笔的颜色
            //“圆弧”的Path需要用到RectF
            canvas.drawArc(mRectF, -90, currentProgress, false, mPaint);
        }
    }

    public interface onFinishListener {
        void onFinish();
    }
}
