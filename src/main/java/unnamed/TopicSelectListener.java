/*
 * Callback for a trending topic name picked from the trends dialog.
 */
package unnamed;

public interface TopicSelectListener { 
	public void onTopicSelected(String topic);
}
