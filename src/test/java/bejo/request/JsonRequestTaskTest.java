/*
 * Runs JsonRequestTask against a loopback HttpServer whose reply depends on the path, so cache
 * modes, dropping of text around the JSON and retries of unparsable replies can be checked by
 * counting requests. Each reply's details field is the server's hit number at that moment. The
 * details a callback gets therefore show which request, or which cached copy, it came from. run
 * starts a task with the path also given as parameter joapp and returns "details/hits". start and
 * await let a test read the whole retry log.
 */
package bejo.request;

import android.os.AsyncTask;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.Res.Response;
import ir.obtetor.news.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * JsonRequestTask against a small server of its own: what each cache mode reads and writes, the
 * text around the JSON dropped, and the retries of a reply that does not parse.
 */
public class JsonRequestTaskTest extends AppTestBase {
    /**
     * Created per test on port 0, so the system picks a free port.
     */
    private HttpServer server;
    /**
     * Counts every request of a test across all its tasks; only an explicit reset sets it back, so
     * expected strings keep counting up.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void startServer() throws Exception {
        ApiProvider.getApi(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // The hit number after this request becomes the details value; for example, the
                // third request replies with details "3".
                int n = hits.incrementAndGet();
                String path = ex.getRequestURI().getPath(), body;
                // /junk wraps valid JSON in a notice line, a pre tag and an HTML comment; /html
                // answers a page for the first two hits and JSON from the third.
                if (path.equals("/junk"))
                    body = "Notice: debug on\n<pre>{\"status\":\"ok\",\n\"details\":\"" + n + "\"}</pre>\n<!-- end -->";
                else if (path.equals("/empty"))
                    body = "";
                else if (path.equals("/html"))
                    body = n < 3 ? "<html>Busy</html>" : "{\"status\":\"ok\",\"details\":\"" + n + "\"}";
                else
                    body = "{\"status\":\"ok\",\"details\":\"" + n + "\"}";
                // An empty body is sent with length -1, which HttpServer takes as no body at all,
                // whereas 0 would mean a chunked body.
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                // "down" answers once, then fails as a site that is down.
                ex.sendResponseHeaders(path.equals("/down") && n > 1 ? 500 : 200, b.length == 0 ? -1 : b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        server.start();
        // The numeric loopback address is used, matching the address the server was bound to.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void cacheModesReadAndWriteTheirCacheFile() throws Exception {
        // Each step gives the details the caller got, then the number of requests so far.
        String steps = run(CacheMode.OFFLINE_READ, "a") // no file yet: asks, writes nothing
                + run(CacheMode.ALWAYS, "a")          // still no file: asks and writes 2
                + run(CacheMode.OFFLINE_READ, "a")    // reads 2
                + run(CacheMode.OFFLINE_WRITE, "a")   // asks anyway, writes 3
                + run(CacheMode.ALWAYS, "a")          // reads 3 without asking
                + run(CacheMode.OFF_CACHE, "a")       // asks, writes nothing
                + run(CacheMode.ALWAYS, "a")          // still 3
                + run(CacheMode.ALWAYS, "b");         // other parameters, other file
        // The OFF_CACHE call made request 4 but wrote nothing, so the next ALWAYS still reads 3.
        // Parameters "b" use a file of their own, so that call asks again as request 5.
        assertEquals("1/1 2/2 2/2 3/3 3/3 4/4 3/4 5/5 ", steps);
    }

    @Test
    public void failedRequestLeavesTheCachedCopyReadable() throws Exception {
        // The first run fills the cache from request 1.
        assertEquals("1/1 ", run(CacheMode.OFFLINE_WRITE, "down"));
        // Every later request gets a 500, and the task starts retrying with 1 of 5.
        assertTrue(run(CacheMode.OFFLINE_WRITE, "down").startsWith("retry 1/5"));
        // The failed run made 6 requests, 7 in all, yet OFFLINE_READ still serves the cached 1
        // without asking again.
        assertEquals("1/7 ", run(CacheMode.OFFLINE_READ, "down"));
    }

    @Test
    public void textAroundTheJsonIsDropped() throws Exception {
        // The JSON inside the notice and tags still parses, giving details 1 from the single
        // request.
        assertEquals("1/1 ", run(CacheMode.OFF_CACHE, "junk"));
    }

    @Test
    public void unreadableReplyIsRetriedFiveTimesThenReported() throws Exception {
        // /html fails to parse twice and is retried each time; the third request's JSON succeeds
        // with details 3.
        Rec recovers = start("html");
        await(recovers);
        assertEquals("retry 1/5\nretry 2/5\nsuccess 3", recovers.log.toString());

        // Resets the count so the empty path's requests are counted on their own.
        hits.set(0);
        Rec empty = start("empty");
        await(empty);
        assertEquals("retry 1/5\nretry 2/5\nretry 3/5\nretry 4/5\nretry 5/5\n"
                + "error ERROR_PARSING_OR_PROCESSING Empty Recived Data", empty.log.toString());
        // One first request plus five retries.
        assertEquals(6, hits.get());
    }

    /**
     * Returns the callback log with "success " removed, then "/" and the hit count, so a step
     * reads "details/hits "; retry or error text stays in the string as it is.
     */
    private String run(CacheMode mode, String path) throws Exception {
        Rec rec = new Rec();
        HashMap<String, String> p = new HashMap<>();
        p.put("joapp", path);
        new JsonRequestTask<>(Response.class, rec, mode, p, base + path)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        await(rec);
        return rec.log.toString().replace("success ", "") + "/" + hits.get() + " ";
    }

    /**
     * Starts an OFF_CACHE task with no parameters and returns its callback without waiting.
     */
    private Rec start(String path) {
        Rec rec = new Rec();
        new JsonRequestTask<>(Response.class, rec, CacheMode.OFF_CACHE, new HashMap<String, String>(), base + path)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rec;
    }

    private static void await(final Rec rec) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rec.done;
            }
        });
    }

    /** Records the retries and the end: "success DETAILS" or "error TYPE MESSAGE". */
    private static class Rec extends JsonCallback<Response> {
        /**
         * Retry lines, then one "success" or "error" outcome.
         */
        final StringBuilder log = new StringBuilder();
        /**
         * Volatile, so a callback's write is seen by await's polling loop.
         */
        volatile boolean done;

        Rec() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onSuccess(Response r) {
            log.append("success ").append(r.details);
            done = true;
        }

        @Override
        public void onError(String data, ApiError e) {
            log.append("error ").append(e.Type).append(' ').append(e.ErrorMessage);
            done = true;
        }

        @Override
        public void onRetry(int n, int total) {
            log.append("retry ").append(n).append('/').append(total).append('\n');
        }
    }
}
