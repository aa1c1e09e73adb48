package dorrono.com.activity.entity;

import okhttp3.HttpUrl;

import java.util.List;

/**
 * Page of a list of the new API: next_page_url is null at the end (Gson).
 */
public class BaseListBean<T>
{
	private List<T> list;
	/**
	 * HttpUrl is not a plain JSON type, so Gson needs an adapter for it. Null marks the last page.
	 */
	private HttpUrl next_page_url;
	private int total;

	public List<T> getList()
	{
		return list;
	}

	public HttpUrl getNext_page_url()
	{
		return next_page_url;
	}

	public int getTotal()
	{
		return total;
	}
}
