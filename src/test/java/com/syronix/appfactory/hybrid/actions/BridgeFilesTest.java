/*
 * Checks the page's file bridge on a ZybWebActivity. uploadFile of type 2 sends a local file to a
 * local BosServer and answers with its ETag. The web view's download listener records a row in
 * SystemDownloadTaskTable. Uploads go through PageCalls.post with callback "cb" and are polled,
 * because they finish off the main thread. A missing file, or one in the app's private files
 * folder, must still be answered, with an empty ETag, and leave the server's object map empty.
 */
package com.syronix.appfactory.hybrid.actions;

import android.os.Looper;
import android.webkit.DownloadListener;

import com.syronix.android.db.model.SystemDownloadTaskModel;
import com.syronix.android.db.table.SystemDownloadTaskTable;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.bosserver.BosServer;
import com.syronix.common.jsbridge.PageCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's files through the app's web config (AppHybridBridge, set at start): a BOS upload
 * (uploadFile type 2) to the storage stand-in, and a download the page starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeFilesTest {
    /**
     * A fresh page for each test, built by open().
     */
    private ZybWebActivity page;

    @Before
    public void open() {
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
    }

    /** The page's uploadFile of type 2 to the stand-in's endpoint; waits for the page's answer. */
    private String upload(BosServer bos, String filePath) throws Exception {
        // Bucket "kid" and object key "notes/a.txt" end up stored by the server under
        // "kid/notes/a.txt", the key the tests check.
        PageCalls.post(page.getWebView().getSystemWebView(), "uploadFile",
                "{\"type\":2,\"bosParams\":{\"filePath\":\"" + filePath + "\",\"bucket\":\"kid\",\"endPoint\":\""
                        + bos.getEndpoint() + "\",\"accessKeyId\":\"ak\",\"secretAccessKey\":\"sk\",\"sessionToken\":\"st\",\"objectKey\":\"notes/a.txt\"}}", "cb");
        String answer = "";
        // Up to 1000 rounds of about 10 ms (roughly 10 s). String.valueOf turns a missing answer
        // into "null", so contains works before the page is first answered.
        for (int i = 0; i < 1000 && !answer.contains("cb"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = String.valueOf(shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript());
            Thread.sleep(10);
        }
        // After a timeout this may be an answer without "cb"; callers pass it as the assertion
        // message so it is printed.
        return answer;
    }

    @Test
    public void bosUploadReachesTheStorageAndAnswersItsETag() throws Exception {
        BosServer bos = BosServer.start(0);
        try {
            // The file is written in the cache folder, which uploads may read, unlike the files
            // folder used in the last test.
            File file = File.createTempFile("note", ".txt", RuntimeEnvironment.getApplication().getCacheDir());
            Files.write(file.toPath(), "hello".getBytes());
            String answer = upload(bos, file.getAbsolutePath());
            // The expected ETag is the MD5 hex digest of the five bytes "hello".
            assertTrue(answer, answer.contains("{\"success\":0,\"data\":{\"etag\":\"5d41402abc4b2a76b9719d911017c592\"}}"));
            assertArrayEquals("hello".getBytes(), bos.objects.get("kid/notes/a.txt"));
        } finally {
            bos.stop();
        }
    }

    @Test
    public void failedBosUploadAnswersAnEmptyETag() throws Exception {
        BosServer bos = BosServer.start(0);
        try {
            String answer = upload(bos, new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.txt").getAbsolutePath());
            // A missing file still gives success 0; only the ETag is empty.
            assertTrue(answer, answer.contains("{\"success\":0,\"data\":{\"etag\":\"\"}}"));
            assertTrue(bos.objects.isEmpty());
        } finally {
            bos.stop();
        }
    }

    @Test
    public void pageDownloadIsQueuedAndLogged() {
        DownloadListener listener = shadowOf(page.getWebView().getSystemWebView()).getDownloadListener();
        // URL, empty user agent and content disposition, MIME type and a content length of 10, as
        // a page download would pass them.
        listener.onDownloadStart("http://files.app.example/book.pdf", "", "", "application/pdf", 10);
        List<SystemDownloadTaskModel> rows = SystemDownloadTaskTable.queryAll();
        // Exactly one row, since each Robolectric test starts with an empty database.
        assertEquals(1, rows.size());
        assertEquals("http://files.app.example/book.pdf", rows.get(0).url);
    }

    @Test
    public void bosUploadTakesNoFileFromTheAppsPrivateFolders() throws Exception {
        BosServer bos = BosServer.start(0);
        try {
            // getFilesDir is the app's private folder; the upload must not take this file even
            // though it exists.
            File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
            Files.write(own.toPath(), "hello".getBytes());
            String answer = upload(bos, own.getAbsolutePath());
            assertTrue(answer, answer.contains("{\"success\":0,\"data\":{\"etag\":\"\"}}"));
            assertTrue(bos.objects.isEmpty());
        } finally {
            bos.stop();
        }
    }
}
