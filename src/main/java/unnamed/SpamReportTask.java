/*
 * Runs one spam report through the TwitterTask steps. doRequest calls reportSpam with the stored
 * user id, process hands the returned user on unchanged, and onSuccess forwards it to the
 * callback. onFinish is empty, so the callback is the only place the outcome appears.
 */
package unnamed;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

/**
 * Reports one user by id as a spammer and passes the user to callback.onUserUpdated; any error
 * calls onActionFailed.
 */
public class SpamReportTask extends TwitterTask {

	TweetCallback callback;
	private final long userId;

	public SpamReportTask(TwitterAccount accountSession,
			long userId, TweetCallback callback) {
		super(accountSession);
		this.callback = callback;
		this.userId = userId;
	}

	@Override
	protected Object doRequest(Twitter interactor, Object... params) throws TwitterException {
		return reportSpam(interactor, (Void[]) params);
	}

	@Override
	protected void onSuccess(TwitterAccount session, Object result) {
		deliverUser(session, (User) result);
	}

	@Override
	protected Object process(Object result) {
		return passThrough((User) result);
	}

	@Override
	protected void onError(TwitterAccount session, boolean isNetworkError,
			String specifics, int statusCode, int twitterError) {
		// callback must be non-null here and in deliverUser.
		callback.onActionFailed();
	}

	@Override
	protected void onFinish(TwitterAccount session) {
	}

	protected void deliverUser(TwitterAccount session,
			User response) {
		callback.onUserUpdated(response);		
	}

	protected User passThrough(User result) {
		return result;
	}

	protected User reportSpam(Twitter interactor,
			Void... urls) throws TwitterException {
		// Any parameters given to the task are ignored; only userId decides which account is
		// reported.
		return interactor.reportSpam(userId);
	}

}
