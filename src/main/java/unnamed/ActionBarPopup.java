/*
 * Shows a popup of drawer options anchored to an action bar view. The constructor inflates the
 * option layout and registers this class as the click listener for each row. show() measures the
 * content, places it against the anchor, picks an animation style and slides the rows in. Each
 * click forwards to one DrawerFragment action and then posts a PostUpdateTask that dismisses the
 * popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import org.ralmebex.enlaunch.launcher.R;

class ActionBarPopup extends QuickPopup implements View.OnClickListener {

    /**
     * The drawer whose dialogs and toggles the rows trigger. It is also read once, during layout
     * loading, for searchInActionBar.
     */
    final DrawerFragment launcher;
    private final LayoutInflater inflater;

    /**
     * Anchor rect
     */
    Rect anchorRect = new Rect();

    /**
     * Is reversed
     */
    boolean reversed;

    /**
     * Constructor
     */
    public ActionBarPopup(DrawerFragment launcher, Context context) {
        super(context);
        // Must be assigned before loadLayout runs, because loadLayout reads
        // launcher.searchInActionBar; calling it first would throw a NullPointerException.
        this.launcher = launcher;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadLayout(R.layout.drawer_actionbar_popup);
    }

    /**
     * Show on anchor view
     *
     * @param anchor Anchor view
     */
    public void show(View anchor) {
        create();

        int xPos;
        int yPos;
        boolean onTop;

        int[] location = new int[2];

        reversed = false;

        anchor.getLocationOnScreen(location);

        // Holds the anchor's bounds in screen coordinates; for example, an anchor at (600, 50)
        // sized 96x96 gives (600,50)-(696,146).
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        // Vertical padding is trimmed so the popup meets the anchor's visible content; with 8 px
        // top and bottom padding the example becomes 58..138.
        anchorRect.top += anchor.getPaddingTop();
        anchorRect.bottom -= anchor.getPaddingBottom();

        // The content is measured before positioning so its natural width and height are known.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth = contentView.getMeasuredWidth();
        int rootHeight = contentView.getMeasuredHeight();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        // Aligns the popup's right edge with the anchor's right edge; a 300 px wide popup and an
        // anchor right of 696 give xPos 396.
        xPos = anchorRect.right - rootWidth;

        // By default the popup sits directly above the anchor; when it is taller than
        // the space above the anchor on screen it moves below.
        yPos = anchorRect.top - rootHeight;

        onTop = true;

        // if it does not fit on top, put it on the bottom
        if (rootHeight > anchorRect.top) {
            // Example: rootHeight 400 against an anchor top of 58 does not fit above, so the popup
            // starts at y 138, just under the anchor.
            yPos = anchorRect.bottom;
            onTop = false;
        }

        // The style is chosen before showAtLocation, since PopupWindow applies its animation style
        // when the window is shown.
        setAnimationFor(screenWidth, anchorRect.centerX(), onTop);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

        // Each row starts one full width of itself to the right and slides back into place. The
        // delay is 100 ms and the duration 100 ms; the layout animation controller staggers the
        // children.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setStartOffset(100);
        animation.setDuration(100);

        LayoutAnimationController controller = new LayoutAnimationController(animation);

        ((ViewGroup) contentView).setLayoutAnimation(controller);
        ((ViewGroup) contentView).startLayoutAnimation();
    }

    /**
     * Picks the pop-up style when the popup is above the anchor and the pop-down style when it is
     * below; screenWidth and requestedX do not affect the choice.
     */
    private void setAnimationFor(int screenWidth, int requestedX, boolean onTop) {

        // which resource ID should we use?
        int id;

        // if it's on top, and in the mid
        if (onTop) {
            id = R.style.Animations_PopUpMenu_Center;
        } else {
            id = R.style.Animations_PopDownMenu_Center;
        }

        popupWindow.setAnimationStyle(id);
    }

    @Override
    public void onClick(View v) {

        // Each option row id maps to one DrawerFragment action; any other id skips straight to the
        // dismiss.
        switch (v.getId()) {

            case R.id.actionbar_hide_option:
                launcher.showHideAppsDialog();
                break;

            case R.id.actionbar_sorting_option:
                launcher.showSortDialog();
                break;

            case R.id.actionbar_drawer_style:
                launcher.showDirectionDialog();
                break;

            case R.id.actionbar_drawer_theme:
                launcher.showThemePicker();
                break;

            case R.id.actionbar_toggle_search:
                launcher.toggleSearch();
                break;
        }
        // The dismiss is posted to the clicked view's queue, so it runs after this click handler
        // and the action it started have returned.
        postUpdate(v);
    }

    private void postUpdate(View v) {
        PostUpdateTask updateTask = new PostUpdateTask(this);
        v.post(updateTask);
    }

    /**
     * Set content view
     *
     * @param root Root view
     */
    public void setContent(View root) {
        // set content
        this.contentView = root;
        // WRAP_CONTENT params let the popup size itself to the option rows.
        this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);

    }

    public void loadLayout(int layoutResId) {

        // The layout is inflated without a parent, so the root's XML layout params are dropped;
        // setContent supplies new ones.
        View root = this.inflater.inflate(layoutResId, null);

        // All five rows must exist in the layout; a missing id makes the matching
        // setOnClickListener call throw.
        View hideOption = root.findViewById(R.id.actionbar_hide_option);
        View sortingOption = root.findViewById(R.id.actionbar_sorting_option);
        View drawerStyle = root.findViewById(R.id.actionbar_drawer_style);
        View theme = root.findViewById(R.id.actionbar_drawer_theme);
        View search = root.findViewById(R.id.actionbar_toggle_search);

        hideOption.setOnClickListener(this);
        sortingOption.setOnClickListener(this);
        drawerStyle.setOnClickListener(this);
        theme.setOnClickListener(this);
        search.setOnClickListener(this);

        // searchInActionBar is checked only while the layout loads. If search already sits in the
        // action bar, the toggle row and its divider are hidden, and later changes to the flag
        // leave this popup unchanged.
        if (launcher.searchInActionBar) {
            search.setVisibility(View.GONE);
            root.findViewById(R.id.actionbar_toggle_search_divider).setVisibility(View.GONE);
        }

        setContent(root);
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }
}
