/*
 * Search response made of a filter block with category and type options, a list of order options,
 * recommended keywords and the result list. SearchContent is a BaseListBean of
 * FaxianMovieResource, so search hits use the same movie card class as the discovery page.
 */
package dorrono.com.activity.entity;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResult
{
	private FilterBean                filter;
	private List<SearchFilterBean>    order;
	private List<SearchKeywordBean>   recommend_keywords;
	/**
	 * SearchResult.SearchContent names the nested class below; inside this class the short name
	 * would resolve the same way.
	 */
	private SearchResult.SearchContent result;

	public SearchResult.FilterBean getFilter()
	{
		return filter;
	}

	public List<SearchFilterBean> getOrder()
	{
		return order;
	}

	public List<SearchKeywordBean> getRecommend_keywords()
	{
		return recommend_keywords;
	}

	public SearchResult.SearchContent getResult()
	{
		return result;
	}

	public void setFilter(SearchResult.FilterBean filter)
	{
		this.filter = filter;
	}

	public void setOrder(List<SearchFilterBean> order)
	{
		this.order = order;
	}

	public void setRecommend_keywords(List<SearchKeywordBean> recommend_keywords)
	{
		this.recommend_keywords = recommend_keywords;
	}

	public void setResult(SearchResult.SearchContent result)
	{
		this.result = result;
	}

	/**
	 * Static nested, so it can be built without a SearchResult instance, unlike the inner section
	 * classes of FaxianListResult.
	 */
	public static class FilterBean
	{
		private List<SearchCateFilterBean> cate;
		private List<SearchFilterBean>     type;

		public List<SearchCateFilterBean> getCate()
		{
			return cate;
		}

		public List<SearchFilterBean> getType()
		{
			return type;
		}

		public void setCate(List<SearchCateFilterBean> cate)
		{
			this.cate = cate;
		}

		public void setType(List<SearchFilterBean> type)
		{
			this.type = type;
		}
	}

	public static class SearchContent extends BaseListBean<FaxianMovieResource>
	{

	}
}
