package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the launcher's popup menus: one PopupWindow around a content view. Subclasses set the
 * content, call create() and then place the window themselves. A touch outside closes it.
 */
public class QuickPopup implements PopupWindow.OnDismissListener {

    protected final WindowManager windowManager;
    protected final PopupWindow popupWindow;
    protected View contentView;

    public QuickPopup(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.popupWindow = new PopupWindow(context);
        popupWindow.setOnDismissListener(this);
    }

    /**
     * Readies the window for showing: it takes focus and touches, and a touch outside dismisses
     * it. The content must be set first.
     */
    protected void create() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public void setContentView(View view) {
        contentView = view;
        popupWindow.setContentView(view);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public final void onDismiss() {
        onDismissed();
    }

    /**
     * Called once the window has closed, however it was closed.
     */
    protected void onDismissed() {
    }
}
