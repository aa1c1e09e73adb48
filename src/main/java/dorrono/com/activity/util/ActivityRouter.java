/*
 * Static navigation helpers that turn a tapped feed card, or a bare id, into an Intent for the
 * matching screen, log click statistics on the way, and can add a shared-element cover animation.
 * openCardResource is the dispatcher: advertisements go to openAdvertisement, and other cards
 * branch first on their show type and then on a banner or ad sub-type, ending in the open* methods
 * below. A video launch with a cover view stores a snapshot of that cover in the static
 * coverBitmap. The next applyCoverBitmap call shows that snapshot and then clears it. Methods that
 * take a request code start for a result only when the code is zero or more.
 */
package dorrono.com.activity.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.AdExtraData;
import dorrono.com.activity.entity.BaseCardResource;
import dorrono.com.activity.entity.CateInfo;
import dorrono.com.activity.entity.FaxianAdvertisement;
import dorrono.com.activity.entity.FaxianBannerResource;
import dorrono.com.activity.entity.FaxianClassicResource;
import dorrono.com.activity.entity.FaxianMovieResource;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.ui.ClassicResourceWebViewActivity;
import dorrono.com.activity.ui.article.article.ArticleDetailActivity;
import dorrono.com.activity.ui.main.BackStageListActivity;
import dorrono.com.activity.ui.main.ChannelListActivity;
import dorrono.com.activity.ui.main.SeriesListActivity;
import dorrono.com.activity.ui.user.LoginActivity2;
import dorrono.com.activity.videoplay.LandScapeVideoActivity;
import dorrono.com.activity.videoplay.VideoDetailActivity;
import dorrono.com.activity.videoplay.real.RealLandScapeVideoActivity;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;

public class ActivityRouter {

    /**
     * Snapshot passed from openVideoDetailWithCover to the next applyCoverBitmap call, or null
     * when none is pending. Because it is static, a second launch before that call replaces the
     * first snapshot.
     */
    private static Bitmap coverBitmap;

    /**
     * The class holds only static methods, so no instance is ever made.
     */
    private ActivityRouter() {
    }

    /**
     * Component tried first by openInBrowser. On devices without it, the fallback there sends an
     * implicit intent instead.
     */
    public static final String BROWSER_PACKAGE_NAME = "com.android.browser";
    public static final String BROWSER_CLASS_NAME = "com.android.browser.BrowserActivity";

