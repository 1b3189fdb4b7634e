/*
 * Stores one ARGB color int in shared preferences and edits it through a dialog whose root is a
 * ColorPicker. The current value lives in color: it is loaded by onSetInitialValue, pushed into
 * the picker when the dialog binds and taken back on a positive close. The widget swatch mirrors
 * it, faded while a dependency disables the preference.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ColorPreference extends DialogPreference
{
    /**
     * Last accepted color; the picker's value replaces it only after a confirmed close.
     */
    private int color;
    private boolean disabled;

    private ColorPicker picker;

    private ImageView swatch;

    public ColorPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.color_preference);
        setDialogLayoutResource(R.layout.colorpicker);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int i)
    {
        // The XML default is read as a color, falling back to opaque black.
        return a.getColor(i, Color.BLACK);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        swatch = (ImageView)view.findViewById(R.id.color_view);
        updateSwatch();
    }

    @Override
    protected void onBindDialogView(View view)
    {
        super.onBindDialogView(view);
        // The dialog layout's root view must be a ColorPicker or this cast fails.
        picker = (ColorPicker)view;
        picker.setColor(color);
    }

    @Override
    protected void onDialogClosed(boolean positive)
    {
        super.onDialogClosed(positive);
        int value = picker.getColor();
        // Short-circuit order means the change listener is only asked once persistence is allowed
        // and the user confirmed; a cancelled dialog discards the picker color.
        if (shouldPersist() && positive && callChangeListener(value))
        {
            persistInt(value);
            color = value;

            updateSwatch();
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object val)
    {
        int value = Color.BLACK;
        if (restoreValue)
        {
            SharedPreferences prefs = getSharedPreferences();
            String key = getKey();

            prefs.contains(key);
            // A missing key yields opaque black.
            value = (int)prefs.getInt(key, Color.BLACK);
        }
        else
        {
            // Without a restore, val must be an Integer; the default is persisted right away so
            // later reads find it.
            value = (Integer)val;
            if (shouldPersist())
                persistInt(value);
        }
        color = value;

        updateSwatch();
    }

    private void updateSwatch()
    {
        // swatch is null until the widget view is bound, so earlier calls only leave color set.
        if (swatch != null)
        {
            if (disabled)
            {
                // Keeps the RGB but sets alpha to 64 of 255: 0xFFFF0000 becomes 0x40FF0000.
                int faded = Color.argb(64, Color.red(color), Color.green(color), Color.blue(color));
                swatch.setImageDrawable(new ColorDrawable(faded));
            } else {
                swatch.setImageDrawable(new ColorDrawable(color));
            }
        }
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disable)
    {
        super.onDependencyChanged(dependency, disable);
        disabled = disable;
        updateSwatch();
    }
}
