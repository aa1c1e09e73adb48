/*
 * Builds a small record of post id, name, duration and video type from three kinds of detail
 * result, with one static factory for each source. Duration is always turned into text by string
 * concatenation. The first two factories catch any exception and return a partly filled record,
 * while the third lets exceptions reach its caller.
 */
package dorrono.com.activity.entity;

import androidx.annotation.NonNull;

import dorrono.com.activity.videoplay.videobean.VideoDetailResult;

public class StatisticsVideoInfo {
    private String postid;
    private String name;
    private String duration;
    private String videoType;

    /***
     * 首页详情视频数据转换
     */
    public static StatisticsVideoInfo movieDetailTransformVideoInfo(MovieDetail result,int qualityType,String videoType){
        StatisticsVideoInfo statisticsVideoInfo = new StatisticsVideoInfo();
        try {
            statisticsVideoInfo.setPostid(result.getPostid());
            statisticsVideoInfo.setName(result.getTitle());
            statisticsVideoInfo.setVideoType(videoType);
            // qualityType is used as an index into the content's video list. If it is out of
            // range, or a getter on that path returns null, the exception is caught after postid,
            // name and videoType are already set, so only duration stays null.
            statisticsVideoInfo.setDuration(""+result.getContent().getVideo().get(qualityType).getDuration());
        }catch (Exception e){
            e.printStackTrace();
        }
        return statisticsVideoInfo;
    }

    /***
     * 系列详情视频数据转换
     */
    public static StatisticsVideoInfo seriesDetailTransformVideoInfo(SeriesDetail.Post result,String videoType){
        StatisticsVideoInfo statisticsVideoInfo = new StatisticsVideoInfo();
        try {
            // The series post id, not a plain post id, becomes the record's postid.
            statisticsVideoInfo.setPostid(result.getSeries_postid());
            statisticsVideoInfo.setName(result.getTitle());
            statisticsVideoInfo.setVideoType(videoType);
            statisticsVideoInfo.setDuration(""+result.getDuration());
        }catch (Exception e){
            e.printStackTrace();
        }
        return statisticsVideoInfo;
    }

    /***
     * 视频页详情数据转换
     */
    public static StatisticsVideoInfo videoDetailTransformVideoInfo(@NonNull VideoDetailResult result){
        StatisticsVideoInfo statisticsVideoInfo = new StatisticsVideoInfo();
        statisticsVideoInfo.setPostid(result.getPostid());
        statisticsVideoInfo.setName(result.getTitle());
        // Only the first category becomes the type; with a null or empty list, videoType stays
        // null.
        if(result.getCate()!=null&&result.getCate().size()>0){
            statisticsVideoInfo.setVideoType(result.getCate().get(0));
        }
        statisticsVideoInfo.setDuration(""+result.getDuration());
        return statisticsVideoInfo;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPostid() {
        return postid;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPostid(String postid) {
        this.postid = postid;
    }
    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
