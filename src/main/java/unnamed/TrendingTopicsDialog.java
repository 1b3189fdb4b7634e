/*
 * Dialog fragment that lists trending topic names under a title built from a location name.
 * newInstance packs the topics, location, as-of time and title resource into the dialog state
 * bundle. onCreate reads them back into fields, and createDialog builds the item list from them.
 * Picking an item reports that topic to the listener and dismisses the dialog.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import java.util.Date;
import java.util.List;

import org.ralmebex.enlaunch.launcher.R;

public class TrendingTopicsDialog extends AbstractDialogFragment 
	implements DialogInterface.OnClickListener {
	
	/**
	 * On Honeycomb and later builds the dark Holo theme is applied; older builds use the default
	 * builder.
	 */
	private static final boolean useThemedDialog = BuildFlags.isHoneycomb;

	boolean active = true;

	TopicSelectListener topicListener;

	String[] topics;
	String locationName;
	/**
	 * Milliseconds since the epoch, taken from the Date passed to newInstance.
	 */
	long trendingAsOf;
	int titleResourceId;
	
	
    public static TrendingTopicsDialog newInstance(int titleResourceId, List<String> topics, String locationName, 
    		Date trendingAsOf, TopicSelectListener listener) {
    	
    	TrendingTopicsDialog frag = new TrendingTopicsDialog();
        Bundle dialogState = new Bundle();
        // The list is copied into an array here, so later changes to it do not reach this dialog.
        // trendingAsOf must not be null, because getTime is called on it.
        dialogState.putStringArray("trendingTopics", topics.toArray(new String[topics.size()]));
        dialogState.putString("locationName", locationName);
        dialogState.putLong("trendingAsOf", trendingAsOf.getTime());
        dialogState.putInt("titleResourceId", titleResourceId);
        frag.setDialogState(dialogState);
        // The listener is kept only in a field, not in the state bundle.
        frag.setTopicListener(listener);
        return frag;
    }

   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle dialogState = getDialogState();
        topics = dialogState.getStringArray("trendingTopics");
        locationName = dialogState.getString("locationName");
        trendingAsOf = dialogState.getLong("trendingAsOf");
        titleResourceId = dialogState.getInt("titleResourceId");
    }
   
	public void setTopicListener(TopicSelectListener listener) {
		topicListener = listener;
	}
   
	@Override
	public void onResume() {
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	int getThemeId() {
		return AlertDialog.THEME_HOLO_DARK;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	AlertDialog.Builder createBuilder() {
		return useThemedDialog ? new AlertDialog.Builder(getActivity(), getThemeId()) :
            new AlertDialog.Builder(getActivity());
	}
    
    @Override
    public Dialog createDialog() {
    	
        AlertDialog.Builder builder = createBuilder();
        
    	builder.setItems(topics, this);
      builder.setIcon(R.drawable.ic_widget_twitter_small);
      builder.setTitle(getFormattedString(titleResourceId, locationName));
        return builder.create();
    }

	@Override
	public void onDialogDismissed(DialogInterface dialog) {
		super.onDialogDismissed(dialog);
		// Marks the dialog as gone; the flag starts out true.
		active = false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index into topics, in the same order that was given to setItems.
		topicListener.onTopicSelected(topics[which]);
		dismiss();
	}
}
