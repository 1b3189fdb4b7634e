/*
 * Imitates the Twitter REST API v1.1 and its PIN-based OAuth sign-in for twitter4j. It keeps
 * users, tweets, favourites, follows and direct messages in memory and builds every answer from
 * them. Most endpoints shape their JSON like Twitter's, but several return fixed or simplified
 * values, noted where they occur.
 */
package org.ralmebex.enlaunch.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Twitter REST API (v1.1, as twitter4j 3.0.3 calls it) and its OAuth sign-in,
 * served by the LocalApiServer under "/twitter". It keeps in memory what it is sent (tweets,
 * retweets, favourites, direct messages, follows, spam reports) and answers from that: timelines,
 * mentions, searches over held tweets, trends counted from held hashtags. Sign-in is a plain
 * stand-in: the authorize page shows a PIN, and the PIN buys an access token for the page's user.
 * install() points twitter4j at it through twitter4j's own settings.
 */
public class TwitterStandIn implements HttpHandler {
    private static TwitterStandIn instance;

    private final String base;
    private final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
    private final List<Tweet> tweets = new ArrayList<Tweet>();
    private final List<Message> messages = new ArrayList<Message>();
    private final Map<Long, Set<Long>> follows = new HashMap<Long, Set<Long>>();
    private final Map<Long, Set<Long>> favorites = new HashMap<Long, Set<Long>>();
    private final Set<Long> reportedSpammers = new HashSet<Long>();
    /** request token -> PIN; access token -> user id. */
    private final Map<String, String> pins = new HashMap<String, String>();
    private final Map<String, Long> accessTokens = new HashMap<String, Long>();
    private final Random random = new Random();
    private long nextId = 100000;
    private long signInUserId;

    static class Tweet {
        long id;
        long userId;
        String text;
        long time;
        long inReplyTo = -1;
        long mediaId = -1;
        Tweet retweeted;
    }

    static class Message {
        long id;
        long from;
        long to;
        String text;
        long time;
    }

    private TwitterStandIn(String base) {
        this.base = base;
    }

    /**
     * Starts the stand-in once per process and sets the twitter4j settings that lead to it.
     */
    public static synchronized TwitterStandIn install() {
        if (instance == null) {
            LocalApiServer server = LocalApiServer.getInstance();
            instance = new TwitterStandIn(server.getBaseUrl() + "/twitter/");
            server.register("/twitter/", instance);
            System.setProperty("twitter4j.http.useSSL", "false");
            System.setProperty("twitter4j.restBaseURL", instance.base + "1.1/");
            System.setProperty("twitter4j.oauth.requestTokenURL", instance.base + "oauth/request_token");
            System.setProperty("twitter4j.oauth.authorizationURL", instance.base + "oauth/authorize");
            System.setProperty("twitter4j.oauth.authenticationURL", instance.base + "oauth/authenticate");
            System.setProperty("twitter4j.oauth.accessTokenURL", instance.base + "oauth/access_token");
            System.setProperty("twitter4j.http.httpClient", TwitterHostRouter.class.getName());
            System.setProperty("enlaunch.twitter.host", instance.base);
        }
        return instance;
    }

    // ---- input made by a test or the start ----

    /**
     * Forgets everything held, for a fresh start.
     */
    public synchronized void clear() {
        users.clear();
        tweets.clear();
        messages.clear();
        follows.clear();
        favorites.clear();
        reportedSpammers.clear();
        pins.clear();
        accessTokens.clear();
        signInUserId = 0;
    }

