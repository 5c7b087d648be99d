/*
 * Stand-in backend: starts LocalServer and registers every part's endpoint handler.
 * Each part adds its own handler line in start().
 */
package server;

import java.io.IOException;

public final class Backend {
    private Backend() {
    }

    /** Starts the local backend with all handlers; returns its base URL (also in LocalServer.HOST_PROPERTY). */
    public static synchronized String start() throws IOException {
        String url = LocalServer.start();
        // part handlers, one line each: LocalServer.register("prefix/", new XxxHandler());
        return url;
    }
}
