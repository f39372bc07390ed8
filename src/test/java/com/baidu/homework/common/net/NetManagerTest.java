/*
 * Drives AccountApi's SMS login, phone-status and error paths against a local AppServer.
 * NetworkFacade's provider points requests at that server and adds every RequestCallback passed to
 * handleRequest to handled. Each test sends a request whose callbacks fill an AtomicReference,
 * then polls it with await. Polling also runs the main looper's queued tasks, so responses
 * delivered on the main thread arrive. Error checks compare codes with assertSame, so they depend
 * on the codes being shared constant objects.
 */
package com.baidu.homework.common.net;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.android.volley.Request;
import com.baidu.homework.core.NetworkConfigBase;
import com.baidu.homework.core.NetworkFacade;
import com.dradenor.api.AccountApi;
import com.dradenor.api.entity.Badge;
import com.dradenor.api.entity.LoginToken;
import com.dradenor.api.entity.TimestampCount;
import com.syronix.appfactory.base.ErrorCodes;
import com.syronix.appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AccountApi's calls through NetManager to the server stand-in on loopback. The provider here gives
 * only the base URL and records the codes handed to handleRequest.
 */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
    private AppServer server;
    /**
     * A fresh list for every test, because JUnit creates a new instance for each test method.
     */
    private final List<RequestCallback> handled = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        NetworkFacade.setProvider(new NetworkConfigBase() {
            @Override
            public String getBaseUrl() {
                // The server field is read on every call rather than once, so the provider follows
                // whatever server the field holds.
                return server.getBaseUrl();
            }

            @Override
            public void handleRequest(Request request, RequestCallback callback) {
                handled.add(callback);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times, 10 ms apart, which is about 5 s plus looper work. Each pass runs the
     * main looper's queued tasks so that callbacks posted there can fire. On timeout it returns
     * null, and callers that dereference the result fail with a NullPointerException.
     */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    /**
     * Wraps an AtomicReference as an ErrorListener that keeps the latest NetError, so await can
     * wait for an error the same way it waits for a success value.
     */
    static NetManager.ErrorListener errors(final AtomicReference<NetError> ref) {
        return new NetManager.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                ref.set(error);
            }
        };
    }

    @Test
    public void smsLoginRoundTripIsParsedOnTheMainThread() throws Exception {
        final AtomicReference<LoginToken> token = new AtomicReference<>();
        // System.out is swapped for a buffer so the test can read back the code the server prints
        // for the number. The finally block restores the console even when the request times out.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            AccountApi.getInstance().getLoginToken(context, "13800000001", 1, "", token::set, null);
            assertEquals(1, await(token).verifyFlag);
        } finally {
            System.setOut(out);
        }
        // Pulls out the four digits printed after this number; the login below must present them.
        Matcher sms = Pattern.compile("13800000001: (\\d{4})").matcher(console.toString());
        assertTrue(sms.find());

        final AtomicReference<Badge> login = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        AccountApi.getInstance().tokenLogin(context, "13800000001", sms.group(1), 1, "13800000001", "", badge -> {
            // Records whether delivery happened on the main looper, which is what the test name
            // promises.
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            login.set(badge);
        }, null);
        assertEquals(1, await(login).count);
        assertEquals(32, login.get().label.length());
        assertTrue(onMain.get());

        final AtomicReference<TimestampCount> status = new AtomicReference<>();
        AccountApi.getInstance().checkPhoneStatus(context, "13800000001", status::set, null);
        assertEquals(3, await(status).count);
    }

    @Test
    public void serverAndTransportErrorsReachTheErrorListenerWithTheirCode() throws Exception {
        AtomicReference<NetError> error = new AtomicReference<>();
        // A number too short for the server's format check, so only the error listener is given.
        AccountApi.getInstance().checkPhoneStatus(context, "12345", null, errors(error));
        assertSame(RequestCallback.ERROR_PHONE_FORMAT, await(error).getErrorCode());
        assertEquals("手机号格式错误", error.get().getErrorCode().getErrorInfo());

        error.set(null);
        AccountApi.getInstance().tokenLogin(context, "13800000002", "0000", 1, "13800000002", "", null, errors(error));
        assertSame(RequestCallback.verifyCodeError, await(error).getErrorCode());

        // Once the server is stopped, the next call fails in transport and is expected to arrive
        // as ErrorCodes.DEFAULT.
        server.stop();
        error.set(null);
        AccountApi.getInstance().checkPhoneStatus(context, "13800000002", null, errors(error));
        assertSame(ErrorCodes.DEFAULT, await(error).getErrorCode());
        // All three failures, from the server or from transport, reached the provider's
        // handleRequest in order.
        assertEquals(3, handled.size());
        assertSame(RequestCallback.ERROR_PHONE_FORMAT, handled.get(0));
    }

    @Test
    public void cancelledRequestsAreNotDelivered() throws Exception {
        AtomicReference<TimestampCount> cancelled = new AtomicReference<>();
        AtomicReference<TimestampCount> ofPage = new AtomicReference<>();
        AtomicReference<TimestampCount> other = new AtomicReference<>();
        Context page = new ContextWrapper(context);
        // cancel() is called right after sending, so the response must never reach cancelled's
        // setter.
        AccountApi.getInstance().checkPhoneStatus(context, "13800000003", cancelled::set, null).cancel();
        AccountApi.getInstance().checkPhoneStatus(page, "13800000003", ofPage::set, null);
        // Cancels by context: only requests made with page are dropped, and the one sent on the
        // application context afterwards still completes.
        NetManager.cancelRequests(page);
        AccountApi.getInstance().checkPhoneStatus(context, "13800000003", other::set, null);
        // Waiting for the last request gives the two earlier ones time to be answered, so their
        // null references show suppression rather than slowness.
        assertEquals(1, await(other).count);
        assertNull(cancelled.get());
        assertNull(ofPage.get());
    }
}
