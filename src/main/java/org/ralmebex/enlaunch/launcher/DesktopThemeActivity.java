/*
 * Lets the user pick a theme pack and assign icon types to five phone bar slots, then applies
 * both. Theme packs load through a support loader while a non-cancelable progress dialog blocks
 * the screen. The five slot spinners share one adapter, and the iconType fields hold their current
 * values. Each selection builds a preview theme manager that restyles the icons and phone bar, and
 * the apply button saves the dock theme and the five slot values to default preferences before
 * finishing.
 */
package org.ralmebex.enlaunch.launcher;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme;

import unnamed.BaseActivity;
import unnamed.DesktopThemeIconAdapter;
import unnamed.DockTheme;
import unnamed.IntentResolver;
import unnamed.LauncherThemeManager;
import unnamed.ThemePackAdapter;
import unnamed.ThemePackLoader;

/**
 * Activity which allows the user to choose the desktop theme.
 */
public class DesktopThemeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, LoaderCallbacks<List<ExternalTheme.ThemePack>>
{
    private static final String TAG = "DesktopThemeActivity";

    /**
     * Sets the index of the theme to preselect once the theme list has loaded.
     */
    public static void setPendingTheme(DesktopThemeActivity activity, int themeIndex)
    {
        activity.pendingThemeIndex = themeIndex;
    }

    /**
     * Read in onLoadFinished to choose the initial theme; it stays 0, the first pack, unless
     * setPendingTheme runs first.
     */
    private volatile int pendingThemeIndex;

    private ProgressDialog progressDialog;
    private Spinner themeSpinner;

    private ExternalTheme.ThemePack selectedTheme;

    private Spinner iconSpinner1, iconSpinner2, iconSpinner3, iconSpinner4, iconSpinner5;
    private TextView applyButton;
    private DesktopThemeIconAdapter iconAdapter;
    private View phoneBar;

    // These hold the CURRENT state of theme icons as set by the user spinners.
    private int iconType1, iconType2, iconType3, iconType4, iconType5;
    /**
     * True when the device has telephony; it changes the icon adapter and the default slot types.
     */
    private boolean isCompact;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isCompact = IntentResolver.hasTelephony();

        setContentView(R.layout.desktop_theme_options);
        themeSpinner = (Spinner) findViewById(R.id.theme_spinner);
        phoneBar = findViewById(R.id.phone_bar);
        themeSpinner.setOnItemSelectedListener(this);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled and is closed by onLoadFinished or onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();

        applyButton = (TextView) findViewById(R.id.apply_button);
        applyButton.setOnClickListener(this);

        iconSpinner1 = (Spinner) findViewById(R.id.spinner_icon_1);
        iconSpinner2 = (Spinner) findViewById(R.id.spinner_icon_2);
        iconSpinner3 = (Spinner) findViewById(R.id.spinner_icon_3);
        iconSpinner4 = (Spinner) findViewById(R.id.spinner_icon_4);
        iconSpinner5 = (Spinner) findViewById(R.id.spinner_icon_5);

        iconSpinner1.setOnItemSelectedListener(this);
        iconSpinner2.setOnItemSelectedListener(this);
        iconSpinner3.setOnItemSelectedListener(this);
        iconSpinner4.setOnItemSelectedListener(this);
        iconSpinner5.setOnItemSelectedListener(this);

        iconAdapter = new DesktopThemeIconAdapter(this, isCompact);

        iconSpinner1.setAdapter(iconAdapter);
        iconSpinner2.setAdapter(iconAdapter);
        iconSpinner3.setAdapter(iconAdapter);
        iconSpinner4.setAdapter(iconAdapter);
        iconSpinner5.setAdapter(iconAdapter);

        // Loader id 0; results arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);

        IntentResolver.styleButton(phoneBar, LauncherApplication.getAppComponent().getThemeManager());

        SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        // Defaults: with telephony the slots get types 0,1,2,3,4; without, 5,1,2,3,5, using type 5
        // twice since it is exempt from the uniqueness check.
        iconType1 = prefs.getInt("pref_phoneicon_1_type", isCompact ? 0 : 5);
        iconType2 = prefs.getInt("pref_phoneicon_2_type", 1);
        iconType3 = prefs.getInt("pref_phoneicon_3_type", 2);
        iconType4 = prefs.getInt("pref_phoneicon_4_type", 3);
        iconType5 = prefs.getInt("pref_phoneicon_5_type", isCompact ? 4 : 5);

