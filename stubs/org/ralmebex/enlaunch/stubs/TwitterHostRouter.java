package org.ralmebex.enlaunch.stubs;

import java.io.IOException;
import java.net.HttpURLConnection;

import twitter4j.internal.http.HttpClientConfiguration;
import twitter4j.internal.http.HttpClientImpl;

/**
 * Stand-in routing for twitter4j: the one request twitter4j builds with a fixed host (related
 * results) is sent to the host named by the system property "enlaunch.twitter.host" instead.
 * twitter4j picks this class up through its own setting, the system property
 * "twitter4j.http.httpClient".
 */
public class TwitterHostRouter extends HttpClientImpl {
    static final String FIXED_HOST = "https://api.twitter.com/";

    public TwitterHostRouter(HttpClientConfiguration conf) {
        super(conf);
    }

    @Override
    protected HttpURLConnection getConnection(String url) throws IOException {
        String host = System.getProperty("enlaunch.twitter.host");
        if (host != null && url.startsWith(FIXED_HOST)) {
            url = host + url.substring(FIXED_HOST.length());
        }
        return super.getConnection(url);
    }
}
