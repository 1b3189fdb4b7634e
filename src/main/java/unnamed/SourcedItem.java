package unnamed;

import twitter4j.User;

/**
 * Status stand-in for a reply not yet posted: its author and its text.
 */
public class SourcedItem extends BaseItem
{
	private final User source;
	private final long timeStamp;
	private final String label;

	/**
	 * Only the user and text differ from BaseItem; every other accessor keeps its defaults.
	 */
	public SourcedItem( User source,
			long timeStamp,
			String label )
	{
		this.source = source;
		this.timeStamp = timeStamp;
		this.label = label;
	}
	
	@Override
	public User getUser()
	{
		return source;
	}
	
	@Override
	public String getText()
	{
		return label;
	}
}
