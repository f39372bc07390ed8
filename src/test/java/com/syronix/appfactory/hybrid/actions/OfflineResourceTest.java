package com.syronix.appfactory.hybrid.actions;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.common.download.CacheManager;
import com.syronix.appfactory.room.CacheDatabase;
import com.syronix.common.jsbridge.JsBridge;
import com.syronix.offline.CacheKeyUtils;
import com.syronix.offline.OfflineCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineResourceTest {
    HttpServer server;
    String base;
    ZybWebActivity page;

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("js/a.js"));
            out.write("var a;".getBytes());
        }
        byte[] zipBytes = zip.toByteArray();
        byte[] pageBytes = new byte[200 * 1024];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zipBytes : pageBytes;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), base + "/index.html")).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Calls the bridge as the page's JavaScript does and waits for the answer that contains want. */
    String call(String action, String params, String want) throws Exception {
        Object bridge = shadowOf(page.getWebView().getSystemWebView()).getJavascriptInterface(JsBridge.BRIDGE_NAME);
        Method post = bridge.getClass().getMethod("postMessage", String.class, String.class, String.class);
        post.invoke(bridge, action, params, "cb");
        try {
            return await(() -> {
                String js = shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript();
                return js != null && js.contains(want) ? js : null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript());
        }
    }

    static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer");
    }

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
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    boolean cached(String url) {
        return OfflineCache.getInstance().hasCache(url, CacheKeyUtils.toFileName(CacheKeyUtils.toCacheKey(url)), "utf-8");
    }

    String preload() throws Exception {
        return call("preloadResourceAndProxy", "{\"resourceList\":[{\"url\":\"" + base + "/page.html\"},"
                + "{\"url\":\"" + base + "/pack.zip\",\"prefix\":\"" + base + "/pack\"}]}", "\\\"result\\\"");
    }

    @Test
    public void preloadCachesFilesAndZipEntries() throws Exception {
        assertTrue(preload().contains("{\\\"result\\\":0}"));
        assertTrue(cached(base + "/page.html"));
        assertTrue(cached(base + "/pack/js/a.js"));
    }

    @Test
    public void checkAnswersWhatIsNotCachedAndSizeAnswersTheStoredSize() throws Exception {
        preload();
        String reply = call("checkPreloadResourceAndProxy", "{\"resourceList\":[{\"url\":\"" + base + "/page.html\"},"
                + "{\"url\":\"" + base + "/other.html\"}]}", "errcode");
        assertTrue(reply, reply.contains("\\\"isCached\\\":false") && reply.contains("other.html") && !reply.contains("page.html"));
        assertTrue(call("getPermanentStorageSize", "{}", "size").contains("\"size\":\"0.2\""));
    }

    @Test
    public void cleanRemovesFilesRowsAndSize() throws Exception {
        preload();
        call("cleanPermanentStorage", "{\"type\":\"1\"}", "errcode");
        await(() -> cached(base + "/page.html") ? null : true);
        assertEquals(0, (int) inBackground(() -> CacheDatabase.getInstance(page).getCacheDao().getAll().size()));
    }

    @Test
    public void entriesOlderThanAMonthAreEvictedWithTheirZipPrefix() throws Exception {
        preload();
        inBackground(() -> {
            CacheDatabase.getInstance(page).getOpenHelper().getWritableDatabase()
                    .execSQL("UPDATE Cache SET ts = ?", new Object[]{System.currentTimeMillis() - 31L * 24 * 3600 * 1000});
            CacheManager.evictExpired();
            return null;
        });
        assertFalse(cached(base + "/pack/js/a.js"));
        assertFalse(cached(base + "/page.html"));
    }
}
