package gxft.giscardservice12349;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.BusinessServer;

/** For the tests: the server stand-in, with the app's server setting pointed at it, and waiting for its answers. */
final class StandIn {
    private StandIn() {
    }

    static BusinessServer start() throws IOException {
        BusinessServer server = BusinessServer.start(0, "stubs/server/data.json");
        BaseService.Server = BaseService.ServerHttp = "http://127.0.0.1:" + server.port() + "/GisCard/";
        return server;
    }

    /** Lets the requests still in flight be answered and handled first, so that none reaches the next test. */
    static void stop(BusinessServer server) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            if (shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().values().stream()
                    .noneMatch(stack -> Arrays.toString(stack).contains("OpenServlet"))) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /** Runs the main looper until the app has handled the answer that makes {@code done} true. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
