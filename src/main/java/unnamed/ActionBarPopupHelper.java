/*
 * Process-wide singleton that turns bound action bar image views into popup menus. bindPopup
 * stores an entry per view and makes the helper the view's click listener. A click builds a list
 * of action strings chosen by the entry's flags and shows it in an ActionBarPopupWindow. A row
 * selection dismisses that popup and forwards the row id to the entry's listener. currentEntry and
 * popupRef hold the single open popup, so only one menu is tracked at a time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.ralmebex.enlaunch.launcher.R;

/**
 * Binds action bar buttons to popup menus with the Twitter and Facebook actions.
 * Bound views are kept in a weak map.
 */
public class ActionBarPopupHelper implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Union of twitterActions and facebookActions, in its own order, shown when both flag bits are
     * set.
     */
    public static final int[] allActions = new int[]{
            R.string.actionbar_twitter_search, R.string.actionbar_twitter_return_to_search_results, R.string.actionbar_twitter_send_dm,
            R.string.actionbar_facebook_ignored_apps, R.string.actionbar_facebook_filter_selection,
            R.string.actionbar_twitter_favorites,
            R.string.actionbar_twitter_clear_cache, R.string.actionbar_facebook_clear_cache,
            R.string.actionbar_twitter_remove_account, R.string.actionbar_facebook_remove_account
    };

    public static final int[] twitterActions = new int[]{
            R.string.actionbar_twitter_search, R.string.actionbar_twitter_return_to_search_results,
            R.string.actionbar_twitter_favorites,
            R.string.actionbar_twitter_send_dm,
            R.string.actionbar_twitter_clear_cache,
            R.string.actionbar_twitter_remove_account
    };

    public static final int[] facebookActions = new int[]{
            R.string.actionbar_facebook_ignored_apps, R.string.actionbar_facebook_filter_selection,
            R.string.actionbar_facebook_clear_cache,
            R.string.actionbar_facebook_remove_account
    };

    /**
     * Created eagerly at class load and never replaced, so every caller shares one map of
     * bindings.
     */
    private static ActionBarPopupHelper INSTANCE = new ActionBarPopupHelper();

    public static ActionBarPopupHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Weak so the helper does not keep a dismissed window alive; onItemClick assumes the popup it
     * points to is still reachable.
     */
    WeakReference<ActionBarPopupWindow> popupRef;

    /**
     * Set when a popup opens and cleared after a selection, so it names the entry whose menu is
     * currently shown.
     */
    ActionBarPopupEntry currentEntry;

    /**
     * Weak keys let bound views be collected with their screens; binding the same view again
     * replaces its entry.
     */
    private final WeakHashMap<ImageView, ActionBarPopupEntry> entriesByView =
            new WeakHashMap<ImageView, ActionBarPopupEntry>();

    private ActionBarPopupHelper() {
    }

    public void bindPopup(ImageView view, ActionBarListener target, int platforms) {
        ActionBarPopupEntry entry = new ActionBarPopupEntry(target, platforms);
        entriesByView.put(view, entry);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showPopup(v, entriesByView.get(v));
    }

    private void showPopup(View anchor, ActionBarPopupEntry entry) {
        currentEntry = entry;

        Context context = anchor.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        ListView listView = (ListView)
                inflater.inflate(R.layout.widget_actionbar_popup, null, false);

        // bit 2: Facebook, bit 1: Twitter
        boolean facebook = (entry.flags & 2) != 0;
        // Example: flags 3 sets both bits and picks allActions, flags 1 picks twitterActions,
        // flags 2 picks facebookActions.
        boolean twitter = (entry.flags & 1) != 0;

        // With neither bit set, actions stays null and is passed to ActionListAdapter as it is.
        int actions[] = null;

        if (facebook && twitter) {
            actions = allActions;
        } else if (twitter) {
            actions = twitterActions;
        } else if (facebook) {
            actions = facebookActions;
        }

        ActionListAdapter adapter = new ActionListAdapter(actions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        ActionBarPopupWindow popup = new ActionBarPopupWindow(context);
        popupRef = new WeakReference<ActionBarPopupWindow>(popup);

        popup.setContent(listView);
        popup.showAtAnchor(anchor);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupRef.get().dismiss();

        // The listener may already have been collected, in which case the selection is dropped
        // after the popup closes.
        ActionBarListener target = currentEntry.targetRef.get();

        if (target != null) {
            // The adapter's row id is narrowed to int and forwarded; what it holds is defined by
            // ActionListAdapter.
            target.onActionSelected((int) id);
        }

        currentEntry = null;
    }
}
