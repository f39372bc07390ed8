package com.syronix.appfactory.common.download;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syronix.appfactory.room.CacheDatabase;
import com.syronix.appfactory.room.CacheItem;
import com.syronix.offline.CacheKeyUtils;
import com.syronix.offline.OfflineCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreloadTest {
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("js/a.js"));
            out.write("var a;".getBytes());
        }
        byte[] zipBytes = zip.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zipBytes : "<p>hi</p>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void preloadCachesFilesAndZipEntries() throws Exception {
        ResourceItem page = new ResourceItem();
        page.url = base + "/page.html";
        ResourceItem pack = new ResourceItem();
        pack.url = base + "/pack.zip";
        pack.localPath = base + "/pack";
        List<int[]> progress = new ArrayList<>();
        ResourceDownloader.getInstance().setCallback(new ResourceCallback() {
            public void onProgress(int finished, int total) {
                progress.add(new int[]{finished, total});
            }

            public void onFinish() {
            }
        });
        ResourceDownloader.getInstance().start(Arrays.asList(page, pack));
        for (int i = 0; i < 100 && progress.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, progress.get(1)[0]);
        String entry = base + "/pack/js/a.js";
        assertTrue(OfflineCache.getInstance().hasCache(entry, CacheKeyUtils.toFileName(CacheKeyUtils.toCacheKey(entry)), "utf-8"));
        List<String> urls = new ArrayList<>();
        Thread reader = new Thread(() -> {
            for (CacheItem item : CacheDatabase.getInstance(RuntimeEnvironment.getApplication()).getCacheDao().getAll()) {
                urls.add(item.getUrl());
            }
        });
        reader.start();
        reader.join();
        assertTrue(urls.toString(), urls.containsAll(Arrays.asList(page.url, pack.url, entry)));
    }
}
