/*
 * Launch message that wraps one HaoyuAdBean. Unlike Advertisement it has no time window, since
 * isNeedShow always returns true.
 */
package dorrono.com.activity.entity;

/**
 * Launch message carrying Haoyu ad data.
 */
public class HaoyuBean extends BaseLaunchMessage
{

	private HaoyuAdBean haoyu_data;

	public HaoyuAdBean getHaoyu_data()
	{
		return haoyu_data;
	}

	public void setHaoyu_data(HaoyuAdBean haoyu_data)
	{
		this.haoyu_data = haoyu_data;
	}

	@Override
	public boolean isNeedShow()
	{
		return true;
	}
}
