package dorrono.com.activity.entity;

/**
 * DeepV列表
 */
public class DeepVListResult extends BaseListBean<FaxianMovieResource>
{
}
