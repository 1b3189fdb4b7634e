/*
 * A set of styling hooks, one for each part of the launcher's built-in widgets. Some hooks take a
 * whole widget, panel, header or fragment, some take one list cell together with its label and
 * bitmap, and some take a single view. Callers hand each part to its matching hook.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookCell;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookFriendsCell;
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterCell;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFriendsCell;

/**
 * The extended widget part of a theme (LauncherPro widget skins). Each method returns false to let
 * the default theme style the view.
 */
public interface LauncherProWidgetTheme {

    String getName();

    /**
     * Widget-level hooks such as this one receive the root ViewGroup, so an implementation can
     * reach any child view inside it.
     */
    boolean applyBackground(ViewGroup widget);

    /**
     * applyLabelIconSelected and applyLabelIconBadge below take the same cell, label and bitmap
     * arguments as this hook.
     */
    boolean applyLabelIcon(ViewGroup cell, String label, Bitmap image);

    boolean applyLabelIconSelected(ViewGroup cell, String label, Bitmap image);

    boolean applyGroupOverlay(ViewGroup widget);

    boolean applyLabelIconBadge(ViewGroup cell, String label, Bitmap image);

    boolean applyPanel(AgendaWidget widget);

    boolean applyDecoration(View item);

    boolean applyOverlay(View dayTitle);

    boolean applyCell(SingleConversationWidget widget);

    boolean applyBitmapToView(View item, Bitmap photo);

    boolean applyHeader(ConversationListWidget widget);

    /**
     * The hooks from here on take either a whole fragment or one cell along with its image bitmap.
     */
    boolean applyTwitterFragment(TwitterFragment fragment);

    boolean applyTwitterCell(TwitterCell cell, Bitmap image);

    boolean applyTwitterFriendsCell(TwitterFriendsCell cell, Bitmap image);

    boolean applyFriendsFragment(FriendsFragment fragment);

    boolean applyWidgetFragment(FacebookWidget fragment);

    boolean applyFacebookCell(FacebookCell cell, Bitmap image);

    boolean applyFacebookFriendsCell(FacebookFriendsCell cell, Bitmap image);
}
