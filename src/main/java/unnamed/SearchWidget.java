package unnamed;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

/**
 * The desktop search bar. The launcher routes its search requests here while the bar is on the
 * current screen: startSearch focuses the field, setQuery fills it, and the keyboard's search
 * action or the voice button starts a web search.
 */
public class SearchWidget extends BaseWidget implements TextView.OnEditorActionListener, View.OnClickListener {

    private EditText queryText;
    private Bundle appSearchData;
    private boolean active;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.widget_search, container, false);
    }

    @Override
    public void onRestoreState(Bundle stateBundle) {
        super.onRestoreState(stateBundle);
        View view = getView();
        queryText = (EditText) view.findViewById(R.id.search_src_text);
        queryText.setOnEditorActionListener(this);
        view.findViewById(R.id.search_voice_btn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
    }

    /**
     * The search bar follows the basic widget theme as well as the extended one.
     */
    @Override
    protected void configureThemeFilter(IntentFilter filter) {
        filter.addAction("org.example.enlaunch.launcher.widget_theme_updated");
    }

    @Override
    protected void onOtherBroadcast(Context context, String action, Intent intent) {
        if ("org.example.enlaunch.launcher.widget_theme_updated".equals(action)) {
            applyTheme();
        }
    }

    @Override
    protected void onThemeUpdated() {
        applyTheme();
    }

    private void applyTheme() {
        LauncherApplication.getAppComponent().getThemeManager().applySearchBar((ViewGroup) getView());
    }

    /**
     * Called by the launcher for the Search key and typed searches. A given query replaces the
     * field's text; the rest is kept for the search that the field then starts.
     */
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        this.appSearchData = appSearchData;
        setActive(true);
        if (initialQuery != null) {
            setQuery(initialQuery);
            if (selectInitialQuery) {
                queryText.selectAll();
            }
        }
    }

    public void setQuery(String query) {
        if (query != null && query.length() > 0) {
            queryText.setText(query);
            queryText.setSelection(query.length());
        }
    }

    /**
     * Active: the field has the focus and the keyboard. Inactive: both are released and the text
     * is cleared.
     */
    public void setActive(boolean active) {
        this.active = active;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (active) {
            queryText.requestFocus();
            imm.showSoftInput(queryText, 0);
        } else {
            imm.hideSoftInputFromWindow(queryText.getWindowToken(), 0);
            queryText.clearFocus();
            queryText.setText("");
            appSearchData = null;
        }
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String query = queryText.getText().toString().trim();
            if (query.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, query);
                launch(intent);
                setActive(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        launch(intent);
    }

    private void launch(Intent intent) {
        intent.putExtra(SearchManager.APP_DATA, appSearchData == null ? new Bundle() : appSearchData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no search or voice app installed
        }
    }
}
