/*
 * Holds the signed-in user's profile and keys as a bean that fastjson fills and reads through its
 * getters and setters, so those names decide the JSON keys. parseJson and toJsonString turn the
 * bean into the JSON text kept in the user stores and back. Renaming a getter or setter changes
 * the key written and stops old stored text from filling that field.
 */
package dorrono.com.activity.entity;

import android.text.TextUtils;
import com.alibaba.fastjson.JSON;

/**
 * Signed-in user (fastjson), kept in the user stores as JSON text. author_type is 0 normal, 1 blue V, 2 yellow V.
 * loginType is set on the device.
 */
public class User
{
	private String uid;
	private String user_id;
	private String username;
	private String nickname;
	private String avatar;
	private String phone;
	private String prefix_code;
	private int author_type;
	private String mcard_url;
	private String auth_key;
	/**
	 * Written by toJsonString like every other field, so a stored copy keeps the value set on the
	 * device.
	 */
	private String loginType;

	public String getAuth_key()
	{
		return auth_key;
	}

	public int getAuthor_type()
	{
		return author_type;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public String getLoginType()
	{
		return loginType;
	}

	public String getMcard_url()
	{
		return mcard_url;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getPrefix_code()
	{
		return prefix_code;
	}

	public String getUid()
	{
		return uid;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public String getUsername()
	{
		return username;
	}

	public void setAuth_key(String auth_key)
	{
		this.auth_key = auth_key;
	}

	public void setAuthor_type(int author_type)
	{
		this.author_type = author_type;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public void setLoginType(String loginType)
	{
		this.loginType = loginType;
	}

	public void setMcard_url(String mcard_url)
	{
		this.mcard_url = mcard_url;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setPrefix_code(String prefix_code)
	{
		this.prefix_code = prefix_code;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	/**
	 * Null for null or empty text.
	 */
	public static User parseJson(String json)
	{
		if (TextUtils.isEmpty(json))
		{
			return null;
		}
		// fastjson fills each field whose key has a matching setter. Unknown keys are skipped, and
		// missing keys leave strings null and author_type 0.
		return JSON.parseObject(json, User.class);
	}

	public static String toJsonString(User user)
	{
		// Under fastjson's default settings null fields are left out, so parseJson of the result
		// leaves them null again.
		return JSON.toJSONString(user);
	}
}
