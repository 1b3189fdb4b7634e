/*
 * Handles the widget picker's Other button. It reports onOtherPicked if a listener is set and
 * always dismisses the picker.
 */
package unnamed;

import android.view.View;

class OtherClickListener implements View.OnClickListener {
    final WidgetPickerDialogFragment picker;

    OtherClickListener(WidgetPickerDialogFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        if (picker.listener != null) {
            picker.listener.onOtherPicked();
        }
        picker.dismiss();
    }
}
