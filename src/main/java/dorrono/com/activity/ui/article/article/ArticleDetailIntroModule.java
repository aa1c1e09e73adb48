/*
 * Fills the article segment with the items of the detail screen. bindData reads the adapter, title
 * segment and video detail from the hosting ArticleDetailActivity. It then adds a centered title
 * item (408), one item per format_content entry chosen by its type string, and the editor profile
 * (407) when present. Every addition happens between setBatching(true) and setBatching(false), so
 * those activity fields must be set before the call.
 */
package dorrono.com.activity.ui.article.article;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

import dorrono.com.activity.ui.adapter.SegmentAdapter;
import dorrono.com.activity.videoplay.videobean.ArticleContentBean;
import dorrono.com.activity.videoplay.videobean.ArticleTextBean;
import dorrono.com.activity.videoplay.videobean.ArticleVideoBean;
import dorrono.com.activity.videoplay.videobean.VideoBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;
import dorrono.com.activity.videoplay.videobean.VideoDetailUserProfileBean;

public class ArticleDetailIntroModule extends LifeCycleModule {
    private ArticleDetailAdapter mAdapter;
    private VideoDetailResult mVideoDetail;
    private SegmentAdapter.Segment mSegmentList;

    protected ArticleDetailIntroModule(FragmentManager fm) {
        super(fm);
    }

    /**
     * Obtains the module for this activity through ModuleLoader.
     */
    public static ArticleDetailIntroModule get(Activity activity) {
        return ModuleLoader.get(activity, ArticleDetailIntroModule.class);
    }

    public void bindData(boolean hasVideo) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ArticleDetailActivity)) {
            throw new IllegalArgumentException("only support ArticleDetailActivity type");
        }

        ArticleDetailActivity articleDetailActivity = (ArticleDetailActivity) activity;
        mAdapter = articleDetailActivity.adapter;
        mSegmentList = articleDetailActivity.titleSegment;
        mVideoDetail = articleDetailActivity.videoDetail;

        mAdapter.setBatching(true);
        List<ArticleContentBean> formatContent = mVideoDetail.getFormat_content();
        String mainTitle = mVideoDetail.getTitle();

        final String normalText = "normal";
        final String title = "title";
        final String list = "list";
        final String quote = "quote";
        final String video = "video";
        final String image = "image";

        ArticleContentBean<ArticleTextBean> titleTextBean = new ArticleContentBean<>();
        ArticleTextBean articleTextBean = new ArticleTextBean();
        articleTextBean.setAlign("center");
        titleTextBean.setAttr(articleTextBean);
        titleTextBean.setContent(mainTitle);
        // The title item is added before any content item, even when the title or the content is
        // missing.
        mSegmentList.addItem(408, titleTextBean);


        // With null or empty content, only the title and the optional profile are added.
        if (formatContent != null && !formatContent.isEmpty()) {

            // Entries whose type matches none of the six strings are skipped.
            for (ArticleContentBean contentBean : formatContent) {
                String type = contentBean.getType();

                if (normalText.equals(type)) {
                    mSegmentList.addItem(401, contentBean);
                } else if (title.equals(type)) {
                    mSegmentList.addItem(402, contentBean);
                } else if (list.equals(type)) {
                    mSegmentList.addItem(403, contentBean);
                } else if (quote.equals(type)) {
                    // The bean is changed in place, so binding the same bean twice would wrap its
                    // content in quotes twice.
                    contentBean.setContent("“" + contentBean.getContent() + "”");
                    mSegmentList.addItem(404, contentBean);
                } else if (video.equals(type)) {
                    List<VideoBean> contentVideoList = mVideoDetail.getContent_video();
                    ArticleVideoBean articleVideoBean = (ArticleVideoBean) contentBean.getAttr();

                    // The index arrives as a string; a non-numeric value makes parseInt throw
                    // NumberFormatException out of bindData.
                    int position = Integer.parseInt(articleVideoBean.getIndex());
                    // the first video is already shown at the top when the article has one
                    if (hasVideo && position == 0) {
                        continue;
                    }

                    // Indexes outside content_video are skipped: with three videos, index 3 adds
                    // nothing. The item added is the VideoBean from content_video, not the content
                    // entry itself.
                    if (position >= 0 && position < contentVideoList.size()) {
                        mSegmentList.addItem(406, contentVideoList.get(position));
                    }


                } else if (image.equals(type)) {
                    mSegmentList.addItem(405, contentBean);
                }

            }

        }

        VideoDetailUserProfileBean profileBean = mVideoDetail.getEditor();

        if (profileBean != null) {
            // The article's publish time is copied onto the editor bean before the bean is added.
            profileBean.setPublish_time(mVideoDetail.getPublish_time());
            mSegmentList.addItem(407, profileBean);
        }


        mAdapter.setBatching(false);


    }
}
