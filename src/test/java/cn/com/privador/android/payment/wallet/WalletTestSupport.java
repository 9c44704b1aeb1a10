/*
 * Runs once per JVM to start the payment server and copy System.out into a buffer, where SMS codes
 * and payment lines are read back. The helpers build TYPE 1 host JSON, type into and click views,
 * launch whatever an activity started, and return results to the parent. Single NetWorkRequestUtil
 * requests are sent with a listener that keeps the reply, and the main looper is pumped until the
 * reply arrives.
 */
package cn.com.privador.android.payment.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.common.domain.WalletData;
import cn.com.privador.android.payment.wallet.util.NetWorkRequestUtil;

import com.android.http.RequestManager;

import host.HostStart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import paymentserver.PaymentServer;

/** Starts the server stand-in once a JVM and drives the wallet's screens as a user would. */
public class WalletTestSupport {
    public static final String TEL = "13812345678";
    public static final String CERT_NO = "11010119900307123X";
    /**
     * Holds everything written to System.out since class initialisation and only grows, so a
     * search must scan to the end to find the latest match.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static {
        try {
            // The port is read from the same raw config that the app uses, so the app's
            // PAYMENT_URL reaches this server.
            PaymentServer.start(PaymentServer.configPort("src/main/res/raw/config"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // the server prints each SMS code: the tests read them here, as a person reads the SMS
        final PrintStream out = System.out;
        // Each byte goes to both the buffer and the original stream, so console output is still
        // shown; autoflush is on.
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                out.write(b);
            }
        }, true));
    }

    /**
     * TYPE 1 is the pay entry. The amount is always 1250 fen, and the order id comes from the
     * user, so user payer gets o-payer.
     */
    public static String pay(String user) {
        return "{\"TYPE\":1,\"USER_ID\":\"" + user + "\",\"PAY_MONEY\":\"1250\",\"MALL_ID\":\"m1\",\"ORDER_ID\":\"o-" + user + "\"}";
    }

    /** What the server stand-in has printed so far. */
    public static String printed() {
        return printed.toString();
    }

    public static String lastSmsCode() {
        // Only codes sent to TEL count. The loop keeps the last match, so an older code is never
        // returned when a newer one exists, and null means no code was printed.
        Matcher m = Pattern.compile("SMS to " + TEL + ": verification code (\\d{6})").matcher(printed());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10 seconds, running the main looper's pending tasks between checks so
        // that posted callbacks run. The final assert fails the test if time ran out.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // settle after the click lets the work started by the click finish before the test reads
        // the screen.
        HostStart.settle(activity);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Launches the activity that the given one started last, as Android would. */
    public static Activity launched(Activity from) throws Exception {
        // Robolectric's getNextStartedActivity removes the intent from the shadow's queue, so each
        // started activity is launched only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return HostStart.launch(next);
    }

    /** The finished child's result goes back to the activity that started it. */
    public static void returnResult(Activity child, Activity parent) throws InterruptedException {
        assertTrue(child.getLocalClassName() + " is not finishing", child.isFinishing());
        // The child's start intent identifies the request, and the child's result code and data
        // are delivered to the parent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        HostStart.settle(parent);
    }

    /** Sends one request through NetWorkRequestUtil for the user and returns the server's reply. */
    public static String request(String user, Function<RequestManager.RequestListener, ?> send) throws InterruptedException {
        // The static user id is set before sending and stays set afterwards, so any later request
        // or screen sees this user.
        WalletData.USER_ID = user;
        final AtomicReference<String> reply = new AtomicReference<>();
        send.apply(new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                // Success and error fill the same reference, so the caller gets either the reply
                // body or the error message, and the wait ends on whichever comes first.
                reply.set(response);
            }

            @Override
            public void onError(String errorMsg, String url, int actionId) {
                reply.set(errorMsg);
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** Binds a card for the user (and sets a password, unless null) the way the wallet's requests do. */
    public static void bindCard(String user, String cardNo, String password) throws InterruptedException {
        NetWorkRequestUtil net = NetWorkRequestUtil.getInstance();
        // The code request must come first, because the bind sends the code read back from the
        // printed output.
        request(user, l -> net.getCheckCode(l, TEL));
        request(user, l -> net.bindBankcard(l, "张三", "01", CERT_NO, cardNo, TEL, lastSmsCode()));
        if (password != null) {
            request(user, l -> net.setPaymentPassword(l, password));
        }
    }
}
