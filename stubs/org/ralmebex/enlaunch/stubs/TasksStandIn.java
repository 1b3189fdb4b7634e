/*
 * Stand-in, not part of the launcher: the Google Tasks API server (tasks/v1) that the tasks list
 * widget reads through Google's Tasks client. It runs on the local API server, keeps in memory the
 * tasks it is given, per task list, and answers the list requests from them. install() points the
 * client at it through the launcher's setting "enlaunch.tasks.rootUrl".
 */
package org.ralmebex.enlaunch.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET  tasks/v1/lists/{list}/tasks  lists a task list's tasks ("items", left out when empty);
 * POST tasks/v1/lists/{list}/tasks  adds the task in the body (JSON, gzipped or not) and answers it
 *                                   with its new id.
 * Both ask for an OAuth bearer token; without one the answer is 401.
 */
public class TasksStandIn implements HttpHandler {
    private static TasksStandIn instance;

    private final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
    private int nextId = 1;

    /**
     * Starts the stand-in once per process and sets the setting that leads the client to it.
     */
    public static synchronized TasksStandIn install() {
        if (instance == null) {
            LocalApiServer server = LocalApiServer.getInstance();
            instance = new TasksStandIn();
            server.register("/tasks/v1/", instance);
            System.setProperty("enlaunch.tasks.rootUrl", server.getBaseUrl() + "/");
        }
        return instance;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                error(exchange, 401, "Login Required");
                return;
            }
            // lists/{list}/tasks
            String[] path = exchange.getRequestURI().getPath().substring("/tasks/v1/".length()).split("/");
            if (path.length != 3 || !"lists".equals(path[0]) || !"tasks".equals(path[2])) {
                error(exchange, 404, "Not Found");
                return;
            }
            String method = exchange.getRequestMethod();
            if ("GET".equals(method)) {
                JSONObject answer = new JSONObject().put("kind", "tasks#tasks");
                JSONArray items = new JSONArray();
                synchronized (this) {
                    for (JSONObject task : tasks(path[1])) {
                        items.put(task);
                    }
                }
                if (items.length() > 0) {
                    answer.put("items", items);
                }
                send(exchange, 200, answer);
            } else if ("POST".equals(method)) {
                byte[] body = LocalApiServer.readBody(exchange);
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    body = gunzip(body);
                }
                JSONObject task = new JSONObject(new String(body, "UTF-8"));
                synchronized (this) {
                    task.put("kind", "tasks#task");
                    task.put("id", String.valueOf(nextId++));
                    if (!task.has("status")) {
                        task.put("status", "needsAction");
                    }
                    tasks(path[1]).add(task);
                }
                send(exchange, 200, task);
            } else {
                error(exchange, 405, "Method Not Allowed");
            }
        } catch (JSONException e) {
            error(exchange, 400, "Invalid JSON: " + e.getMessage());
        }
    }

    private synchronized List<JSONObject> tasks(String list) {
        List<JSONObject> tasks = lists.get(list);
        if (tasks == null) {
            tasks = new ArrayList<JSONObject>();
            lists.put(list, tasks);
        }
        return tasks;
    }

    private static byte[] gunzip(byte[] body) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        LocalApiServer.send(exchange, status, "application/json; charset=UTF-8", body.toString());
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        try {
            JSONObject error = new JSONObject().put("code", status).put("message", message);
            send(exchange, status, new JSONObject().put("error", error));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
