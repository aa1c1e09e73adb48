/*
 * A page of browsing history entries, together with next-page URLs held as OkHttp HttpUrl objects
 * rather than strings. The two URL forms, next_page_url and next_page_url_full, are stored side by
 * side, and nothing here links one to the other.
 */
package dorrono.com.activity.entity;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * 浏览历史结果,多了一个pageUrl
 */
public class HistoryResult
{

	private List<HistoryDetail> list;
	private HttpUrl             next_page_url;
	private HttpUrl             next_page_url_full;

	public List<HistoryDetail> getList()
	{
		return list;
	}

	public HttpUrl getNext_page_url()
	{
		return next_page_url;
	}

	public HttpUrl getNext_page_url_full()
	{
		return next_page_url_full;
	}

	public void setList(List<HistoryDetail> list)
	{
		this.list = list;
	}

	public void setNext_page_url(HttpUrl next_page_url)
	{
		this.next_page_url = next_page_url;
	}

	public void setNext_page_url_full(HttpUrl next_page_url_full)
	{
		this.next_page_url_full = next_page_url_full;
	}
}
