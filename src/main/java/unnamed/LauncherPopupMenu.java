/*
 * Shows a quick popup centred horizontally on an anchor view, either above or below it. The
 * anchor's screen bounds are taken minus its vertical padding, and the content is measured at
 * exactly two thirds of the screen width by half its height. The popup opens below unless that
 * height does not fit between the anchor's bottom and the screen's bottom, and it scales in from
 * the edge nearest the anchor over 100 ms.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;

import org.ralmebex.enlaunch.launcher.R;

public class LauncherPopupMenu extends QuickPopup {
    Rect bounds;

    public LauncherPopupMenu(Context context) {
        super(context);
        bounds = new Rect();
    }

    public void showAt(View parent) {
        // create() runs before contentView and popupWindow are used below.
        create();
        int[] location = new int[2];

        parent.getLocationOnScreen(location);
        bounds.set(location[0], location[1], location[0] + parent.getWidth(), location[1] + parent.getHeight());
        bounds.top = bounds.top + parent.getPaddingTop();
        bounds.bottom = bounds.bottom - parent.getPaddingBottom();
        WindowManager wm = windowManager;
        Display display = wm.getDefaultDisplay();
        int[] screenMeasures = new int[2];
        DisplayUtils.getDisplaySize(display, screenMeasures);
        int screenWidth = screenMeasures[0];
        int screenHeight = screenMeasures[1];

        // Exact specs force the size. On a 1080×1920 screen the content is measured at 720 wide by
        // 960 high.
        int w = View.MeasureSpec.makeMeasureSpec((screenWidth / 3) * 2, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(screenHeight / 2, View.MeasureSpec.EXACTLY);

        contentView.measure(w, h);
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
        contentView.layout(0, 0, measuredWidth, measuredHeight);

        // Goes above when the content is taller than the screen height minus the anchor's
        // on-screen bottom.
        boolean showAbove = measuredHeight > screenHeight - bounds.bottom;
        setPopupAnimation(screenWidth, bounds.centerX(), showAbove);
        popupWindow.setWidth(measuredWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ScaleAnimation animation;

        if (showAbove) {
            animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, measuredWidth / 2, measuredHeight);
            // The x value centres the popup on the anchor and may be negative. With left 100,
            // width 200 and measured width 720, x = 100 + (200 − 720) / 2 = −160. Above, the top
            // edge sits measuredHeight over the padded anchor top.
            popupWindow.showAtLocation(parent, 0, bounds.left + (bounds.width() - measuredWidth) / 2, bounds.top - measuredHeight);
        } else {
            // Below, the pivot is the top centre, so the menu grows downward from the anchor.
            animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, measuredWidth / 2, 0.0F);
            popupWindow.showAtLocation(parent, 0, bounds.left + (bounds.width() - measuredWidth) / 2, bounds.bottom);
        }

        popupWindow.update();
        animation.setDuration(100);
        contentView.setAnimation(animation);
    }

    private void setPopupAnimation(int screenWidth, int x, boolean showAbove) {
        popupWindow.setAnimationStyle(showAbove
                ? R.style.Animations_PopUpMenu_Center
                : R.style.Animations_PopDownMenu_Center);
    }
}
