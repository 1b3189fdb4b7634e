package unnamed;

/**
 * List item backed by an image source, with a label to display.
 */
public class SourcedItem extends BaseItem
{
	private final ImageSource source;
	private final long timeStamp;
	private final String label;

	/**
	 * Only the source and title differ from BaseItem; every other accessor keeps its defaults.
	 */
	public SourcedItem( ImageSource source,
			long timeStamp,
			String label )
	{
		this.source = source;
		this.timeStamp = timeStamp;
		this.label = label;
	}
	
	@Override
	public ImageSource getSource()
	{
		return source;
	}
	
	@Override
	public String getTitle()
	{
		return label;
	}
}
