package unnamed;

/**
 * Called with the topic string the user picked.
 */
interface TopicSelectListener { 
	public void onTopicSelected(String topic);
}
