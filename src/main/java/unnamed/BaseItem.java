/*
 * Supplies a Status whose only real value is a creation time, taken when the object is built.
 * compareTo passes to compareItem, which returns 0, so unless a subclass overrides it, every pair
 * of items compares equal and a stable sort keeps them in their given order.
 */
package unnamed;

import twitter4j.GeoLocation;
import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.Place;
import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.UserMentionEntity;

import java.util.Date;

/**
 * Default Status: accessors return null, false, 0 or -1, so subclasses override only what they
 * carry.
 */
public class BaseItem implements Status
{
	/**
	 * Set once at construction, so getCreatedAt reports when this object was made, not a time read
	 * from any status data.
	 */
	Date createdDate = new Date();

	/**
	 * Package-private, so only classes in this package can create or extend it.
	 */
	BaseItem()
	{
	}
	
	@Override
	public int compareTo( Status another )
	{
		return compareItem( another );
	}

	/**
	 * Subclasses override this, not compareTo, to change the ordering.
	 */
	public int compareItem( Status another )
	{
		return 0;
	}

	@Override
	public long getId()
	{
		// -1 marks that there is no id, since a real id is never negative.
		return -1;
	}
	
	@Override
	public Date getCreatedAt()
	{
		return createdDate;
	}

	@Override
	public String getText()
	{
		return null;
	}

	@Override
	public String getSource()
	{
		return null;
	}

	@Override
	public long getInReplyToStatusId()
	{
		return -1;
	}

	@Override
	public long getInReplyToUserId()
	{
		return -1;
	}

	@Override
	public String getInReplyToScreenName()
	{
		return null;
	}

	@Override
	public GeoLocation getGeoLocation()
	{
		return null;
	}

	@Override
	public Place getPlace()
	{
		return null;
	}

	@Override
	public long[] getContributors()
	{
		return null;
	}

	@Override
	public boolean isRetweetedByMe()
	{
		return false;
	}

	@Override
	public long getCurrentUserRetweetId()
	{
		return -1;
	}

	@Override
	public boolean isPossiblySensitive()
	{
		return false;
	}

	@Override
	public int getAccessLevel()
	{
		return 0;
	}

	@Override
	public UserMentionEntity[] getUserMentionEntities()
	{
		return null;
	}

	@Override
	public boolean isFavorited()
	{
		return false;
	}
	
	@Override
	public User getUser()
	{
		return null;
	}

	@Override
	public boolean isRetweet()
	{
		return false;
	}

	@Override
	public Status getRetweetedStatus()
	{
		return null;
	}

	@Override
	public URLEntity[] getURLEntities()
	{
		return null;
	}
	
	@Override
	public RateLimitStatus getRateLimitStatus()
	{
		return null;
	}
	
	@Override
	public long getRetweetCount()
	{
		return 0;
	}

	@Override
	public MediaEntity[] getMediaEntities()
	{
		return null;
	}

	@Override
	public HashtagEntity[] getHashtagEntities()
	{
		return null;
	}

	@Override
	public boolean isTruncated()
	{
		return false;
	}

}
