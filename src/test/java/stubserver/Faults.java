/*
 * Detaches routes from a StubServer's private routes map, reached by reflection, and parks them in
 * one static map until restore puts every parked route back. The parked routes are shared across
 * servers, so restore hands all of them to whichever server it is given. Both public methods lock
 * on the class.
 */
package stubserver;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Test helper: takes endpoints off the stand-in, so that they answer HTTP 404, until restore(). */
public final class Faults {

    private static final Map<String, StubServer.Route> removed = new HashMap<>();

    public static synchronized void fail(StubServer s, String path) {
        // A path without a route is ignored. Failing a path a second time keeps the route parked
        // first, because this second remove returns null.
        StubServer.Route r = routes(s).remove(path);
        if (r != null) {
            removed.put(path, r);
        }
    }

    public static synchronized void restore(StubServer s) {
        routes(s).putAll(removed);
        removed.clear();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, StubServer.Route> routes(StubServer s) {
        try {
            Field f = StubServer.class.getDeclaredField("routes");
            f.setAccessible(true);
            // Field.get hands back the server's own map, so changes here change what the server
            // answers.
            return (Map<String, StubServer.Route>) f.get(s);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Faults() {
    }
}