    public synchronized long addUser(String screenName, String name, String description) {
        long id = nextId++;
        try {
            JSONObject u = new JSONObject();
            u.put("id", id);
            u.put("name", name);
            u.put("screen_name", screenName);
            u.put("description", description);
            u.put("location", "");
            u.put("url", JSONObject.NULL);
            u.put("profile_image_url", base + "img/" + id + ".png");
            u.put("profile_image_url_https", base + "img/" + id + ".png");
            u.put("protected", false);
            // These counts are set to 0 once and never change as tweets and follows are added,
            // whereas Twitter reports the real numbers.
            u.put("followers_count", 0);
            u.put("friends_count", 0);
            u.put("statuses_count", 0);
            u.put("created_at", date(System.currentTimeMillis()));
            users.put(id, u);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /**
     * The user whose authorize page hands out PINs.
     */
    public synchronized void setSignInUser(long userId) {
        signInUserId = userId;
    }

    public synchronized long addTweet(long userId, String text) {
        return post(userId, text, -1, -1, null).id;
    }

    public synchronized long addReply(long userId, String text, long inReplyTo) {
        return post(userId, text, inReplyTo, -1, null).id;
    }

    public synchronized void favorite(long userId, long tweetId) {
        setOf(favorites, userId).add(tweetId);
    }

    /**
     * A tweet with one picture; its link is appended to the text.
     */
    public synchronized long addTweetWithMedia(long userId, String text) {
        long mediaId = nextId++;
        return post(userId, text + " http://t.co/m" + mediaId, -1, mediaId, null).id;
    }

    public synchronized long addDirectMessage(long from, long to, String text) {
        Message m = new Message();
        m.id = nextId++;
        m.from = from;
        m.to = to;
        m.text = text;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m.id;
    }

    public synchronized void follow(long userId, long friendId) {
        setOf(follows, userId).add(friendId);
    }

    /**
     * Takes back every access token, as when the user revokes the app.
     */
    public synchronized void revokeTokens() {
        accessTokens.clear();
    }

    // ---- what the jobs left behind, read back by tests ----

    public synchronized List<String> tweetTexts(long userId) {
        List<String> out = new ArrayList<String>();
        for (Tweet t : tweets) {
            if (t.userId == userId && t.retweeted == null) {
                out.add(t.text);
            }
        }
        return out;
    }

    public synchronized long inReplyTo(String text) {
        for (Tweet t : tweets) {
            if (text.equals(t.text)) {
                return t.inReplyTo;
            }
        }
        return -1;
    }

    public synchronized boolean isRetweetedBy(long userId, long tweetId) {
        return findRetweet(userId, tweetId) != null;
    }

    public synchronized boolean isFavorite(long userId, long tweetId) {
        return setOf(favorites, userId).contains(tweetId);
    }

    public synchronized boolean isFollowing(long userId, long friendId) {
        return setOf(follows, userId).contains(friendId);
    }

    public synchronized boolean isReportedSpammer(long userId) {
        return reportedSpammers.contains(userId);
    }

    public synchronized List<String> messagesTo(long userId) {
        List<String> out = new ArrayList<String>();
        for (Message m : messages) {
            if (m.to == userId) {
                out.add(m.text);
            }
        }
        return out;
    }

    /**
     * The PIN the authorize page shows for a request token, as the user would read it.
     */
    public synchronized String pinFor(String requestToken) {
        return pins.get(requestToken);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/twitter/".length());
            Map<String, String> params = LocalApiServer.readParams(exchange);
            if (path.startsWith("img/") || path.startsWith("media/")) {
                LocalApiServer.send(exchange, 200, "image/png", image(path));
                return;
            }
            if (path.startsWith("oauth/")) {
                oauth(exchange, path.substring(6), params);
                return;
            }
            Object body;
            synchronized (this) {
                // Only the oauth_token value in the Authorization header is looked up, and the
                // OAuth signature is never checked, whereas Twitter rejects requests whose
                // signature does not verify.
                Long me = accessTokens.get(header(exchange, "oauth_token"));
                if (me == null) {
                    error(exchange, 401, 89, "Invalid or expired token");
                    return;
                }
                body = api(path, params, me);
            }
            if (body == null) {
                error(exchange, 404, 34, "Sorry, that page does not exist");
            } else {
                LocalApiServer.send(exchange, 200, "application/json;charset=UTF-8", body.toString());
            }
        } catch (ApiError e) {
            error(exchange, e.status, e.code, e.getMessage());
        } catch (JSONException e) {
            error(exchange, 500, 131, "Internal error");
        }
    }

    static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        String body = "{\"errors\":[{\"message\":" + JSONObject.quote(message) + ",\"code\":" + code + "}]}";
        LocalApiServer.send(exchange, status, "application/json;charset=UTF-8", body);
    }

