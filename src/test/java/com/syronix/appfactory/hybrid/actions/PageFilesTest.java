/*
 * Exercises uploadFile type 1 against AppServer's /file/upload route, and DownloadUtil's system
 * download log. setUp starts the server on a free port and installs a NetworkFacade provider whose
 * base URL is that server's, then opens the activity. call() posts the action with callback id
 * "cb" and polls up to 500 times, idling the main looper and sleeping 10 ms, until the last
 * evaluated script mentions "cb". Upload answers carry the server's reply as a string, or an error
 * text when the file cannot be read.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.android.volley.Request;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.core.NetworkConfigBase;
import com.baidu.homework.core.NetworkFacade;
import com.syronix.android.db.model.SystemDownloadTaskModel;
import com.syronix.android.db.table.SystemDownloadTaskTable;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.common.helper.DownloadUtil;
import com.syronix.appserver.AppServer;
import com.syronix.common.jsbridge.PageCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's file upload (uploadFile type 1) to the URL it gives, and the system download log.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFilesTest {
    private AppServer server;
    private ZybWebActivity page;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        // The provider is set before the activity is built, with getBaseUrl reading the running
        // server's address; handleRequest does nothing.
        NetworkFacade.setProvider(new NetworkConfigBase() {
            @Override
            public String getBaseUrl() {
                return server.getBaseUrl();
            }

            @Override
            public void handleRequest(Request request, RequestCallback callback) {
            }
        });
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls the bridge as the page's JavaScript does and waits for the page's answer. */
    private String call(String action, String params) throws Exception {
        PageCalls.post(page.getWebView().getSystemWebView(), action, params, "cb");
        String answer = null;
        // Stops once an answer mentions "cb" or after 500 tries, about five seconds plus idle
        // time; otherwise it returns the last script seen, which may be null.
        for (int i = 0; i < 500 && (answer == null || !answer.contains("cb")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript();
            Thread.sleep(10);
        }
        return answer;
    }

    @Test
    public void uploadReachesThePagesUrlAndAnswersThePage() throws Exception {
        // The file sits in the app's cache folder and holds the 5 bytes "12345", which is where
        // "note":5 in the expected answer comes from.
        File file = File.createTempFile("note", ".txt", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), "12345".getBytes());
        String answer = call("uploadFile", "{\"type\":1,\"url\":\"" + server.getBaseUrl() + "/file/upload\",\"filePath\":\"file://"
                + file.getAbsolutePath() + "\",\"fileName\":\"note\",\"formData\":{\"grade\":\"3\"}}");
        // success 0 with data holding the server's reply as escaped JSON: the part named note with
        // 5 bytes and the form field grade equal to "3".
        assertTrue(answer, answer.contains("{\"success\":0,\"data\":\"{\\\"files\\\":{\\\"note\\\":5},\\\"fields\\\":{\\\"grade\\\":\\\"3\\\"}}\"}"));
    }

    @Test
    public void missingFileAnswersTheError() throws Exception {
        // A path that does not exist answers with the error text checked below.
        String answer = call("uploadFile", "{\"type\":1,\"url\":\"" + server.getBaseUrl() + "/file/upload\",\"filePath\":\"file:///no/such/file\",\"fileName\":\"f\"}");
        assertTrue(answer, answer.contains("本地文件不存在"));
    }

    @Test
    public void systemDownloadIsQueuedAndLogged() {
        Context context = RuntimeEnvironment.getApplication();
        // Type 2 and the MIME type are logged with the download; the id comes from the system
        // download manager.
        long id = DownloadUtil.enqueueDownload(context, 2, "book.pdf", "application/pdf", "http://files.app.example/book.pdf",
                Environment.DIRECTORY_DOWNLOADS);
        // The shadow download manager keeps each request by its id, so the queued URI can be
        // checked.
        DownloadManager.Request request = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals("http://files.app.example/book.pdf", shadowOf(request).getUri().toString());
        // Exactly one row is logged, holding the download id, type 2 and the MIME type in extra.
        List<SystemDownloadTaskModel> rows = SystemDownloadTaskTable.queryAll();
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0).id);
        assertEquals(2, rows.get(0).type);
        assertEquals("application/pdf", rows.get(0).extra);
    }

    @Test
    public void uploadTakesNoFileFromTheAppsPrivateFolders() throws Exception {
        // The file exists but lives in the app's private files folder; the upload must answer the
        // same error as for a missing file.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        Files.write(own.toPath(), "12345".getBytes());
        String answer = call("uploadFile", "{\"type\":1,\"url\":\"" + server.getBaseUrl() + "/file/upload\",\"filePath\":\"file://"
                + own.getAbsolutePath() + "\",\"fileName\":\"note\"}");
        assertTrue(answer, answer.contains("本地文件不存在"));
    }
}
