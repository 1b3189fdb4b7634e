/*
 * Positions a list popup next to an action bar button: content is measured against a fixed share
 * of the screen, then placed above the anchor, or below it when there is no room. windowManager,
 * contentView and popupWindow come from QuickPopup. setContent must run before showAtAnchor, which
 * measures the content, picks a pop-up or pop-down animation and slides the rows in.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import org.ralmebex.enlaunch.launcher.R;

class ActionBarPopupWindow extends QuickPopup {

    /**
     * Reused across calls; holds the anchor's on-screen bounds with vertical padding trimmed.
     */
    Rect anchorRect = new Rect();
    boolean needsRelayout;

    public ActionBarPopupWindow(Context context) {
        super(context);
    }

    public void showAtAnchor(View anchor) {

        // Called before reading windowManager and popupWindow, which the rest of this method
        // relies on.
        create();

        int anchorLocation[] = new int[2];
        needsRelayout = false;
        anchor.getLocationOnScreen(anchorLocation);
        anchorRect.set(
                anchorLocation[0], anchorLocation[1],
                anchorLocation[0] + anchor.getWidth(), anchorLocation[1] + anchor.getHeight());

        // Only the vertical edges are trimmed, so anchorRect.width() still equals the anchor's
        // full width.
        anchorRect.top += anchor.getPaddingTop();
        anchorRect.bottom -= anchor.getPaddingBottom();

        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Exact specs force two thirds of the width and half of the height, e.g. a 720x1280
        // display gives 480x640.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width / 3 * 2, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height / 2, View.MeasureSpec.EXACTLY);
        contentView.measure(widthSpec, heightSpec);

        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
        contentView.layout(0, 0, measuredWidth, measuredHeight);
        // The default spot is right-aligned with the anchor, directly above it.
        int xpos = anchorRect.right - measuredWidth;
        int ypos = anchorRect.top - measuredHeight;
        boolean onTop = true;

        // if no room above the anchor, put it below
        if (measuredHeight > anchorRect.top) {
            // Example: anchor top at 200 with a measured height of 640 leaves too little room
            // above, so the popup drops below.
            ypos = anchorRect.bottom;
            onTop = false;
        }

        applyAnimationStyle(width, anchorRect.centerX(), onTop);

        popupWindow.setWidth(measuredWidth);
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
        popupWindow.setHeight(-2);

        if (onTop) {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xpos, ypos);
        } else {
            // The x offset of anchor width minus popup width lines up the popup's right edge with
            // the anchor's right edge, as in the above-anchor case.
            popupWindow.showAsDropDown(anchor, -measuredWidth + anchorRect.width(), 0);
        }

        popupWindow.update();

        // Each row starts one own width to the right and slides into place.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
        );

        anim.setStartOffset(100);
        anim.setDuration(100);

        LayoutAnimationController controller = new LayoutAnimationController(anim);
        controller.setInterpolator(new DecelerateInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

        ((ViewGroup) contentView).setLayoutAnimation(controller);
        ((ViewGroup) contentView).startLayoutAnimation();
    }

    /**
     * Only onTop picks the style; the width and centre arguments do not affect it.
     */
    private void applyAnimationStyle(int width, int centerX, boolean onTop) {
        popupWindow.setAnimationStyle(onTop ?
                R.style.Animations_PopUpMenu_Center :
                R.style.Animations_PopDownMenu_Center);
    }

    public void setContent(View view) {
        // Stored here because showAtAnchor measures and animates this view, which must be a
        // ViewGroup for the layout animation cast.
        contentView = view;

        this.contentView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(contentView);
    }
}
