/*
 * One notification entry: the sending user, the movie it concerns, the reply and comment involved,
 * a system notice, read state and a numeric type. getCustomType folds the type codes into a few
 * categories, and toString lists most fields for logging.
 */
package dorrono.com.activity.entity;

public class Message
{
	private String      addtime;
	private String      app_fu_title;
	private Reply comment;
	private String      is_album;
	private int         isread;
	private int         noticeid;
	private MessageMovie    object;
	private Reply reply;
	/**
	 * Plain flags changed only through their setters; no other method here reads or updates them.
	 */
	private boolean     selected;
	private boolean     showAll;
	private SystemNotice system;
	private int         type;
	private MessageUser user;

	public String getAddtime()
	{
		return addtime;
	}

	public String getApp_fu_title()
	{
		return app_fu_title;
	}

	public Reply getComment()
	{
		return comment;
	}

	public int getCustomType()
	{
		// Maps type codes to categories: 101, 102 and 107 give 0; 301, 302 and 307 give 1; 504
		// gives 2; anything else, including the default 0, gives -1. For example, type 302 returns
		// 1.
		switch ( type )
		{
			case 101:
			case 102:
			case 107:
				return 0;
			case 301:
			case 302:
			case 307:
				return 1;
			case 504:
				return 2;
			default:
				return -1;
		}
	}


	public String getIs_album()
	{
		return is_album;
	}

	public int getIsread()
	{
		return isread;
	}

	public int getNoticeid()
	{
		return noticeid;
	}

	public MessageMovie getObject()
	{
		return object;
	}

	public Reply getReply()
	{
		return reply;
	}

	public SystemNotice getSystem()
	{
		return system;
	}

	public int getType()
	{
		return type;
	}

	public MessageUser getUser()
	{
		return user;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public boolean isShowAll()
	{
		return showAll;
	}

	public void setAddtime(String addtime)
	{
		this.addtime = addtime;
	}

	public void setApp_fu_title(String app_fu_title)
	{
		this.app_fu_title = app_fu_title;
	}

	public void setComment(Reply comment)
	{
		this.comment = comment;
	}

	public void setIs_album(String is_album)
	{
		this.is_album = is_album;
	}

	public void setIsread(int isread)
	{
		this.isread = isread;
	}

	public void setNoticeid(int noticeid)
	{
		this.noticeid = noticeid;
	}

	public void setObject(MessageMovie object)
	{
		this.object = object;
	}

	public void setReply(Reply reply)
	{
		this.reply = reply;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setShowAll(boolean showAll)
	{
		this.showAll = showAll;
	}

	public void setSystem(SystemNotice system)
	{
		this.system = system;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setUser(MessageUser user)
	{
		this.user = user;
	}

	@Override
	public String toString()
	{
		// Leaves out app_fu_title, is_album and system.
		return "Message{" +
				"type=" + type +
				", selected=" + selected +
				", showAll=" + showAll +
				", isread=" + isread +
				", noticeid=" + noticeid +
				", addtime='" + addtime + '\'' +
				", user=" + user +
				", object=" + object +
				", reply=" + reply +
				", comment=" + comment +
				'}';
	}

}
