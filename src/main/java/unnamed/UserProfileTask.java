/*
 * Fetches the user's id, name, locale and friend requests from me, builds a UserAccount and sets
 * it on the controller. Friend requests become a FacebookEvent with one FriendRequest per entry of
 * "data", and the counts come from "summary". A timeout schedules a refresh, an I/O or JSON error
 * requests one, and server errors are ignored. Nothing is cached.
 */
package unnamed;

import android.os.Bundle;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

class UserProfileTask extends GraphApiTask<Void, UserAccount> {

    @Override
    protected void onTimeout(FacebookController controller, SocketTimeoutException e) {
        controller.scheduleRefresh();
    }

    @Override
    protected void onIoError(FacebookController controller, IOException ioException) {
        controller.requestRefresh();
    }

    @Override
    protected void onJsonError(FacebookController controller, JSONException jsonException) {
        controller.requestRefresh();
    }

    @Override
    protected void fillParams(Bundle params, Void[] input) {
        params.putString("fields", "id,name,friendrequests.fields(created_time,message,from,to,unread),locale");
    }

    @Override
    protected void onServerError(FacebookController controller, JSONObject errorObj) {}

    @Override
    protected UserAccount parse(String response) throws JSONException {
        JSONObject responseObj;
        responseObj = new JSONObject(response);

        UserAccount account = new UserAccount();
        // id, name and locale are required: a missing one throws JSONException, so onJsonError
        // requests a refresh and no account is set.
        account.id = responseObj.getString("id");
        account.name = responseObj.getString("name");
        account.locale = responseObj.getString("locale");

        JSONObject friendsObj = responseObj.optJSONObject("friendrequests");
        if (friendsObj != null) {
            JSONArray dataArray = friendsObj.optJSONArray("data");
            JSONObject summaryObj = friendsObj.optJSONObject("summary");

            // A missing data array gives zero requests. The event is sized to this count, so the
            // loop fills every slot; three entries, for example, fill requests[0] to requests[2].
            int reqCount = dataArray == null ? 0 : dataArray.length();

            FacebookEvent friendRequestEvent = new FacebookEvent(reqCount);
            FriendRequest request;
            JSONObject reqObj;
            JSONObject userObj;
            FacebookItem.UserInfo userInfo;
            for (int i = 0;i < reqCount;i++) {
                reqObj = dataArray.optJSONObject(i);
                // optJSONObject returns null for a missing or non-object value, so each entry must
                // be an object that has a "from" object.
                userObj = reqObj.optJSONObject("from");

                userInfo = new FacebookItem.UserInfo();
                userInfo.name = userObj.optString("name");
                // avatarUrl is given the sender's id string, not a URL.
                userInfo.avatarUrl = userObj.optString("id");

                String reqTimeStr = reqObj.optString("created_time");

                request = new FriendRequest();
                request.user = userInfo;
                request.unread = reqObj.optBoolean("unread");
                request.timestamp = FacebookParser.parseTimestamp(reqTimeStr);
                friendRequestEvent.requests[i] = request;
            }

            if (summaryObj != null) {
                friendRequestEvent.updatedTime = FacebookParser.parseTimestamp(summaryObj.optString("updated_time"));
                friendRequestEvent.totalCount = summaryObj.optInt("total_count");
                friendRequestEvent.unreadCount = summaryObj.optInt("unread_count");
                // newCount copies the unread count. Without a summary object, the counts and the
                // updated time keep whatever values FacebookEvent starts with.
                friendRequestEvent.newCount = friendRequestEvent.unreadCount;
            }
            account.friendRequests = friendRequestEvent;
        }
        return account;

    }

    public UserProfileTask(FacebookController controller) {
        // No cache key: nothing is cached and no timestamp is saved.
        super(controller, "me", null);
    }

    @Override
    protected void onResult(FacebookController controller, UserAccount account) {
        controller.setAccount(account);
    }

}