        // The fields are set before the selections, so selection callbacks find matching values
        // and make no swaps unless stored preferences already repeat a type.
        iconSpinner1.setSelection(iconType1);
        iconSpinner2.setSelection(iconType2);
        iconSpinner3.setSelection(iconType3);
        iconSpinner4.setSelection(iconType4);
        iconSpinner5.setSelection(iconType5);
    }

    @Override
    protected void onDestroy()
    {
        // Dismissed here as well, so a dialog still showing is closed with the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public Loader<List<ExternalTheme.ThemePack>> onCreateLoader(int id, Bundle args)
    {
        return new ThemePackLoader(this, this);
    }

    @Override
    public void onLoaderReset(Loader<List<ExternalTheme.ThemePack>> loader)
    {
        // Drops the adapter so the spinner no longer holds the old list.
        themeSpinner.setAdapter(null);

    }

    @Override
    public void onLoadFinished(Loader<List<ExternalTheme.ThemePack>> loader, List<ExternalTheme.ThemePack> themes)
    {
        ThemePackAdapter adapter = new ThemePackAdapter(this, themes, false);
        adapter.setDropDownViewResource(R.layout.application_list);
        themeSpinner.setAdapter(adapter);
        themeSpinner.setSelection(pendingThemeIndex);
        // Dismissing here unlocks the screen once the theme list is in the spinner.
        progressDialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent == themeSpinner)
        {
            // A theme change only replaces selectedTheme and refreshes the preview; slot values
            // are untouched.
            ExternalTheme.ThemePack pack = (ExternalTheme.ThemePack) themeSpinner.getItemAtPosition(position);
            selectedTheme = pack;
            updateThemePreview();
        } else {
            // oldSelection keeps the changed slot's previous type so it can be handed to a slot
            // that already had the new type.
            int oldSelection = -1;
            int matchingSlot = -1;
            int changedSlot = -1;

            if (parent == iconSpinner1)
            {
                changedSlot = 1;
                oldSelection = iconType1;
            } else if (parent == iconSpinner2)
            {
                changedSlot = 2;
                oldSelection = iconType2;
            } else if (parent == iconSpinner3)
            {
                changedSlot = 3;
                oldSelection = iconType3;
            } else if (parent == iconSpinner4)
            {
                changedSlot = 4;
                oldSelection = iconType4;
            } else if (parent == iconSpinner5)
            {
                changedSlot = 5;
                oldSelection = iconType5;
            }

            // Set the new selection
            switch (changedSlot)
            {
            case 1:
                iconType1 = position;
                break;
            case 2:
                iconType2 = position;
                break;
            case 3:
                iconType3 = position;
                break;
            case 4:
                iconType4 = position;
                break;
            case 5:
                iconType5 = position;
                break;
            }

            // Icon type 5 may be used by several slots, so it is not checked for uniqueness
            if (position != 5)
            {
                // Check for another slot matching the new selection
                if (changedSlot != 1 && iconType1 == position)
                {
                    matchingSlot = 1;
                } else if (changedSlot != 2 && iconType2 == position)
                {
                    matchingSlot = 2;
                } else if (changedSlot != 3 && iconType3 == position)
                {
                    matchingSlot = 3;
                } else if (changedSlot != 4 && iconType4 == position)
                {
                    matchingSlot = 4;
                } else if (changedSlot != 5 && iconType5 == position)
                {
                    matchingSlot = 5;
                }
            }

            // Swap the selection with the old selection on any matching icon slot so that no icon is duplicated:
            if (matchingSlot != -1)
            {
                // Example: slots 0,1,2,3,4 with slot 2 changed to 0; iconType2 becomes 0, slot 1
                // matches and gets the old 1, giving 1,0,2,3,4. Only the first matching slot,
                // checked in order 1 to 5, is swapped.
                switch (matchingSlot)
                {
                case 1:
                    iconType1 = oldSelection;
                    // Moving a spinner here can call onItemSelected again for it; its field
                    // already holds that value, so that call finds no other slot to swap.
                    iconSpinner1.setSelection(oldSelection);
                    break;
                case 2:
                    iconType2 = oldSelection;
                    iconSpinner2.setSelection(oldSelection);
                    break;
                case 3:
                    iconType3 = oldSelection;
                    iconSpinner3.setSelection(oldSelection);
                    break;
                case 4:
                    iconType4 = oldSelection;
                    iconSpinner4.setSelection(oldSelection);
                    break;
                case 5:
                    iconType5 = oldSelection;
                    iconSpinner5.setSelection(oldSelection);
                    break;
                }

            }

            // Refreshes even when nothing was swapped; updateThemePreview returns early when no
            // theme is selected.
            updateThemePreview();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // Only losing the theme selection has an effect; the slot branches leave their iconType
        // values as they were.
        if (parent == themeSpinner)
            selectedTheme = null;
        else if (parent == iconSpinner1)
        {

        } else if (parent == iconSpinner2)
        {

        } else if (parent == iconSpinner3)
        {

        } else if (parent == iconSpinner4)
        {

        }
    }

    /* package */void updateThemePreview()
    {
        if (selectedTheme == null)
             return;

        LauncherThemeManager mgr = LauncherApplication.getAppComponent().getThemeManager();
        // A separate manager built from the chosen pack's cached theme drives the preview;
        // setDockTheme is only called in onClick.
        LauncherThemeManager previewMgr = mgr.createWithTheme(mgr.getCachedTheme(selectedTheme));
        iconAdapter.loadIcons(previewMgr);
        // The adapter is told its data changed so the spinners redraw with the preview icons.
        iconAdapter.notifyDataSetChanged();

        IntentResolver.styleButton(phoneBar, previewMgr);
    }

    @Override
    public void onClick(View v)
    {
        LauncherThemeManager mgr = LauncherApplication.getAppComponent().getThemeManager();
        try
        {
            // If setDockTheme throws, the icon choices are not saved; the error is logged and the
            // screen closes either way. With no theme selected only the icon choices are saved.
            if (selectedTheme != null)
            {
                DockTheme dock = mgr.getCachedTheme(selectedTheme).dockTheme;
                mgr.setDockTheme(dock);
            }
            saveIconPreferences();
            
        } catch (Exception e)
        {
            Log.w(TAG, "error applying theme", e);
        }
        finish();
    }

    private void saveIconPreferences()
    {
        // Keys match those read in onCreate; apply writes them asynchronously.
        SharedPreferences.Editor editor = LauncherApplication.getDefaultPrefs().edit();
        editor.putInt("pref_phoneicon_1_type", iconType1);
        editor.putInt("pref_phoneicon_2_type", iconType2);
        editor.putInt("pref_phoneicon_3_type", iconType3);
        editor.putInt("pref_phoneicon_4_type", iconType4);
        editor.putInt("pref_phoneicon_5_type", iconType5);
        editor.apply();
    }
}
