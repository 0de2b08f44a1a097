package com.syrorio.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrorio.app.utils.SharePrefenceHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import stubserver.Faults;
import stubserver.StubServer;

/**
 * The backend stand-in, started once per test JVM on a free loopback port, with its starting data
 * restored before each test. Benum reads the "syrorio.server" setting when it is first loaded.
 */
final class Backend {

    /**
     * Static, so one server serves every test of the JVM.
     */
    static StubServer server;

    static StubServer start() {
        if (server == null) {
            // Port 0 lets the system pick any free port.
            server = StubServer.start(0, null);
            System.setProperty("syrorio.server", server.url());
        }
        // Cleared before reset, so the server starts again from its own data file and not from one
        // a previous test wrote with data().
        System.clearProperty("stub.data");
        server.reset();
        // Undoes any fail() left by the previous test.
        Faults.restore(server);
        // x.Ext.init keeps the first Application of the JVM; each test has its own.
        try {
            // Reaches the private field "app" by name; renaming it in xUtils would make every test
            // fail here.
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Logs the stand-in's landlord in over HTTP and stores the session as LoginActivity does. */
    static void login() {
        try {
            // A token is fetched first, since login is sent with it.
            String token = new JSONObject(get("api/token/get?")).getJSONObject("info").getString("access_token");
            get("api/user/login?phone=13800138000&country_code=%2B86&password=123456&access_token=" + token);
            SharePrefenceHelper.setUserInfor(RuntimeEnvironment.getApplication(), "access_token", token);
            SharePrefenceHelper.setUserInfor(RuntimeEnvironment.getApplication(), "user_sn", "U10001");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in starts again from its data file as edit changes it, until the next test. */
    static void data(UnaryOperator<String> edit) {
        try {
            // The path is relative to the working directory, so tests must run from the module
            // folder.
            String json = new String(Files.readAllBytes(Paths.get("stubs/data/landlord.json")), StandardCharsets.UTF_8);
            File file = File.createTempFile("landlord", ".json");
            file.deleteOnExit();
            // UTF-8 both ways, so the non-ASCII names in the data survive the edit.
            Files.write(file.toPath(), edit.apply(json).getBytes(StandardCharsets.UTF_8));
            System.setProperty("stub.data", file.getPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // reset only after the property points at the edited file, so it reads the new data.
        server.reset();
    }

    /** The stand-in answers 404 at that path (such as "/api/order/list") until the next test. */
    static void fail(String path) {
        Faults.fail(server, path);
    }

    static void restore() {
        Faults.restore(server);
    }

    static String get(String pathAndQuery) throws IOException {
        // An error status such as 404 makes openStream throw an IOException instead of returning
        // the body.
        try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** xUtils answers on its own threads and posts to the main looper: idle it until done holds. */
    static void waitFor(BooleanSupplier done) {
        // Ten seconds of wall time, not of looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idled before each check so results already posted by xUtils are delivered; the sleep
            // lets its threads go on.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Backend() {
    }
}