    /**
     * A value of the OAuth Authorization header, e.g. oauth_token.
     */
    private static String header(HttpExchange exchange, String key) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return null;
        }
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(auth);
        return m.find() ? m.group(1) : null;
    }

    private void oauth(HttpExchange exchange, String step, Map<String, String> params) throws IOException {
        String form = "application/x-www-form-urlencoded";
        synchronized (this) {
            if (step.equals("request_token")) {
                String token = "rt" + (nextId++);
                pins.put(token, String.valueOf(1000000 + random.nextInt(9000000)));
                LocalApiServer.send(exchange, 200, form, "oauth_token=" + token + "&oauth_token_secret=s" + token
                        + "&oauth_callback_confirmed=true");
            } else if (step.equals("authorize") || step.equals("authenticate")) {
                String pin = pins.get(params.get("oauth_token"));
                String page = pin == null ? "<html><body>Unknown request token</body></html>"
                        : "<html><body><p>Sign-in stand-in: enter this PIN in the app</p><h1 id=\"pin\">" + pin
                        + "</h1></body></html>";
                LocalApiServer.send(exchange, pin == null ? 404 : 200, "text/html", page);
            } else if (step.equals("access_token")) {
                String token = header(exchange, "oauth_token");
                String verifier = params.get("oauth_verifier");
                if (verifier == null) {
                    verifier = header(exchange, "oauth_verifier");
                }
                String pin = pins.get(token);
                JSONObject user = users.get(signInUserId);
                // The access token always goes to the user set by setSignInUser, whoever the
                // request token was made for, while Twitter grants it to the account that
                // authorized that request token.
                if (pin == null || !pin.equals(verifier) || user == null) {
                    LocalApiServer.send(exchange, 401, "text/plain", "Invalid request token or PIN");
                    return;
                }
                pins.remove(token);
                String access = "at" + (nextId++);
                accessTokens.put(access, signInUserId);
                LocalApiServer.send(exchange, 200, form, "oauth_token=" + access + "&oauth_token_secret=s" + access
                        + "&user_id=" + signInUserId + "&screen_name=" + user.optString("screen_name"));
            } else {
                LocalApiServer.send(exchange, 404, "text/plain", "");
            }
        }
    }

    private Object api(String path, Map<String, String> p, long me) throws JSONException {
        // No upper bound applies to count in this stub, unlike Twitter, which caps it (at 200 for
        // the timelines).
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 20;
        if (path.equals("1.1/account/verify_credentials.json")) {
            return userJson(me, me, true);
        } else if (path.equals("1.1/statuses/home_timeline.json")) {
            Set<Long> shown = new HashSet<Long>(setOf(follows, me));
            shown.add(me);
            List<Tweet> out = new ArrayList<Tweet>();
            for (Tweet t : tweets) {
                if (shown.contains(t.userId)) {
                    out.add(t);
                }
            }
            return statusArray(out, count, me);
        } else if (path.equals("1.1/statuses/mentions_timeline.json")) {
            String mention = "@" + users.get(me).optString("screen_name").toLowerCase(Locale.US);
            List<Tweet> out = new ArrayList<Tweet>();
            for (Tweet t : tweets) {
                if (t.retweeted == null && t.text.toLowerCase(Locale.US).contains(mention)) {
                    out.add(t);
                }
            }
            return statusArray(out, count, me);
        } else if (path.equals("1.1/statuses/user_timeline.json")) {
            long userId = userParam(p);
            List<Tweet> out = new ArrayList<Tweet>();
            for (Tweet t : tweets) {
                if (t.userId == userId) {
                    out.add(t);
                }
            }
            return statusArray(out, count, me);
        } else if (path.equals("1.1/favorites/list.json")) {
            List<Tweet> out = new ArrayList<Tweet>();
            for (Tweet t : tweets) {
                if (setOf(favorites, me).contains(t.id)) {
                    out.add(t);
                }
            }
            return statusArray(out, count, me);
        } else if (path.equals("1.1/search/tweets.json")) {
            // A plain case-insensitive substring test against the text of tweets that are not
            // retweets. Twitter's search understands query operators and matches words, which this
            // stub does not.
            String q = p.get("q") == null ? "" : p.get("q").toLowerCase(Locale.US);
            List<Tweet> out = new ArrayList<Tweet>();
            for (Tweet t : tweets) {
                if (t.retweeted == null && t.text.toLowerCase(Locale.US).contains(q)) {
                    out.add(t);
                }
            }
            JSONArray found = statusArray(out, count, me);
            JSONObject meta = new JSONObject();
            // max_id and since_id stay 0 and refresh_url stays empty, where Twitter fills them
            // from the tweets found, so paging by the search metadata leads nowhere here.
            meta.put("max_id", 0);
            meta.put("since_id", 0);
            meta.put("refresh_url", "");
            meta.put("count", found.length());
            meta.put("completed_in", 0.001);
            meta.put("query", p.get("q"));
            JSONObject result = new JSONObject();
            result.put("statuses", found);
            result.put("search_metadata", meta);
            return result;
        } else if (path.startsWith("1.1/statuses/show/")) {
            Tweet t = tweet(idIn(path));
            return t == null ? null : statusJson(t, me);
        } else if (path.equals("1.1/statuses/update.json")) {
            String text = p.get("status");
            if (text == null || text.length() == 0 || text.length() > 140) {
                throw new ApiError(403, 186, "Status is over 140 characters or empty.");
            }
            long replyTo = p.containsKey("in_reply_to_status_id") ? Long.parseLong(p.get("in_reply_to_status_id")) : -1;
            return statusJson(post(me, text, replyTo, -1, null), me);
        } else if (path.startsWith("1.1/statuses/retweet/")) {
            Tweet t = tweet(idIn(path));
            if (t == null) {
                return null;
            }
            Tweet original = t.retweeted == null ? t : t.retweeted;
            if (findRetweet(me, original.id) != null) {
                throw new ApiError(403, 327, "You have already retweeted this tweet.");
            }
            return statusJson(post(me, "RT @" + users.get(original.userId).optString("screen_name") + ": "
                    + original.text, -1, -1, original), me);
        } else if (path.equals("1.1/favorites/create.json") || path.equals("1.1/favorites/destroy.json")) {
            Tweet t = tweet(Long.parseLong(p.get("id")));
            if (t == null) {
                return null;
            }
            if (path.contains("create")) {
                // Favouriting a tweet that is already favourited just succeeds in this stub, while
                // Twitter answers with error 139.
                setOf(favorites, me).add(t.id);
            } else {
                setOf(favorites, me).remove(t.id);
            }
            return statusJson(t, me);
        } else if (path.equals("1/related_results/show.json")) {
            Tweet t = tweet(Long.parseLong(p.get("id")));
            if (t == null) {
                return null;
            }
            List<Tweet> thread = new ArrayList<Tweet>();
            for (Tweet other : tweets) {
                if (other.inReplyTo == t.id || other.id == t.inReplyTo) {
                    thread.add(other);
                }
            }
            JSONArray results = new JSONArray();
            for (Tweet other : thread) {
                JSONObject r = new JSONObject();
                r.put("kind", "Tweet");
                r.put("score", 1.0);
                r.put("value", statusJson(other, me));
                results.put(r);
            }
            JSONObject group = new JSONObject();
            group.put("resultType", "Tweet");
            group.put("groupName", "TweetsWithConversation");
            group.put("results", results);
            return new JSONArray().put(group);
        } else if (path.equals("1.1/users/show.json")) {
            long userId = userParam(p);
            return users.containsKey(userId) ? userJson(userId, me, true) : null;
        } else if (path.equals("1.1/friends/ids.json")) {
            JSONArray ids = new JSONArray();
            // Always lists the caller's own follows, ignoring user_id, screen_name and cursor, and
            // both cursors come back as 0, whereas Twitter lists the named user's friends page by
            // page.
            for (Long id : setOf(follows, me)) {
                ids.put(id.longValue());
            }
            JSONObject result = new JSONObject();
            result.put("ids", ids);
            result.put("next_cursor", 0);
            result.put("previous_cursor", 0);
            return result;
        } else if (path.equals("1.1/friendships/create.json")) {
            long userId = userParam(p);
            if (!users.containsKey(userId)) {
                return null;
            }
            if (!setOf(follows, me).add(userId)) {
                throw new ApiError(403, 160, "You've already requested to follow this user.");
            }
            return userJson(userId, me, false);
        } else if (path.equals("1.1/friendships/destroy.json")) {
            long userId = userParam(p);
            if (!users.containsKey(userId)) {
                return null;
            }
            setOf(follows, me).remove(userId);
            return userJson(userId, me, false);
        } else if (path.equals("1.1/users/report_spam.json")) {
            long userId = userParam(p);
            if (!users.containsKey(userId)) {
                return null;
            }
            reportedSpammers.add(userId);
            setOf(follows, me).remove(userId);
            return userJson(userId, me, false);
        } else if (path.equals("1.1/direct_messages.json")) {
            JSONArray out = new JSONArray();
            for (int i = messages.size() - 1; i >= 0 && out.length() < count; i--) {
                if (messages.get(i).to == me) {
                    out.put(messageJson(messages.get(i)));
                }
            }
            return out;
        } else if (path.equals("1.1/direct_messages/new.json")) {
            long to = userParam(p);
            if (!users.containsKey(to)) {
                return null;
            }
            addDirectMessage(me, to, p.get("text"));
            return messageJson(messages.get(messages.size() - 1));
        } else if (path.equals("1.1/trends/closest.json")) {
            // Hands out a fixed place rather than the nearest real one: woeid 2 when lat is given,
            // otherwise Worldwide (1), while Twitter looks up places near the given lat/long.
            return new JSONArray().put(location(p.containsKey("lat") ? 2 : 1));
        } else if (path.equals("1.1/trends/place.json")) {
            // Worldwide (1) and the one nearby place that trends/closest hands out (2).
            int woeid = Integer.parseInt(p.get("id"));
            // Both places get the same list, counted from every held tweet, unlike Twitter's
            // per-place trends.
            return woeid == 1 || woeid == 2 ? trends(woeid) : null;
        }
        return null;
    }

    // ---- model ----

    private Tweet post(long userId, String text, long inReplyTo, long mediaId, Tweet retweeted) {
        Tweet t = new Tweet();
        t.id = nextId++;
        t.userId = userId;
        t.text = text;
        t.time = System.currentTimeMillis();
        t.inReplyTo = inReplyTo;
        t.mediaId = mediaId;
        t.retweeted = retweeted;
        tweets.add(t);
        return t;
    }

    private Tweet tweet(long id) {
        for (Tweet t : tweets) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    private Tweet findRetweet(long userId, long tweetId) {
        for (Tweet t : tweets) {
            if (t.userId == userId && t.retweeted != null && t.retweeted.id == tweetId) {
                return t;
            }
        }
        return null;
    }

    private long userParam(Map<String, String> p) {
        if (p.containsKey("user_id")) {
            return Long.parseLong(p.get("user_id"));
        }
        String name = p.get("screen_name");
        for (JSONObject u : users.values()) {
            if (u.optString("screen_name").equalsIgnoreCase(name)) {
                return u.optLong("id");
            }
        }
        return -1;
    }

    private static long idIn(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        return Long.parseLong(last.substring(0, last.indexOf('.')));
    }

    private static <T> Set<T> setOf(Map<Long, Set<T>> map, long key) {
        Set<T> set = map.get(key);
        if (set == null) {
            set = new HashSet<T>();
            map.put(key, set);
        }
        return set;
    }

    // ---- JSON ----

    private static String date(long time) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private JSONObject userJson(long userId, long viewer, boolean withStatus) throws JSONException {
        JSONObject u = new JSONObject(users.get(userId).toString());
        u.put("following", setOf(follows, viewer).contains(userId));
        if (withStatus) {
            for (int i = tweets.size() - 1; i >= 0; i--) {
                if (tweets.get(i).userId == userId) {
                    u.put("status", statusJson(tweets.get(i), viewer, false));
                    break;
                }
            }
        }
        return u;
    }

    private JSONArray statusArray(List<Tweet> list, int count, long viewer) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0 && out.length() < count; i--) {
            out.put(statusJson(list.get(i), viewer));
        }
        return out;
    }

    private JSONObject statusJson(Tweet t, long viewer) throws JSONException {
        return statusJson(t, viewer, true);
    }

    private JSONObject statusJson(Tweet t, long viewer, boolean withUser) throws JSONException {
        JSONObject s = new JSONObject();
        s.put("id", t.id);
        s.put("id_str", String.valueOf(t.id));
        s.put("text", t.text);
        s.put("created_at", date(t.time));
        s.put("source", "web");
        s.put("truncated", false);
        // A tweet that is not a reply carries -1 in this stub, where Twitter sends null for
        // in_reply_to_status_id.
        s.put("in_reply_to_status_id", t.inReplyTo);
        s.put("favorited", setOf(favorites, viewer).contains(t.id));
        int retweets = 0;
        for (Tweet other : tweets) {
            if (other.retweeted != null && other.retweeted.id == t.id) {
                retweets++;
            }
        }
        s.put("retweet_count", retweets);
        Tweet mine = findRetweet(viewer, t.id);
        if (mine != null) {
            s.put("current_user_retweet", new JSONObject().put("id", mine.id));
        }
        if (withUser) {
            s.put("user", userJson(t.userId, viewer, false));
        }
        if (t.retweeted != null) {
            s.put("retweeted_status", statusJson(t.retweeted, viewer));
        }
        s.put("entities", entities(t));
        return s;
    }

    private JSONObject messageJson(Message m) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("id", m.id);
        d.put("text", m.text);
        d.put("created_at", date(m.time));
        d.put("sender_id", m.from);
        d.put("recipient_id", m.to);
        d.put("sender_screen_name", users.get(m.from).optString("screen_name"));
        d.put("recipient_screen_name", users.get(m.to).optString("screen_name"));
        d.put("sender", userJson(m.from, m.to, false));
        d.put("recipient", userJson(m.to, m.to, false));
        Tweet asTweet = new Tweet();
        asTweet.text = m.text;
        d.put("entities", entities(asTweet));
        return d;
    }

    /**
     * Hashtags, mentions of known users and links found in the text; the media link of a tweet
     * with a picture.
     */
    private JSONObject entities(Tweet t) throws JSONException {
        JSONArray hashtags = new JSONArray();
        JSONArray mentions = new JSONArray();
        JSONArray urls = new JSONArray();
        JSONArray media = new JSONArray();
        Matcher m = Pattern.compile("#(\\w+)").matcher(t.text);
        while (m.find()) {
            hashtags.put(new JSONObject().put("text", m.group(1)).put("indices", indices(m)));
        }
        m = Pattern.compile("@(\\w+)").matcher(t.text);
        while (m.find()) {
            for (JSONObject u : users.values()) {
                if (u.optString("screen_name").equalsIgnoreCase(m.group(1))) {
                    mentions.put(new JSONObject().put("screen_name", u.optString("screen_name"))
                            .put("name", u.optString("name")).put("id", u.optLong("id")).put("indices", indices(m)));
                }
            }
        }
        m = Pattern.compile("https?://\\S+").matcher(t.text);
        while (m.find()) {
            String url = m.group();
            JSONObject e = new JSONObject().put("url", url).put("indices", indices(m));
            if (t.mediaId != -1 && url.endsWith("/m" + t.mediaId)) {
                String mediaUrl = base + "media/" + t.mediaId + ".png";
                e.put("id", t.mediaId).put("media_url", mediaUrl).put("media_url_https", mediaUrl)
                        .put("expanded_url", mediaUrl).put("display_url", "pic/" + t.mediaId)
                        .put("type", "photo").put("sizes", new JSONObject());
                media.put(e);
            } else {
                urls.put(e.put("expanded_url", url).put("display_url", url.replaceFirst("https?://", "")));
            }
        }
        return new JSONObject().put("hashtags", hashtags).put("user_mentions", mentions).put("urls", urls)
                .put("media", media);
    }

    private static JSONArray indices(Matcher m) {
        return new JSONArray().put(m.start()).put(m.end());
    }

    private static JSONObject location(int woeid) throws JSONException {
        JSONObject type = new JSONObject().put("code", woeid == 1 ? 19 : 7).put("name", woeid == 1 ? "Supername" : "Town");
        return new JSONObject().put("woeid", woeid).put("name", woeid == 1 ? "Worldwide" : "Nearby")
                .put("country", "").put("countryCode", JSONObject.NULL).put("placeType", type)
                .put("url", "http://where.yahooapis.com/v1/place/" + woeid).put("parentid", 0);
    }

    /**
     * Hashtags of the held tweets, most used first.
     */
    private JSONArray trends(int woeid) throws JSONException {
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Tweet t : tweets) {
            Matcher m = Pattern.compile("#\\w+").matcher(t.text);
            while (m.find()) {
                Integer c = counts.get(m.group());
                counts.put(m.group(), c == null ? 1 : c + 1);
            }
        }
        List<String> names = new ArrayList<String>(counts.keySet());
        java.util.Collections.sort(names, new java.util.Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int diff = counts.get(b) - counts.get(a);
                return diff != 0 ? diff : a.compareTo(b);
            }
        });
        JSONArray list = new JSONArray();
        for (int i = 0; i < names.size() && i < 10; i++) {
            list.put(new JSONObject().put("name", names.get(i)).put("query", names.get(i))
                    .put("url", base + "search?q=" + names.get(i).substring(1)).put("events", JSONObject.NULL)
                    .put("promoted_content", JSONObject.NULL));
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject result = new JSONObject().put("trends", list).put("as_of", f.format(new Date()))
                .put("created_at", f.format(new Date()))
                .put("locations", new JSONArray().put(new JSONObject().put("name", woeid == 1 ? "Worldwide" : "Nearby")
                        .put("woeid", woeid)));
        return new JSONArray().put(result);
    }

    /**
     * A plain square in a colour taken from the path, so each user and picture looks different.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(0x204060 + (path.hashCode() & 0x7F7F7F));
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
