/*
 * Common item shape of id, conversation type and time, read by the time comparators.
 */
package unnamed;

public interface FeedItem {
  public String getId();
  public ConversationType getType();
  public long getTime();
}
