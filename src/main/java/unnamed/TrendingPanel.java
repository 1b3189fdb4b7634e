/*
 * Shows global and local trending topics as two lazily created text views in a pager, each listing
 * topic names in the link color. showGlobalTrends and showLocalTrends store each set's topics,
 * location name and as-of date, and fill the matching view. Tapping a view opens a
 * TrendingTopicsDialog with that set. A topic picked in the dialog comes back through this panel
 * and goes on to the listener given by setTopicListener.
 */
package unnamed;

import twitter4j.Trend;
import twitter4j.Trends;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.WidgetMessagePager;

public class TrendingPanel implements View.OnClickListener, TopicSelectListener {

	private final Resources resources;
	private final Fragment2 host;
	/**
	 * Refilled in place on each update, so the same list object stays referenced; each dialog
	 * copies it into an array when the dialog is created.
	 */
	private final List<String> localTopics = new ArrayList<String>();
	private final List<String> globalTopics = new ArrayList<String>();
	private final WidgetMessagePager container;
	private LayoutInflater inflater;
	private TextView globalView, localView;

	private String localLocation, globalLocation;

	private Date localAsOf;

	private Date globalAsOf;

	/**
	 * Must be set before any topic is picked in a dialog, because onTopicSelected calls it without
	 * a null check.
	 */
	private TopicSelectListener topicListener;
	
	public TrendingPanel(Fragment2 host, WidgetMessagePager container) {
		this.host = host;
		this.resources = host.getResources(); 
		inflater = LayoutInflater.from(LauncherApplication.getAppContext());
		this.container = container;
	}

	public void setTopicListener(TopicSelectListener listener) {
		this.topicListener = listener;
	}
	
	 /**
	  * Joins the names with ", ", formats them into the string resource, then colors each name
	  * inside the result. Example: names A and BC give "A, BC". If the formatted text is
	  * "Trending: A, BC", indexOf gives 10, so A spans 10 to 11. The start then skips the
	  * two-character separator to 13, and BC spans 13 to 15.
	  */
	 CharSequence buildTrendingText(int resourceId, Trends trends) {
		Trend[] trendList = trends.getTrends();
		int len = trendList.length;
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; ++i) {
			Trend trend = trendList[i];
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(trend.getName());
		}
		String topics = sb.toString();
		String fullText = resources.getString(resourceId, topics);
		int topicsStart = fullText.indexOf(topics);

		SpannableString spannableText = new SpannableString(fullText);
	
		for (int i = 0; i < len; ++i) {
			Trend trend = trendList[i];
			
			if (i > 0)
				topicsStart += 2;
			int topicsEnd = topicsStart + trend.getName().length();
			
			spannableText.setSpan(
					new ForegroundColorSpan(resources.getColor(R.color.twitter_link)),
					topicsStart, topicsEnd, 0);
			
			topicsStart = topicsEnd;
		}
		
		return spannableText;
	}
	
	private static void fillTopics(Trends trends, List<String> topicList) {
		Trend[] trendList = trends.getTrends();
		int len = trendList.length;
		
		topicList.clear();
		for (int i = 0; i < len; ++i) {
			Trend trend = trendList[i];
			topicList.add(trend.getName());
		}
	}

	public void showGlobalTrends(Trends trends) {
		// Null trends leave all stored state unchanged.
		if (trends == null) return;
		
		globalLocation = trends.getLocation().getName();
		globalAsOf = trends.getAsOf();
		Trend[] trendList = trends.getTrends();

		fillTopics(trends, globalTopics);
		
		// With no trends the topic list is emptied, but the view keeps its previous text and no
		// view is created.
		if (trendList.length > 0) {
			TextView globalView = getGlobalView();
			globalView.setText(buildTrendingText(R.string.global_trending_message, trends));
		}
		
	}

	public void showLocalTrends(Trends trends) {
		if (trends == null) return;
		
		localLocation = trends.getLocation().getName();
		localAsOf = trends.getAsOf();

		fillTopics(trends, localTopics);
		
		if (trends.getTrends().length > 0) {
			TextView localView = getLocalView();
			localView.setText(buildTrendingText(R.string.local_trending_message, trends));
		}
		
	}

	TextView getLocalView() {
		// Inflated and added to the container only on first use; later calls reuse the same view.
		if (localView == null) {
			localView = (TextView) inflater.inflate(
							R.layout.twitter_trending_view, container, false);
			localView.setOnClickListener(this);
			container.addView(localView);
		}
		return localView;
	}

	TextView getGlobalView() {
		if (globalView == null) {
			globalView = (TextView) inflater.inflate(
							R.layout.twitter_trending_view, container, false);
			globalView.setOnClickListener(this);
			container.addView(globalView);
		}
		return globalView;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so only the two views created here open a dialog.
		if (v == globalView) {
			openGlobalDialog();
		}
		else if (v == localView) {
			openLocalDialog();
		}
	}

	private void openLocalDialog() {
		TrendingTopicsDialog.newInstance(
				R.string.trending_local_dialog_title, localTopics, localLocation,  localAsOf, this)
				.show2(host.getDialogHost());
	}
	
	private void openGlobalDialog() {
		TrendingTopicsDialog.newInstance(
				R.string.trending_global_dialog_title, globalTopics, globalLocation, globalAsOf, this)
				.show2(host.getDialogHost());
	}

	@Override
	public void onTopicSelected(String topic) {
		topicListener.onTopicSelected(topic);
	}
}
