/*
 * Host handed to SocialAccountController.showTwitterChooser by a post's Follow action. It exposes
 * the handler's activity, and that activity's delegate as the dialog host. When setTitleResource
 * is called, it shows a UserInfoDialog with that title resource, the original handle and the
 * screen name without the @.
 */
package unnamed;

import android.app.Activity;

class TwitterLookupCallback implements ActivityHost {
    final FacebookActionHandler handler;
    private final String twitterUser;
    private final String screenName;

    TwitterLookupCallback(FacebookActionHandler handler, String twitterUser, String screenName) {
        this.handler = handler;
        this.twitterUser = twitterUser;
        this.screenName = screenName;
    }

    @Override
    public ActivityHelper getDialogHost() {
        return handler.context.getDelegate();
    }

    @Override
    public Activity getActivity2() {
        return handler.context;
    }

    @Override
    public void setTitleResource(int titleRes) {
        UserInfoDialog dialog = UserInfoDialog.newInstanceWithScreenName(titleRes, twitterUser, screenName);
        dialog.show2(handler.context.getDelegate());
    }

}
