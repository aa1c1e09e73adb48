/*
 * Models one comment with its author, its approve count and state, and a list of replies of the
 * same type, so a reply tree can be walked recursively. The approve count is stored as text.
 * countApprove parses it, moves it by one and writes it back. has_approve is not touched by
 * countApprove, so callers flip that flag separately.
 */
package dorrono.com.activity.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment of comment/getLists and comment/add (fastjson). has_approve is "1" or "0"; subcomment holds the
 * replies and is never null.
 */
public class Comment
{
	private String commentid;
	private String content;
	private String addtime;
	private String count_approve;
	private String has_approve;
	private String reply_username;
	private Userinfo userinfo;
	/**
	 * Starts as an empty list so a comment without replies can be iterated directly; setSubcomment
	 * replaces the whole reference.
	 */
	private List<Comment> subcomment = new ArrayList<>();

	public String getAddtime()
	{
		return addtime;
	}

	public String getCommentid()
	{
		return commentid;
	}

	public String getContent()
	{
		return content;
	}

	public String getCount_approve()
	{
		return count_approve;
	}

	public String getHas_approve()
	{
		return has_approve;
	}

	public String getReply_username()
	{
		return reply_username;
	}

	public List<Comment> getSubcomment()
	{
		return subcomment;
	}

	public Userinfo getUserinfo()
	{
		return userinfo;
	}

	public void setAddtime(String addtime)
	{
		this.addtime = addtime;
	}

	public void setCommentid(String commentid)
	{
		this.commentid = commentid;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setCount_approve(String count_approve)
	{
		this.count_approve = count_approve;
	}

	public void setHas_approve(String has_approve)
	{
		this.has_approve = has_approve;
	}

	public void setReply_username(String reply_username)
	{
		this.reply_username = reply_username;
	}

	public void setSubcomment(List<Comment> subcomment)
	{
		this.subcomment = subcomment;
	}

	public void setUserinfo(Userinfo userinfo)
	{
		this.userinfo = userinfo;
	}

	/**
	 * Keeps count_approve in step with an approve (true) or a withdrawn approve (false); it never
	 * goes below 0.
	 */
	public void countApprove(boolean approve)
	{
		int count;
		try
		{
			// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
			// and each of those cases counts as 0.
			count = Integer.parseInt(count_approve);
		}
		catch (NumberFormatException e)
		{
			count = 0;
		}
		count += approve ? 1 : -1;
		// Example: "5" with approve false becomes "4"; "0" or unparseable text with false gives
		// -1, which Math.max clamps to "0".
		count_approve = String.valueOf(Math.max(count, 0));
	}

	/**
	 * Author of a comment; avatar, username and is_xpc_author are kept as raw strings.
	 */
	public static class Userinfo
	{
		private String avatar;
		private String username;
		private String is_xpc_author;

		public String getAvatar()
		{
			return avatar;
		}

		public String getIs_xpc_author()
		{
			return is_xpc_author;
		}

		public String getUsername()
		{
			return username;
		}

		public void setAvatar(String avatar)
		{
			this.avatar = avatar;
		}

		public void setIs_xpc_author(String is_xpc_author)
		{
			this.is_xpc_author = is_xpc_author;
		}

		public void setUsername(String username)
		{
			this.username = username;
		}
	}
}
