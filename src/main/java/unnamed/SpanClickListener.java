/*
 * Receives the payload of a clicked ClickableEntitySpan; TweetTextBuilder passes the text entity
 * as that payload.
 */
package unnamed;

public interface SpanClickListener {
	public void onEntityClick(Object payload);
}
