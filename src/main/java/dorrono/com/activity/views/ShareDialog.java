/*
 * Bottom-anchored sharing sheet: tapping one of five platform icons builds a share body from the
 * content stored by setContent, hands it to the share library, records click statistics and closes
 * the sheet. The share library reports back through shareResultListener, which records a success
 * statistic and notifies the optional OnShareSuccess callback. setContent must run before any icon
 * is tapped, because doShare reads the links and title it stored.
 */
package dorrono.com.activity.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrono.libs.vmshare.Platform;
import com.dorrono.libs.vmshare.ShareBody;
import com.dorrono.libs.vmshare.ShareManager;
import com.dorrono.libs.vmshare.ShareResultListener;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.ShareLink;
import dorrono.com.activity.entity.StatisticsVideoInfo;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.DorronoStatistics;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = ShareDialog.class.getSimpleName();

    private Window window;

    private View share_container;

    private ShareLink urlList;
    private String picUrl;
    private String title;
    private String shareType;
    private int movieType;
    private int operationType;
    private String summary;
    private String id;
    private String weiboPicUrl;
    private Context context;
    private StatisticsVideoInfo videoInfo;

    private OnShareSuccess onShareSuccess;


    public ShareDialog(Context context) {
        // The dialog style is applied here and init runs at once, so the views and click listeners
        // exist before any setter is called.
        super(context, R.style.ShareDialogStyle);
        this.context = context;
        init();
    }

    public void setStatisParameter(StatisticsVideoInfo videoInfo){
        this.videoInfo = videoInfo;
    }

    /**
     * Only stores the values; urlList must be non-null before a platform icon is tapped, since
     * every branch of doShare reads a link from it.
     */
    public void setContent(String shareType, String title, String picUrl, ShareLink urlList, int movieType, String id, String summary, String weiboPicUrl) {
        this.shareType = shareType;
        this.title = title;
        this.picUrl = picUrl;
        this.urlList = urlList;
        this.movieType = movieType;
        this.operationType = operationType;
        this.summary = summary;
        this.id = id;
        this.weiboPicUrl = weiboPicUrl;
    }

    private void init() {
        setContentView(R.layout.dialog_share_view);
        window = getWindow();
        share_container = window.findViewById(R.id.dialog_share_container);
        window.findViewById(R.id.dialog_share_circle_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_wechat_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_qq_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_qzone_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_vblog_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_close_imageview).setOnClickListener(this);

        LinearLayout layout = (LinearLayout) window.findViewById(R.id.dialog_share_container);
        // Stretches the icon row to the full screen width while its height wraps its content; with
        // bottom gravity this forms a full-width sheet along the lower edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // platName stays null for the close icon and any other view, which skips sharing and
        // statistics; clickID becomes the suffix of the click statistics key.
        String platName = null;
        String clickID= "";
        switch (v.getId()) {
            case R.id.dialog_share_wechat_imageview:
                platName = "Wechat";
                clickID = "sharetoWechat";
                break;
            case R.id.dialog_share_circle_imageview:
                platName = "WechatMoments";
                clickID = "sharetoPYQ";
                break;
            case R.id.dialog_share_qq_imageview:
                platName = "QQ";
                clickID = "sharetoQQ";
                break;
            case R.id.dialog_share_qzone_imageview:
                platName = "QZone";
                clickID = "sharetoQQzone";
                break;
            case R.id.dialog_share_vblog_imageview:
                platName = "SinaWeibo";
                clickID = "sharetoWeibo";
                break;
            case R.id.dialog_share_close_imageview:
                dismiss();
                break;
        }
        if(platName != null) {
            doShare(platName, title, picUrl, urlList);
            // The event key joins the share type and the platform click id, e.g. shareType
            // "detail" with the QQ icon gives "detail_sharetoQQ".
            MyApplication.getInstance().clickStatistics(context, shareType + "_" + clickID);
            DorronoStatistics.detailShare(platName, videoInfo);
        }
        // The sheet closes right after the share starts, so the later dismiss in the success
        // callback relies on the isShowing guard.
        dismiss();
    }

    public void doShare(String type, String title, String picUrl, ShareLink urlList) {
        ShareBody share = new ShareBody();
        share.setSite("V电影");
        // An empty or null summary falls back to the fixed default text; the Moments and Weibo
        // branches replace the content anyway.
        if (TextUtils.isEmpty(summary)) {
            share.setContent("分享自#V电影#android客户端");
        } else {
            share.setContent(summary);
        }
        share.setImageUrl(picUrl);

        // Each branch fills title and links from that platform's own entry in urlList; a type
        // matching none of the five names shares nothing.
        if (type.equals("WechatMoments")) {
            // Moments shares only title, image and link, so the content set above is cleared.
            share.setContent("");
            share.setTitle(title);
            share.setUrl(urlList.getWeixin());
            share.setTitleUrl(urlList.getWeixin());
            ShareManager.newInstance().shareWechatCircle(share,shareResultListener);

        } else if (type.equals("Wechat")) {
            share.setTitle(title);
            share.setUrl(urlList.getWeixin());
            share.setTitleUrl(urlList.getWeixin());
            ShareManager.newInstance().shareWechat(share,shareResultListener);

        } else if (type.equals("QQ")) {
            share.setTitle(title);
            share.setUrl(urlList.getQq());
            share.setTitleUrl(urlList.getQq());
            ShareManager.newInstance().shareQQ(share,shareResultListener);

        } else if (type.equals("QZone")) {
            share.setTitle(title);
            share.setSiteUrl(urlList.getQzone());
            share.setUrl(urlList.getQzone());
            share.setTitleUrl(urlList.getQzone());
            ShareManager.newInstance().shareQZone(share,shareResultListener);

        } else if (type.equals("SinaWeibo")) {
            // Weibo uses its own picture and puts title and link into one text, e.g. title "T" and
            // link L give "T | L" followed by the fixed suffix; no separate title is set.
            share.setImageUrl(weiboPicUrl);
            share.setContent(String.format("%s | %s （分享自@V电影 android客户端）", title, urlList.getSweibo()));
            share.setUrl(urlList.getSweibo());
            share.setTitleUrl(urlList.getSweibo());
            ShareManager.newInstance().shareSina(share, shareResultListener);
        }
    }


    /**
     * Only success triggers statistics, the callback and dismissal; failure just shows a toast and
     * cancel only logs.
     */
    private ShareResultListener shareResultListener = new ShareResultListener() {
        @Override
        public void onSuccess(Platform platform) {
            Logger2.info(TAG, "onComplete : " + platform);
            // The platform is turned back into the same name onClick used, so this record matches
            // the click that started the share.
            DorronoStatistics.statistics(movieType, 11, id, platformTransformDown(platform));
            if (onShareSuccess != null){
                onShareSuccess.onSuccess();
            }
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void onFail(Platform platform) {
            Logger2.info(TAG, "onError ： " + platform);
            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(Platform platform) {
            Logger2.info(TAG, "onCancel ： " + platform);
        }
    };


    /**
     * Maps the five Platform values to the names doShare accepts; any other value yields an empty
     * string, and a null platform throws in the switch.
     */
    public String platformTransformDown(Platform platform) {
        String s = "";
        switch (platform) {
            case QQ:
                s = "QQ";
                break;
            case QZONE:
                s = "QZone";
                break;
            case WEIXIN:
                s = "Wechat";
                break;
            case SINA:
                s = "SinaWeibo";
                break;
            case WEIXIN_CIRCLE:
                s = "WechatMoments";
                break;
        }
        return s;
    }

    @Override
    public void dismiss() {
        // Dismissal can be requested twice (in onClick and again in onSuccess), so this guard
        // turns the second call into a no-op.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void setOnShareSuccess(OnShareSuccess onShareSuccess) {
        this.onShareSuccess = onShareSuccess;
    }

    public interface OnShareSuccess {
        public void onSuccess();
    }
}
