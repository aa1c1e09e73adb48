/*
 * Describes the whole discovery page response, with one field per section: plain card sections for
 * banner, album, deepv and today; lists of category and tag sections; and classic, hot and posts
 * sections. Each section type is an empty or near-empty subclass of FaxianSectionBean, fixed to
 * the card type it holds, so the element type is carried by the class itself. The nested types are
 * inner, not static, classes, so creating one with a plain new needs an enclosing FaxianListResult
 * instance.
 */
package dorrono.com.activity.entity;

import java.util.List;

/**
 * 发现列表
 */
public class FaxianListResult
{

	private SlideViewPagerSection album;
	private SlideViewPagerSection banner;

	private CateResult   cate;

	private ClassicSection classic;
	private SlideViewPagerSection deepv;
	private HotSection  hot;
	private PageSection posts;
	private TagResult tag;
	private TodaySection today;

	public SlideViewPagerSection getAlbum()
	{
		return album;
	}

	public SlideViewPagerSection getBanner()
	{
		return banner;
	}

	public CateResult getCate()
	{
		return cate;
	}

	public ClassicSection getClassic()
	{
		return classic;
	}

	public SlideViewPagerSection getDeepv()
	{
		return deepv;
	}


	public HotSection getHot()
	{
		return hot;
	}

	public PageSection getPosts()
	{
		return posts;
	}


	public TagResult getTag()
	{
		return tag;
	}

	public TodaySection getToday()
	{
		return today;
	}

	public void setAlbum(SlideViewPagerSection album)
	{
		this.album = album;
	}

	public void setBanner(SlideViewPagerSection banner)
	{
		this.banner = banner;
	}

	public void setCate(CateResult cate)
	{
		this.cate = cate;
	}

	public void setClassic(ClassicSection classic)
	{
		this.classic = classic;
	}

	public void setDeepv(SlideViewPagerSection deepv)
	{
		this.deepv = deepv;
	}

	public void setHot(HotSection hot)
	{
		this.hot = hot;
	}

	public void setPosts(PageSection posts)
	{
		this.posts = posts;
	}



	public void setTag(TagResult tag)
	{
		this.tag = tag;
	}

	public void setToday(TodaySection today)
	{
		this.today = today;
	}

	/**
	 * CateSection and TagSection are the only section types here with their own id field.
	 */
	public class CateSection extends FaxianSectionBean<FaxianMovieResource>
	{
		private String id;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}
	}
	public class ClassicSection extends FaxianSectionBean<FaxianClassicResource>
	{

	}
	/**
	 * Wraps the list in an object rather than holding List<CateSection> directly; the list is null
	 * if never set.
	 */
	public class CateResult {
		private List<CateSection> list;

		public List<CateSection> getList()
		{
			return list;
		}

		public void setList(List<CateSection> list)
		{
			this.list = list;
		}
	}
	public class HotSection extends FaxianSectionBean<FaxianMovieResource>
	{

	}

	public class PageSection extends FaxianSectionBean<FaxianMovieResource>
	{

	}

	/**
	 * Typed on BaseCardResource, so items of any card subclass fit here, unlike the movie-typed
	 * sections.
	 */
	public class SlideViewPagerSection extends FaxianSectionBean<BaseCardResource>
	{

	}

	public class TagSection extends FaxianSectionBean<FaxianMovieResource>
	{
		private String id;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}
	}

	public class TagResult {
		private List<TagSection> list;

		public List<TagSection> getList()
		{
			return list;
		}

		public void setList(List<TagSection> list)
		{
			this.list = list;
		}
	}

	public class TodaySection extends FaxianSectionBean<BaseCardResource>
	{

	}
}
