/*
 * Lets the user pick an icon theme pack from a spinner while a grid previews every app icon in
 * that pack. The pick goes to a ThemePackListener when OK is tapped. createDialog builds the
 * spinner, the IconGridAdapter preview and a shader checkbox. populateThemeSpinner fills the
 * spinner only with packs that carry icons and preselects the pack in use. Each spinner selection
 * stores the pack and its cached IconTheme and pushes the theme into the preview adapter, while
 * the checkbox toggles theming in the preview. On OK, notifyConfirmed, reached through
 * IconThemeOkListener, may set the shader on the theme manager, then reports the pack and
 * dismisses. onCreate must set themeManager before createDialog runs, because both the spinner and
 * the confirmation read it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme;

public class IconThemeDialogFragment extends AbstractDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final boolean debug = BuildFlags.DEBUG;

    /**
     * App-wide theme manager, fetched in onCreate. It supplies cached themes and receives the
     * confirmed shader.
     */
    private LauncherThemeManager themeManager;

    /**
     * Pack chosen in the spinner, or null after onNothingSelected. It is passed unchanged to the
     * listener on OK.
     */
    private ExternalTheme.ThemePack selectedPack;

    /**
     * IconTheme cached for selectedPack. It is read on OK to decide whether to apply its shader.
     */
    private IconTheme selectedTheme;
    CompoundButton shaderCheckbox;

    private GridView iconGrid;

    private Spinner themeSpinner;

    private ThemePackListener listener;

    /**
     * True until the dialog is dismissed.
     */
    boolean active = true;

    private IconGridAdapter iconAdapter;

    /**
     * The shader checkbox: the preview shows the pack's shader only while it is checked.
     */
    @Override
    public void onClick(View v) {
        // createDialog registers this listener only on the shader checkbox; the identity check
        // keeps any other view from toggling the preview.
        if (v == shaderCheckbox) {
            iconAdapter.applyTheme = shaderCheckbox.isChecked();
            iconAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeManager = LauncherApplication.getAppComponent().getThemeManager();
    }

    @Override
    public void onRestoreState(Bundle restoredState) {
        super.onRestoreState(restoredState);
        // Keeps this fragment instance across activity re-creation once state has been restored.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    int getDialogStyle() {
        return AlertDialog.THEME_HOLO_DARK;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    AlertDialog.Builder createBuilder() {
        if (debug) {
            return new AlertDialog.Builder(getActivity(), getDialogStyle());
        } else {
            return new AlertDialog.Builder(getActivity());
        }
    }

    private void populateThemeSpinner(Spinner spinner) {
        List<ExternalTheme.ThemePack> usablePacks = new ArrayList<ExternalTheme.ThemePack>();

        ObservableList<ExternalTheme.ThemePack> observable = LauncherApplication.getAppComponent().getThemeRegistry().getThemePacks();
        int numPacks = observable.size();

        // Name of the pack in use, compared with each pack's package name to find the row to
        // preselect.
        String currentPackageName = themeManager.getIconPack().getName();
        int selectedPos = 0;

        // Only packs that provide icons are offered; the current one is preselected
        for (int $i = 0; $i < numPacks; $i += 1) {
            ExternalTheme.ThemePack pack = observable.get($i);
            IconTheme theme = themeManager.getCachedTheme(pack);
            // For example, pack A without icons, pack B with icons and pack C in use give rows [B,
            // C] and selectedPos 1. If no pack matches, row 0 is selected.
            if (theme.hasIconPack) {
                String otherPackName = pack.packageName;
                if (currentPackageName.equals(otherPackName)) {
                    selectedPos = usablePacks.size();
                }
                usablePacks.add(pack);
            }
        }

        // Built from the same filtered list, so spinner positions match the indexes of
        // usablePacks.
        ThemePackAdapter adapter = new ThemePackAdapter(getActivity(), usablePacks, false);
        adapter.setDropDownViewResource(R.layout.application_list);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedPos);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner adapter holds only usable packs, so the row's item is a pack.
        ExternalTheme.ThemePack selectedPack = (ExternalTheme.ThemePack) parent.getItemAtPosition(position);
        this.selectedPack = selectedPack;
        // Same cached lookup that populateThemeSpinner used to filter packs.
        this.selectedTheme = themeManager.getCachedTheme(selectedPack);
        applySelectedTheme();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        selectedPack = null;
        selectedTheme = null;
    }

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder builder = createBuilder();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.icon_theme_dialog, null, false);

        themeSpinner = (Spinner)v.findViewById(R.id.theme_spinner);
        iconGrid = (GridView)v.findViewById(R.id.icons_container);
        iconAdapter = new IconGridAdapter();
        iconGrid.setAdapter(iconAdapter);

        shaderCheckbox = (CompoundButton)v.findViewById(R.id.apply_shader_checkbox);
        // Starts the checkbox in step with the adapter's applyTheme, which is true on creation.
        shaderCheckbox.setChecked(iconAdapter.applyTheme);
        shaderCheckbox.setOnClickListener(this);
        populateThemeSpinner(themeSpinner);
        themeSpinner.setOnItemSelectedListener(this);

        builder.setView(v);
        // Only a positive button is added, so leaving without OK reports nothing to the listener.
        builder.setPositiveButton(android.R.string.yes, new IconThemeOkListener(this));

        Dialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    protected void notifyConfirmed() {
        // A checked box also applies the pack's shader, when it has one.
        if (shaderCheckbox.isChecked() && selectedTheme != null && selectedTheme.hasIconShader) {
            themeManager.setIconShader(selectedTheme.iconShader);
        }
        if (listener != null) {
            // selectedPack is null if the spinner reported that nothing was selected.
            listener.onThemeSelected(selectedPack);
        }
        dismiss();
    }

    @Override
    public void onDialogDismissed(DialogInterface dialogInterface) {
        super.onDialogDismissed(dialogInterface);
        active = false;
    }

    public void setListener(ThemePackListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the preview grid with the theme of the current selection.
     */
    private void applySelectedTheme() {
        iconAdapter.setTheme(selectedTheme);
    }
}