    /**
     * 打开一个卡片资源
     */
    public static void openCardResource(Activity context, BaseCardResource cardResource, View view) {

        // Ads are checked before the show type, so an advertisement never reaches the show-type
        // switch, whatever its show type value.
        if (cardResource instanceof FaxianAdvertisement) {
            openAdvertisement(context, (FaxianAdvertisement) cardResource, view);
            return;
        }
        // The show type picks the card subclass. Each case casts to the subclass it expects, so
        // the show type and the class must agree or the cast throws ClassCastException. Values
        // with no case fall to default and open nothing.
        int showType = cardResource.getShowtype();
        switch (showType) {
            case 1:
                //处理Banner资源
                FaxianBannerResource banner = (FaxianBannerResource) cardResource;
                FaxianBannerResource.ExtraBannerData data = banner.getExtra_data();

                int type = data.getType();
                String param = data.getApp_banner_param();

                // An invalid type or an empty parameter is logged and dropped before anything
                // opens or is tracked.
                if (FaxianBannerResource.ExtraBannerData.isInValidType(type)) {
                    Logger2.logMessage("invalid banner type!!!");
                    return;
                }
                if (TextUtils.isEmpty(param)) {
                    Logger2.logMessage("invalid banner Param!!!");
                    return;
                }
                int index = banner.getIndex();
                // serials is the category label sent with the click. A type with no case returns
                // from the inner default, so no click is tracked for it.
                String serials = "";
                switch (type) {
                    case 1:
                        openActiveWebPage(context, param);
                        serials = "网页";
                        break;
                    case 2:
                        // Type 2 opens an article or a video depending on the album flag, and both
                        // are tracked with the same label.
                        if (banner.getExtra_data().isAlbum()) {
                            openArticle(context, param);
                        } else {
                            openVideoWithCover(context, param, view);
                        }
                        serials = "影片";
                        break;
                    case 3:
                        openArticleDetail(context, param);
                        serials = "幕后";
                        break;
                    case 4:
                        // For tag banners the parameter is the tag id, and the banner's tag name
                        // becomes the channel title.
                        String name = data.getTag_name();
                        openTagChannel(context, name, param);
                        serials = "标签";
                        break;
                    default:
                        return;
                }
                // Reached only after one of the handled types, with the banner position taken from
                // getIndex.
                StatisticsTracker.trackBannerClick(index, serials);
                break;
            case 3:
                // Classic resources open in a web view with the page URL plus the id, title and
                // first category name. The name stays empty when the category list is null or
                // empty.
                FaxianClassicResource classicResource = (FaxianClassicResource) cardResource;
                String id = classicResource.getPostid();
                String title = classicResource.getTitle();
                List<CateInfo> cates = classicResource.getCate();
                String catename = "";
                if (cates != null && cates.size() > 0) {
                    catename = cates.get(0).getCatename();
                }

                Bundle args = new Bundle();
                args.putString("URL_KEY", classicResource.getUrl());
                args.putString("video_id", id);
                args.putString("video_name", title);
                args.putString("video_cate", catename);

                Intent intent = new Intent(context, ClassicResourceWebViewActivity.class);

                intent.putExtras(args);
                context.startActivity(intent);

                // Uses the same id, title and category name that were put into the extras above.
                StatisticsTracker.trackClassicVideoClick(id, title, catename);
                break;
            case 2:
            case 4:
            case 5:
            case 7:
                // Show types 2, 4, 5 and 7 are movie cards opened as video detail, with the card
                // view used for a cover transition when it holds a cover image.
                FaxianMovieResource movieResource = (FaxianMovieResource) cardResource;
                openVideoWithCover(context, movieResource.getPostid(), view);
                String id_ = movieResource.getPostid();
                String title_ = movieResource.getTitle();

                // Only show types 4 and 5 record a hot-list click, with the first category name
                // (or an empty string) and the hot index.
                if (showType == 4 || showType == 5) {
                    int hotIndex = movieResource.getHotIndex();
                    List<CateInfo> infos = movieResource.getCates();
                    String catName = "";
                    if (infos != null && infos.size() > 0) {
                        catName = infos.get(0).getCatename();
                    }
                    StatisticsTracker.trackHotVideoClick(id_, title_, catName, hotIndex);
                }

                // Apart from the show type, the resource type can add a section click: 7 tracks a
                // home-category click and 8 a tag click, both with the section title; other values
                // add nothing.
                int subShowType = movieResource.getResource_type();
                if (subShowType == 7) {
                    StatisticsTracker.trackHomeCategoryClick(id_, title_, movieResource.getSectionTitle());
                } else if (subShowType == 8) {
                    StatisticsTracker.trackTagVideoClick(id_, title_, movieResource.getSectionTitle());
                }
                break;
            case 6:
            case 9:
                // Show types 6 and 9 open the post as an article, and only 6 tracks an album
                // click.
                FaxianMovieResource article = (FaxianMovieResource) cardResource;
                openArticle(context, article.getPostid());
                if (showType == 6) {
                    StatisticsTracker.trackAlbumClick(article.getTitle());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens the shared channel list for a category. openTagChannel and openChannelByTab fill the
     * same bundle keys, so only paramterKey and path tell the three channel kinds apart.
     */
    public static void openCategoryChannel(Activity activity, String title, String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString("catename", title);
        bundle.putString("paramterKey", "cateid");
        bundle.putString("cateParamterVal", categoryId);
        bundle.putString("path", "post/getPostInCate");

        ActivityUtil.next(activity, ChannelListActivity.class, bundle, 100);
    }

    public static void openSeriesList(Activity activity, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);

        ActivityUtil.next(activity, SeriesListActivity.class, bundle, 102);
    }

    public static void openTagChannel(Activity activity, String title, String tageId) {
        Bundle bundle = new Bundle();
        bundle.putString("catename", title);
        bundle.putString("paramterKey", "tagid");
        bundle.putString("cateParamterVal", tageId);
        bundle.putString("path", "tag/getPostByTag");

        ActivityUtil.next(activity, ChannelListActivity.class, bundle, 100);
    }

    /**
     * The -1 request code makes openVideoDetailWithCover call startActivity rather than
     * startActivityForResult, and the null cover skips the transition.
     */
    public static void openVideoDetailDefault(Activity activity, String postId) {
        openVideoDetailForResult(activity, postId, -1);
    }

    public static void openActiveWebPage(Activity context, String url) {
        Intent intent = new Intent(context, ActiveWebViewActivity.class);

        // URL_KEY is the same extra name used by openSeriesWebPage and the classic-resource web
        // view.
        intent.putExtra("URL_KEY", url);

        context.startActivity(intent);
    }

    /**
     * Targets the stock browser component directly. If it is absent, the intent is sent again
     * without a component so any browser can handle it; if none exists, the click does nothing.
     */
    private static void openInBrowser(Activity activity, String uriString) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(uriString);
        intent.setData(uri);
        try {
            intent.setClassName(BROWSER_PACKAGE_NAME, BROWSER_CLASS_NAME);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the component turns the intent back into an implicit ACTION_VIEW for the
            // same URI.
            intent.setComponent(null);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void openVideoDetailForResult(Activity activity, String postId, int requestCode) {
        openVideoDetailWithCover(activity, postId, requestCode, null);
    }

    /**
     * The extras come from the landscape player's IntentBuilder, but the real landscape activity
     * is started, with playback over metered networks turned off.
     */
    public static void openRealLandscapeVideo(Activity activity, String title, String playUrl) {
        ActivityUtil.next(activity, RealLandScapeVideoActivity.class,
                new LandScapeVideoActivity.IntentBuilder()
                        .setUrl(playUrl)
                        .setAllowMeteredNetwork(false)
                        .setTitle(title)
                        .build(),
                100);
    }

    public static void openArticleDetail(Activity activity, String postId) {
        openArticleDetailForResult(activity, postId, -1);
    }

    public static void openSeriesWebPage(Activity activity, String seriesId) {
        Intent intent = new Intent(activity, ActiveWebViewActivity.class);
        // String.format fills the series id into the base series URL pattern from UrlConfig.
        String url = String.format(UrlConfig.HTTP_BASE_SERIES_URL, seriesId);
        intent.putExtra("URL_KEY", url);
        activity.startActivity(intent);
    }

    /**
     * A negative request code means a plain start. Zero or more starts for a result, which comes
     * back to the caller's onActivityResult with that code.
     */
    public static void openArticleDetailForResult(Activity activity, String postId, int requestCode) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("video_id", postId);
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void openLoginForResult(Activity activity) {

        Intent intent = new Intent(activity, LoginActivity2.class);
        // Always starts for a result, so the login outcome comes back to this activity's
        // onActivityResult with request code 2033.
        activity.startActivityForResult(intent, 2033);
    }

    private static void openAdvertisement(Activity activity, FaxianAdvertisement advertisement, View view) {
        // Ads without extra data are ignored silently, unlike an invalid type or an empty
        // parameter, which are logged below.
        AdExtraData extra_data = advertisement.getExtra_data();
        if (extra_data == null) {
            return;
        }
        int type = extra_data.getType();
        String param = extra_data.getParam();

        if (AdExtraData.isInValidType(type)) {
            Logger2.logMessage("invalid adType!!!");
            return;
        }
        if (TextUtils.isEmpty(param)) {
            Logger2.logMessage("invalid adParam!!!");
            return;
        }

        // serials stays null when no case matches, and that skips both tracking calls below.
        String serials = null;
        switch (type) {
            case 1://视频
                openVideoWithCover(activity, param, view);
                serials = "影片";
                break;
            case 2://专题
                openArticle(activity, param);
                serials = "专题";
                break;
            case 3://网页(内嵌)
                openActiveWebPage(activity, param);
                serials = "网页（内嵌）";
                break;
            case 4:
                //网页(系统)
                openInBrowser(activity, param);
                serials = "网页（系统浏览器）";
                break;
        }

        if (serials != null) {
            // Banner ads use the banner position label. Other ads use the today label followed by
            // the ad index, so index 2 gives that label with 2 appended.
            String positionTitle = advertisement.isBanner() ? "首页Banner" : "今日位置" + advertisement.getIndex();
            StatisticsTracker.trackAdClick(param, positionTitle, serials);
            // Records the ad id, with 2 as the last argument for banner ads and 3 for all others.
            DorronoStatistics.statistics(10, 1, advertisement.getAd_id(), advertisement.isBanner() ? 2L : 3L);
        }
    }

    public static void openBackStageList(Activity activity) {
        ActivityUtil.next(activity, BackStageListActivity.class, null, 101);
    }

    public static void openChannelByTab(Activity activity, String title, String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString("catename", title);
        bundle.putString("paramterKey", "tab");
        bundle.putString("cateParamterVal", tabId);
        bundle.putString("path", "post/getPostByTab");

        ActivityUtil.next(activity, ChannelListActivity.class, bundle, 100);
    }

    /**
     * The shared-element transition needs API 21 or later and a non-null cover. Otherwise
     * transitionBundle stays null and the start behaves like a plain one.
     */
    public static void openVideoDetailWithCover(Activity activity, String postId, int requestCode, @Nullable ImageView cover) {
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra("video_id", postId);

        Bundle transitionBundle = null;

        if (cover != null && Build.VERSION.SDK_INT >= 21) {
            // The started screen must give its matching view this same transition name for the
            // shared-element animation to pair the two views.
            String transitionName = "videoCover";
            List<Pair<View, String>> pairs = new ArrayList<>();

            pairs.add(new Pair<View, String>(cover, transitionName));

            transitionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    pairs.toArray(new Pair[pairs.size()])
            ).toBundle();

            // The view's color filter is removed while the drawable is captured and then put back,
            // so coverBitmap holds the image without that filter.
            ColorFilter filter = cover.getColorFilter();
            cover.clearColorFilter();
            Drawable drawable = cover.getDrawable();
            coverBitmap = toCoverBitmap(cover.getResources(), drawable);
            cover.setColorFilter(filter);
        }
        if (requestCode < 0) {
            activity.startActivity(intent, transitionBundle);
        } else {
            activity.startActivityForResult(intent, requestCode, transitionBundle);
        }
    }

    /**
     * The container can be the cover ImageView itself or a parent holding a view with id
     * video_cover_id, and it must be non-null. When no such child exists, findViewById returns
     * null and the plain launch is used.
     */
    public static void openVideoWithCover(Activity activity, String postId, View container) {
        ImageView cover;
        if (container instanceof ImageView) {
            cover = (ImageView) container;
        } else {
            cover = (ImageView) container.findViewById(R.id.video_cover_id);
        }
        if (cover != null) {
            openVideoDetailWithCover(activity, postId, -1, cover);
        } else {
            openVideoDetailDefault(activity, postId);
        }
    }

    /**
     * Passes a prepared VideoDetailResult instead of an id; it travels whole under the
     * video_detail extra.
     */
    public static void openVideoDetailResult(Activity activity, VideoDetailResult detailConfig) {
        openVideoDetailResultForResult(activity, detailConfig, -1);
    }

    public static void openVideoDetailResultForResult(Activity activity, VideoDetailResult detailConfig, int requestCode) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        // This putExtra overload compiles only because VideoDetailResult is Parcelable or
        // Serializable.
        intent.putExtra("video_detail", detailConfig);

        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void openArticle(Activity activity, String postId) {
        openArticleForResult(activity, postId, -1);
    }

    /**
     * Builds the same intent as openArticleDetailForResult: the article detail screen with the id
     * under video_id.
     */
    public static void openArticleForResult(Activity activity, String postId, int requestCode) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("video_id", postId);
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Puts the pending snapshot into each non-null view, center-cropped and made visible, with the
     * same Bitmap object shared by all of them. If no snapshot is pending, the loop stops at the
     * first non-null view and nothing changes.
     */
    public static void applyCoverBitmap(ImageView... imageViews) {

        for (ImageView imageView : imageViews) {
            if (imageView == null) {
                continue;
            }
            Bitmap coverBitmap = ActivityRouter.coverBitmap;
            if (coverBitmap == null) {
                break;
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(coverBitmap);
        }
        // Cleared even when nothing was applied, so a snapshot is offered at most once and the
        // static reference is dropped.
        ActivityRouter.coverBitmap = null;
    }

    /**
     * Bitmap drawables return their own bitmap rather than a copy, and color drawables fall back
     * to 10 by 10. State lists recurse into their current state. Any other drawable falls back to
     * a 16:9 size at screen width. These fallback sizes apply only when the drawable has neither
     * an intrinsic size nor bounds.
     */
    public static Bitmap toCoverBitmap(Resources resources, Drawable drawable) {
        if (drawable == null || resources == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            return drawToBitmap(drawable, 10, 10, Bitmap.Config.RGB_565);
        } else if (drawable instanceof StateListDrawable) {
            // getCurrent can be null when no state is selected, and the null check above then
            // returns null.
            return toCoverBitmap(resources, ((StateListDrawable) drawable).getCurrent());
        } else {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int width = metrics.widthPixels;
            // Integer division: a screen 1080 pixels wide gives 1080 * 9 / 16 = 607.
            int height = width * 9 / 16;
            return drawToBitmap(drawable, width, height, Bitmap.Config.RGB_565);
        }
    }

    public static Bitmap drawToBitmap(Drawable drawable, int defWidth, int defHeight, Bitmap.Config config) {
        if (drawable == null) {
            return null;
        }

        // The size is taken from the intrinsic size, then the current bounds, then the defaults,
        // each used only when both sides are positive.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = drawable.getBounds().width();
            height = drawable.getBounds().height();
            if (width <= 0 || height <= 0) {
                width = defWidth;
                height = defHeight;
            }
        }

        // RGB_565 has no alpha channel, so transparent parts of the drawable come out black.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        // setBounds overwrites the drawable's own bounds, and those bounds are shared with any
        // view currently showing this drawable.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
