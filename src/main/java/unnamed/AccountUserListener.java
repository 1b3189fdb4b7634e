/*
 * Applies restore results to one TwitterAccount. A restored user is stored, the invalid flag is
 * cleared and the session's listeners are told the account is valid. An invalid report sets the
 * flag and tells the listeners. A restore request starts at most one cached-user read per
 * instance, because the restoring flag is never reset.
 */
package unnamed;

import twitter4j.User;

class AccountUserListener implements AccountListener {
    final TwitterAccount session;
    boolean restoring;
    AccountUserListener(TwitterAccount session) {
        this.session = session;
    }

    @Override
    public void onUserRestored(User user) {
        // Trends and the user list are fetched only when the user field was still null, that is,
        // the first time a user arrives.
        boolean refresh = session.user == null;
        session.user = user;
        session.accountInvalid = false;
        session.notifyAccountValid();
        if (refresh) {
            session.refreshTrends();
            session.refreshUserList();
        }
    }

    @Override
    public void onAccountInvalid() {
        session.accountInvalid = true;
        session.notifyAccountInvalid();
    }

    @Override
    public void onRestoreRequested() {
        if (restoring) {
            return;
        }
        restoring = true;
        new CachedUserTask(session, this).execute();
    }
}
