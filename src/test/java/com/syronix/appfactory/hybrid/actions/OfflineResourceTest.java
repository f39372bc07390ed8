/*
 * Drives the page's offline-cache bridge actions end to end. Before each test, serve() writes a
 * one-entry zip, a 200 KiB page and a 100-byte sound into a temporary folder, serves that folder
 * through AppServer under /files, and opens a ZybWebActivity whose web view carries the bridge.
 * Tests post actions as the page's script would. They read answers from the last JavaScript the
 * shadow web view evaluated, through await, which idles the main looper between tries. Database
 * work goes through inBackground. Some tests start a second loopback HttpServer with
 * serve(handler) to control status codes and timing. stop() shuts down both servers and clears the
 * system property.
 */
package com.syronix.appfactory.hybrid.actions;

import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.common.download.CacheManager;
import com.syronix.appfactory.room.CacheDatabase;
import com.syronix.appserver.AppServer;
import com.syronix.common.jsbridge.PageCalls;
import com.syronix.kid.media.MediaPlayerManager;
import com.syronix.offline.CacheKeyUtils;
import com.syronix.offline.OfflineCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineResourceTest {
    /**
     * Each test gets its own directory, which the rule deletes afterwards; every file that serve()
     * writes lives there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    AppServer server;
    /**
     * The folder's URL prefix, the server's base URL followed by /files; every preloaded URL is
     * built on it.
     */
    String base;
    ZybWebActivity page;
    /**
     * Stays null unless a test calls serve(handler), which is why stop() checks it before
     * stopping.
     */
    HttpServer other;

    @Before
    public void serve() throws Exception {
        // The zip holds the single entry js/a.js; when preloaded with the prefix base/pack, it is
        // cached under base/pack/js/a.js, as preloadCachesFilesAndZipEntries checks.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(folder.newFile("pack.zip")))) {
            out.putNextEntry(new ZipEntry("js/a.js"));
            out.write("var a;".getBytes());
        }
        // 200 * 1024 = 204800 zero bytes; this length is what the intercepted response must
        // report, and it lies behind the stored size "0.2" that the size check expects.
        Files.write(folder.newFile("page.html").toPath(), new byte[200 * 1024]);
        Files.write(folder.newFile("ding.mp3").toPath(), new byte[100]);
        // Points AppServer's file root at the temporary folder before the server starts; stop()
        // clears the property again.
        System.setProperty("appserver.files", folder.getRoot().getPath());
        // Port 0 lets the system choose a free port, which getBaseUrl then reports.
        server = AppServer.start(0);
        base = server.getBaseUrl() + "/files";
        // index.html is never written; the tests only need the activity and its web view's bridge
        // object.
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), base + "/index.html")).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        if (other != null) {
            other.stop(0);
        }
        System.clearProperty("appserver.files");
    }

    /** Calls the bridge as the page's JavaScript does and waits for the answer that contains want. */
    String call(String action, String params, String want) throws Exception {
        PageCalls.post(page.getWebView().getSystemWebView(), action, params, "cb");
        // Keeps polling while the last evaluated script lacks want. Only the latest script is
        // seen, so an answer that a later script replaces before a poll is never matched.
        return await(() -> {
            String js = shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript();
            return js != null && js.contains(want) ? js : null;
        });
    }

    /** Starts a server of the test's own on loopback that answers with the handler; gives its address. */
    String serve(HttpHandler handler) throws Exception {
        // Port 0 gives a free port, and a backlog of 0 leaves the queue length to the system
        // default; the handler serves every path under "/".
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", handler);
        other.start();
        return "http://127.0.0.1:" + other.getAddress().getPort();
    }

    /** Preloads the one url as the page does, under the callback id. */
    void post(String url, String id) throws Exception {
        // The URL is spliced into the JSON unescaped, so it must not contain quotes or
        // backslashes; unlike preload(), no prefix is sent.
        PageCalls.post(page.getWebView().getSystemWebView(), "preloadResourceAndProxy",
                "{\"resourceList\":[{\"url\":\"" + url + "\"}]}", id);
    }

    /**
     * Polls up to 200 times with a 25 ms sleep, about five seconds plus idle time, and returns the
     * first non-null value. A check returns null to mean "not yet", so boolean checks are written
     * as "cond ? true : null".
     */
    static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Idling runs the callbacks posted to the main thread, such as the bridge's answer to
            // the page.
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer");
    }

    /**
     * Runs the work on a fresh thread and joins it, so database calls happen off the test's main
     * thread. If the work throws, only that thread dies; the result stays null, which inside await
     * counts as "not yet".
     */
    static <T> T inBackground(Callable<T> work) throws Exception {
        Object[] result = new Object[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
        // result[0] is written before join() returns, and join makes the write visible here.
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    boolean cached(String url) {
        // Looks up the cache the way the cache itself names entries: the file name derived from
        // the URL's cache key, with the charset "utf-8". The same derivation is used for the
        // sound's path later.
        return OfflineCache.getInstance().hasCache(url, CacheKeyUtils.toFileName(CacheKeyUtils.toCacheKey(url)), "utf-8");
    }

    /**
     * Builds one entry per name with that name's URL and the shared prefix base/pack. For example,
     * preload("a", "b") sends [{"url":"B/a","prefix":"B/pack"},{"url":"B/b","prefix":"B/pack"}],
     * where B is base; the comma is added only once the list is non-empty.
     */
    String preload(String... names) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String name : names) {
            list.append(list.length() == 0 ? "" : ",").append("{\"url\":\"").append(base).append('/').append(name)
                    .append("\",\"prefix\":\"").append(base).append("/pack\"}");
        }
        // The answer's JSON is embedded as a string inside the evaluated script, so its quotes
        // arrive backslash-escaped; the Java literal here matches the text \"result\".
        return call("preloadResourceAndProxy", "{\"resourceList\":[" + list + "]}", "\\\"result\\\"");
    }

    @Test
    public void preloadCachesFilesAndZipEntries() throws Exception {
        // result 0 is expected when all three files download; the zip's entry is unpacked and
        // cached under the prefix.
        assertTrue(preload("page.html", "ding.mp3", "pack.zip").contains("{\\\"result\\\":0}"));
        assertTrue(cached(base + "/page.html"));
        assertTrue(cached(base + "/pack/js/a.js"));
    }

    @Test
    public void aMissingFileIsRetriedAndReported() throws Exception {
        // An unknown file answers result 1.
        assertTrue(preload("missing.html").contains("{\\\"result\\\":1}"));
        // The server counts requests per file name; 3 means the download was tried three times
        // before failure was reported.
        assertEquals(3, (int) server.fileRequests.get("missing.html"));
    }

    @Test
    public void checkAnswersWhatIsNotCachedAndSizeAnswersTheStoredSize() throws Exception {
        preload("page.html");
        // Asks about one cached and one uncached URL; the expected answer lists only the uncached
        // one, flagged isCached false.
        String reply = call("checkPreloadResourceAndProxy", "{\"resourceList\":[{\"url\":\"" + base + "/page.html\"},"
                + "{\"url\":\"" + base + "/other.html\"}]}", "errcode");
        assertTrue(reply, reply.contains("\\\"isCached\\\":false") && reply.contains("other.html") && !reply.contains("page.html"));
        // This answer is matched with plain, unescaped quotes, unlike the result answers; "0.2"
        // comes from the 204800-byte page alone.
        assertTrue(call("getPermanentStorageSize", "{}", "size").contains("\"size\":\"0.2\""));
    }

    @Test
    public void cleanRemovesFilesRowsAndSize() throws Exception {
        preload("page.html");
        call("cleanPermanentStorage", "{\"type\":\"1\"}", "errcode");
        // the clean runs on its own thread: files first, then rows, then the size
        await(() -> inBackground(() -> CacheDatabase.getInstance(page).getCacheDao().getAll().size()) == 0 ? true : null);
        // The rows being gone means the files went first, so the page must no longer be cached.
        assertFalse(cached(base + "/page.html"));
        // The size is updated after the rows, so it is awaited separately; each try posts the size
        // action again.
        await(() -> call("getPermanentStorageSize", "{}", "size").contains("\"size\":\"0.0\"") ? true : null);
    }

    @Test
    public void cachedPagesAndSoundsAreServedFromTheCache() throws Exception {
        preload("page.html", "ding.mp3");
        android.webkit.WebView web = page.getWebView().getSystemWebView();
        // The URL carries the query ?v=2, yet the cached page is expected to be served; the full
        // 204800 bytes must be available.
        WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, base + "/page.html?v=2");
        assertEquals(200 * 1024, response.getData().available());
        // A URL that is not cached is not intercepted, and null leaves the load to the web view.
        assertEquals(null, shadowOf(web).getWebViewClient().shouldInterceptRequest(web, base + "/other.html"));

        DataSource[] played = new DataSource[1];
        // Records the DataSource the player is handed and reports media of 500 ms with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played[0] = source;
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        MediaPlayerManager.getInstance().play(page, base + "/ding.mp3", false, null);
        String file = OfflineCache.getInstance().getCacheFilePath(base + "/ding.mp3",
                CacheKeyUtils.toFileName(CacheKeyUtils.toCacheKey(base + "/ding.mp3")), "utf-8");
        // The player must have been given the cached file's path, derived as in cached(), rather
        // than the remote URL.
        assertEquals(DataSource.toDataSource(file), played[0]);
    }

    @Test
    public void entriesOlderThanAMonthAreEvictedWithTheirZipPrefix() throws Exception {
        preload("page.html", "pack.zip");
        inBackground(() -> {
            CacheDatabase.getInstance(page).getOpenHelper().getWritableDatabase()
                    .execSQL("UPDATE Cache SET ts = ?", new Object[]{System.currentTimeMillis() - 31L * 24 * 3600 * 1000});
            // After eviction, both the page and the zip's unpacked entry under base/pack are
            // expected gone.
            CacheManager.evictExpired();
            return null;
        });
        assertFalse(cached(base + "/pack/js/a.js"));
        assertFalse(cached(base + "/page.html"));
    }

    @Test
    public void anErrorAnswerWithABodyIsRetried() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        String busy = serve(exchange -> {
            asked.incrementAndGet();
            // The 503 status carries a 4-byte body; each request is counted in asked.
            exchange.sendResponseHeaders(503, 4);
            exchange.getResponseBody().write("busy".getBytes());
            exchange.close();
        });
        post(busy + "/page.html", "busy");
        assertTrue(await(() -> lastAnswer("busy")).contains("{\\\"result\\\":1}"));
        // Three requests, the same count as for the missing file, before result 1 is answered.
        assertEquals(3, asked.get());
    }

    @Test
    public void aPreloadAskedWhileAnotherRunsIsRefused() throws Exception {
        // The latch holds the first download's response open until the end of the test.
        CountDownLatch hold = new CountDownLatch(1);
        String slow = serve(exchange -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('a');
            exchange.close();
        });
        // The first preload blocks on the latch, so the later posts arrive while it is still
        // running.
        post(slow + "/big.js", "first");
        post(base + "/page.html", "second");
        // Waiting for the second answer before posting the third lets lastAnswer tell the answers
        // apart, since it only sees the last script; the third must be refused with result 1.
        await(() -> lastAnswer("second"));
        post(base + "/page.html", "third");
        assertTrue(await(() -> lastAnswer("third")).contains("{\\\"result\\\":1}"));
        hold.countDown();
        // After release, the held download still finishes and is cached, so the refusals did not
        // cancel it.
        await(() -> cached(slow + "/big.js") ? true : null);
    }

    @Test
    public void aFinishedPreloadLeavesNoIdleThreads() throws Exception {
        // the preload's pool is the next one numbered after this one
        String last = Executors.defaultThreadFactory().newThread(() -> { }).getName().split("-")[1];
        // For example, a fresh thread named "pool-7-thread-1" splits to "7", so the preload's pool
        // threads are expected to start with "pool-8-". This holds only if no other default
        // factory is created in between.
        String pool = "pool-" + (Integer.parseInt(last) + 1) + "-";
        preload("page.html");
        // getAllStackTraces lists only live threads, so this waits until every thread of that pool
        // has ended.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith(pool)) ? true : null);
    }

    /** The page's last answer if it went to the callback id and carries a result, else null. */
    String lastAnswer(String id) {
        String js = shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript();
        // The id must appear in quotes, as the callback argument, and the escaped result key must
        // be present; otherwise the script belongs to another call.
        return js != null && js.contains("\"" + id + "\"") && js.contains("\\\"result\\\"") ? js : null;
    }
}
