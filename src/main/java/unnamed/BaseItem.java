package unnamed;

import java.util.Date;

/**
 * Default ListItem: accessors return null, false, 0 or -1, so subclasses override only what they
 * carry.
 */
public class BaseItem implements ListItem
{
	/**
	 * Set when the item is constructed, not from any item data.
	 */
	Date createdDate = new Date();

	BaseItem()
	{
	}
	
	@Override
	public int compareTo( Object another )
	{
		return compareItem( (ListItem) another );
	}

	/**
	 * All items compare equal unless overridden, so a stable sort keeps their input order.
	 */
	public int compareItem( ListItem another )
	{
		return 0;
	}

	@Override
	public long getId()
	{
		// -1 for items without an id.
		return -1;
	}
	
	@Override
	public Date getCreatedDate()
	{
		return createdDate;
	}

	@Override
	public String getTitle()
	{
		return null;
	}

	@Override
	public ItemStyle[] getStyles()
	{
		return null;
	}

	@Override
	public boolean isPinned()
	{
		return false;
	}
	
	@Override
	public ImageSource getSource()
	{
		return null;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public ListItem getParent()
	{
		return null;
	}

	@Override
	public ItemLabel[] getLabels()
	{
		return null;
	}
	
	@Override
	public ItemAction getAction()
	{
		return null;
	}
	
	@Override
	public long getDuration()
	{
		return 0;
	}

	@Override
	public ItemRange[] getRanges()
	{
		return null;
	}

	@Override
	public ItemTag[] getTags()
	{
		return null;
	}

	@Override
	public boolean isHidden()
	{
		return false;
	}

}
