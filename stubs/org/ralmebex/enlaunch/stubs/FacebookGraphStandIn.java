/*
 * Answers the Facebook client's Graph, FQL, dialog and profile picture requests from users, posts,
 * comments, likes and friend requests that a test adds through its public methods and keeps in
 * memory. install() creates one instance per process, registers it on the LocalApiServer and
 * points the client at it through system properties and the JVM http proxy setting. The test
 * methods and both HTTP handlers share one lock, the instance itself.
 */
package org.ralmebex.enlaunch.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph API, the old REST server (FQL), the sign-in and feed dialogs
 * and the profile picture host, served by the LocalApiServer. It keeps in memory what it is given
 * and sent: users, the signed-in user, posts, comments, likes and friend requests. install()
 * points the Facebook client at it through its settings (the system properties
 * facebook.graphBaseURL, facebook.dialogBaseURL and facebook.restServerURL) and sends the plain
 * http picture URLs the app builds (http://graph.facebook.com/ID/picture) here through the JVM's
 * http proxy setting. Sign-in is a plain stand-in that hands out a token.
 */
public class FacebookGraphStandIn implements HttpHandler {
    static final String PICTURE_HOST = "graph.facebook.com";
    private static FacebookGraphStandIn instance;

    private final Map<String, String> users = new LinkedHashMap<String, String>();
    private final List<JSONObject> posts = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> objects = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> friendRequests = new ArrayList<JSONObject>();
    private final Set<String> tokens = new HashSet<String>();
    private String meId;
    private String locale = "en_US";
    private int nextId = 1;

    public static synchronized FacebookGraphStandIn install() {
        if (instance == null) {
            instance = new FacebookGraphStandIn();
            LocalApiServer server = LocalApiServer.getInstance();
            server.register("/fb/", instance);
            server.register("/", new PictureHandler(instance));
            String base = server.getBaseUrl();
            System.setProperty("facebook.graphBaseURL", base + "/fb/graph/");
            System.setProperty("facebook.dialogBaseURL", base + "/fb/dialog/");
            System.setProperty("facebook.restServerURL", base + "/fb/restserver.php");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return instance;
    }

    /**
     * Forgets everything it was given and sent, for a new run.
     */
    public synchronized void reset() {
        users.clear();
        posts.clear();
        objects.clear();
        friendRequests.clear();
        tokens.clear();
        meId = null;
    }

    public synchronized void addUser(String id, String name) {
        users.put(id, name);
    }

    /**
     * The user that signs in; it must have been added.
     */
    public synchronized void setMe(String id, String locale) {
        meId = id;
        this.locale = locale;
    }

    /**
     * A post by fromId, on toId's wall when toId is not null, optionally made with an application.
     * Returns its id.
     */
    public synchronized String addPost(String fromId, String toId, String message, String appName,
            String appId) {
        try {
            JSONObject post = new JSONObject();
            String id = fromId + "_" + (nextId++);
            post.put("id", id);
            post.put("from", user(fromId));
            post.put("message", message);
            post.put("created_time", now());
            JSONArray actions = new JSONArray();
            actions.put(new JSONObject().put("name", "Comment").put("link", "http://www.facebook.com/" + id));
            actions.put(new JSONObject().put("name", "Like").put("link", "http://www.facebook.com/" + id));
            post.put("actions", actions);
            if (toId != null) {
                post.put("to", new JSONObject().put("data", new JSONArray().put(user(toId))));
            }
            if (appName != null) {
                post.put("application", new JSONObject().put("name", appName).put("id", appId));
            }
            post.put("likes", new JSONArray());
            post.put("comments", new JSONArray());
            posts.add(0, post);
            objects.put(id, post);
            return id;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds an action link to a post, as an application adds its own (e.g. "@user on Twitter").
     */
    public synchronized void addAction(String postId, String name, String link) {
        try {
            objects.get(postId).getJSONArray("actions").put(new JSONObject().put("name", name).put("link", link));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void addFriendRequest(String fromId) {
        try {
            friendRequests.add(new JSONObject().put("from", user(fromId)).put("to", user(meId))
                    .put("created_time", now()).put("unread", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String addComment(String postId, String fromId, String message) {
        JSONObject post = objects.get(postId);
        try {
            JSONObject comment = new JSONObject();
            String id = postId + "_" + (nextId++);
            comment.put("id", id).put("from", user(fromId)).put("message", message)
                    .put("created_time", now()).put("likes", new JSONArray());
            post.getJSONArray("comments").put(comment);
            objects.put(id, comment);
            return id;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes userId like a post or a comment; a second like changes nothing.
     */
    public synchronized void addLike(String objectId, String userId) {
        try {
            JSONArray likes = objects.get(objectId).getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) {
                if (likes.getJSONObject(i).getString("id").equals(userId)) {
                    return;
                }
            }
            likes.put(user(userId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What is stored under an id (post or comment), as the stand-in keeps it, or null.
     */
    public synchronized JSONObject getObject(String id) {
        return objects.get(id);
    }

    public synchronized List<String> getPostIds() {
        List<String> ids = new ArrayList<String>();
        for (JSONObject post : posts) {
            ids.add(post.optString("id"));
        }
        return ids;
    }

    private JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", users.get(id));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0000'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/fb/".length());
        Map<String, String> params = LocalApiServer.readParams(exchange);
        try {
            synchronized (this) {
                if (path.startsWith("dialog/")) {
                    dialog(exchange, path.substring("dialog/".length()), params);
                } else if (!tokens.contains(params.get("access_token"))) {
                    LocalApiServer.send(exchange, 400, "application/json",
                            error("An active access token must be used.", "OAuthException", 190));
                } else if (path.equals("restserver.php")) {
                    fql(exchange, params);
                } else if (path.startsWith("graph/")) {
                    graph(exchange, path.substring("graph/".length()), params,
                            exchange.getRequestMethod());
                } else {
                    LocalApiServer.send(exchange, 404, "text/plain", "not found");
                }
            }
        } catch (JSONException e) {
            LocalApiServer.send(exchange, 500, "application/json",
                    error(e.getMessage(), "Exception", 1));
        }
    }

    private static String error(String message, String type, int code) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message)
                    .put("type", type).put("code", code)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * oauth hands out a token; feed posts the form's message as the signed-in user. Both answer
     * with the fbconnect:// redirect the client reads.
     */
    private void dialog(HttpExchange exchange, String action, Map<String, String> params)
            throws IOException, JSONException {
        String location;
        if (action.equals("oauth")) {
            // Any oauth request gets a new token, with no login, app id or permission check,
            // unlike Facebook, which has the user sign in and grant access first.
            String token = "token" + (nextId++);
            tokens.add(token);
            // The token stays valid until reset() and is never checked for expiry, though
            // expires_in is sent; Facebook tokens stop working once they expire.
            location = "fbconnect://success#access_token=" + token + "&expires_in=5183999";
        } else if (action.equals("feed")) {
            String message = params.get("message");
            if (!tokens.contains(params.get("access_token"))) {
                location = "fbconnect://success?error_type=OAuthException";
            } else if (message == null || message.length() == 0) {
                location = "fbconnect://cancel";
            } else {
                // The message is posted at once as the signed-in user, where Facebook's feed
                // dialog first shows the post to the user to confirm.
                location = "fbconnect://success?post_id="
                        + URLEncoder.encode(addPost(meId, null, message, null, null), "UTF-8");
            }
        } else {
            LocalApiServer.send(exchange, 404, "text/plain", "no such dialog");
            return;
        }
        exchange.getResponseHeaders().set("Location", location);
        LocalApiServer.send(exchange, 302, "text/html", "");
    }

    private void graph(HttpExchange exchange, String path, Map<String, String> params, String method)
            throws IOException, JSONException {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        String[] parts = path.split("/");
        String id = parts[0].equals("me") ? meId : parts[0];
        String edge = parts.length > 1 ? parts[1] : null;
        Object answer;
        if (edge == null && id.equals(meId)) {
            answer = me();
        } else if ("home".equals(edge)) {
            answer = feed(null, params.get("filter"));
        } else if ("feed".equals(edge)) {
            answer = feed(id, null);
        } else if ("comments".equals(edge) && "POST".equals(method) && objects.containsKey(id)) {
            answer = new JSONObject().put("id", addComment(id, meId, params.get("message")));
        } else if ("likes".equals(edge) && "POST".equals(method) && objects.containsKey(id)) {
            addLike(id, meId);
            answer = Boolean.TRUE;
        } else if (edge == null && objects.containsKey(id)) {
            answer = "page_story_id".equals(params.get("fields"))
                    ? new JSONObject().put("id", id).put("page_story_id", id)
                    : render(objects.get(id));
        } else {
            LocalApiServer.send(exchange, 404, "application/json",
                    error("Unknown path components: /" + path, "OAuthException", 2500));
            return;
        }
        LocalApiServer.send(exchange, 200, "application/json", answer.toString());
    }

    private JSONObject me() throws JSONException {
        JSONObject me = user(meId).put("locale", locale);
        JSONArray data = new JSONArray();
        int unread = 0;
        String updated = null;
        for (JSONObject request : friendRequests) {
            data.put(request);
            unread += request.optBoolean("unread") ? 1 : 0;
            updated = request.optString("created_time");
        }
        JSONObject summary = new JSONObject().put("total_count", data.length())
                .put("unread_count", unread);
        if (updated != null) {
            summary.put("updated_time", updated);
        }
        me.put("friendrequests", new JSONObject().put("data", data).put("summary", summary));
        return me;
    }

    /**
     * The news feed (all posts, or one application's with an "app_ID" filter), or a user's wall
     * (posts by or to them), newest first.
     */
    private JSONObject feed(String wallOf, String filter) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject post : posts) {
            boolean keep;
            if (wallOf != null) {
                JSONObject to = post.optJSONObject("to");
                keep = post.getJSONObject("from").getString("id").equals(wallOf)
                        || (to != null && to.getJSONArray("data").getJSONObject(0).getString("id").equals(wallOf));
            } else if (filter != null && filter.startsWith("app_")) {
                JSONObject app = post.optJSONObject("application");
                keep = app != null && filter.equals("app_" + app.optString("id"));
            } else {
                keep = true;
            }
            if (keep) {
                data.put(render(post));
            }
        }
        return new JSONObject().put("data", data);
    }

    /**
     * A post or comment as the Graph API of the time answers it: likes and comments with their
     * counts, and whether the signed-in user likes it.
     */
    private JSONObject render(JSONObject stored) throws JSONException {
        JSONObject out = new JSONObject(stored.toString());
        JSONArray likes = stored.getJSONArray("likes");
        boolean userLikes = false;
        for (int i = 0; i < likes.length(); i++) {
            userLikes |= likes.getJSONObject(i).getString("id").equals(meId);
        }
        out.put("user_likes", userLikes);
        if (stored.has("comments")) {
            out.put("likes", new JSONObject().put("count", likes.length()).put("data", likes));
            JSONArray comments = stored.getJSONArray("comments");
            JSONArray rendered = new JSONArray();
            for (int i = 0; i < comments.length(); i++) {
                rendered.put(render(comments.getJSONObject(i)));
            }
            out.put("comments", new JSONObject().put("count", comments.length()).put("data", rendered));
        } else {
            out.put("like_count", likes.length());
            out.put("likes", new JSONObject().put("data", likes));
        }
        return out;
    }

    /**
     * The two FQL queries the app makes: its stream filters and the likers of a post.
     */
    private void fql(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        String query = String.valueOf(params.get("query"));
        JSONArray answer = new JSONArray();
        Matcher likers = Pattern.compile("post_id = '([^']*)'").matcher(query);
        // Only the stream filter query and the likers query are recognised; any other query gets
        // an empty array with status 200, where FQL evaluates whatever query it is given.
        if (query.contains("FROM stream_filter")) {
            answer.put(new JSONObject().put("name", "News Feed").put("filter_key", "nf").put("rank", 1));
            Set<String> apps = new HashSet<String>();
            for (JSONObject post : posts) {
                JSONObject app = post.optJSONObject("application");
                if (app != null && apps.add(app.getString("id"))) {
                    answer.put(new JSONObject().put("name", app.getString("name"))
                            .put("filter_key", "app_" + app.getString("id")).put("rank", apps.size() + 1));
                }
            }
        } else if (likers.find() && objects.containsKey(likers.group(1))) {
            JSONArray likes = objects.get(likers.group(1)).getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) {
                JSONObject like = likes.getJSONObject(i);
                answer.put(new JSONObject().put("uid", like.getString("id"))
                        .put("name", like.getString("name"))
                        .put("pic", "http://" + PICTURE_HOST + "/" + like.getString("id") + "/picture"));
            }
        }
        LocalApiServer.send(exchange, 200, "application/json", answer.toString());
    }

    /**
     * Pictures of known users, reached through the http proxy setting: a plain square in a colour
     * of its own per user.
     */
    static class PictureHandler implements HttpHandler {
        final FacebookGraphStandIn graph;

        PictureHandler(FacebookGraphStandIn graph) {
            this.graph = graph;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String[] parts = exchange.getRequestURI().getPath().split("/");
            boolean known;
            synchronized (graph) {
                known = parts.length == 3 && graph.users.containsKey(parts[1]);
            }
            if (host == null || !host.startsWith(PICTURE_HOST) || !known || !parts[2].equals("picture")) {
                LocalApiServer.send(exchange, 404, "text/plain", "not found");
                return;
            }
            // A flat 50 by 50 square, coloured from the hash of the user id, takes the place of
            // the profile photo that Facebook serves.
            BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((parts[1].hashCode() & 0xff) / 255f, 0.6f, 0.8f);
            for (int y = 0; y < 50; y++) {
                for (int x = 0; x < 50; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            LocalApiServer.send(exchange, 200, "image/png", out.toByteArray());
        }
    }
}
