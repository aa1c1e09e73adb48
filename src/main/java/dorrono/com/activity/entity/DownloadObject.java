/*
 * Records one offline video download: its identity, display data, place in a series, and live
 * progress fields. The class is Serializable, so a record can be stored or passed whole, while the
 * attached VideoDownloader is left out as transient. equals and hashCode both use only id, so two
 * records with the same id count as one element in sets and map keys even when their state or
 * progress differ.
 */
package dorrono.com.activity.entity;

import dorrono.com.activity.ui.download.VideoDownloader;

import java.io.Serializable;

/**
 * Video of the offline cache (table_video). id is the video URL. type 0 film, 2 series episode;
 * state 0 waiting, 1 downloading, 2 paused, 3 done; progress 0 to 1.
 */
public class DownloadObject implements Serializable
{
	/**
	 * The only key used by equals and hashCode. Changing it while the object sits in a HashSet or
	 * serves as a HashMap key leaves it in the wrong bucket.
	 */
	private String id;
	private String entityId;
	private String picUrl;
	private String downloadUrl;
	private String localUrl;
	private String name;
	private String seriesName;
	private String seriesId;
	private String des;
	private String fileName;
	private String is_album;
	private String app_fu_title;
	private int type;
	/**
	 * Plain int with no range check; setState stores any value, so callers keep to the states 0 to
	 * 3.
	 */
	private int state;
	private int seriesNumber;
	private int duration;
	private int speed;
	/**
	 * A fraction, not a percentage; for example, 0.25 means a quarter of the file is downloaded.
	 */
	private float progress;
	private double size;
	private double currentSize;
	private long createTime;
	private long successTime;
	/**
	 * Transient, so Java serialization skips it and it is null after deserialization; public so a
	 * downloader can be attached and read directly.
	 */
	public transient VideoDownloader mDownloadRequest;

	public String getApp_fu_title()
	{
		return app_fu_title;
	}

	public long getCreateTime()
	{
		return createTime;
	}

	public double getCurrentSize()
	{
		return currentSize;
	}

	public String getDes()
	{
		return des;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public int getDuration()
	{
		return duration;
	}

	public String getEntityId()
	{
		return entityId;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getId()
	{
		return id;
	}

	public String getIs_album()
	{
		return is_album;
	}

	public String getLocalUrl()
	{
		return localUrl;
	}

	public String getName()
	{
		return name;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public float getProgress()
	{
		return progress;
	}

	public String getSeriesId()
	{
		return seriesId;
	}

	public String getSeriesName()
	{
		return seriesName;
	}

	public int getSeriesNumber()
	{
		return seriesNumber;
	}

	public double getSize()
	{
		return size;
	}

	public int getSpeed()
	{
		return speed;
	}

	public int getState()
	{
		return state;
	}

	public long getSuccessTime()
	{
		return successTime;
	}

	public int getType()
	{
		return type;
	}

	public void setApp_fu_title(String app_fu_title)
	{
		this.app_fu_title = app_fu_title;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	public void setCurrentSize(double currentSize)
	{
		this.currentSize = currentSize;
	}

	public void setDes(String des)
	{
		this.des = des;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public void setEntityId(String entityId)
	{
		this.entityId = entityId;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setIs_album(String is_album)
	{
		this.is_album = is_album;
	}

	public void setLocalUrl(String localUrl)
	{
		this.localUrl = localUrl;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
	}

	public void setSeriesId(String seriesId)
	{
		this.seriesId = seriesId;
	}

	public void setSeriesName(String seriesName)
	{
		this.seriesName = seriesName;
	}

	public void setSeriesNumber(int seriesNumber)
	{
		this.seriesNumber = seriesNumber;
	}

	public void setSize(double size)
	{
		this.size = size;
	}

	public void setSpeed(int speed)
	{
		this.speed = speed;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void setSuccessTime(long successTime)
	{
		this.successTime = successTime;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Two objects are the same download when their ids (the video URL) are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		// instanceof is false for null, so equals(null) returns false without further checks.
		if (!(o instanceof DownloadObject))
		{
			return false;
		}
		String otherId = ((DownloadObject) o).id;
		// Null-safe comparison: two null ids are equal, while a null and a non-null id are not.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode()
	{
		// Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
