/*
 * The start: the host's part of opening the wallet, with Robolectric as the host. The build has
 * put libQDWallet.so in -Dnative.lib.dir, which this makes the app's nativeLibraryDir, as the
 * installer does; WalletEntranceActivity loads it from there.
 * This opens WalletEntranceActivity with the JSON_QD given as -Djson=..., launches each activity
 * it starts as Android would, lets the requests finish and prints what the screen shows:
 *   mvn -B test -Dtest=HostStart -Djson='{"TYPE":1,"USER_ID":"u1","PAY_MONEY":"1250","MALL_ID":"m1","ORDER_ID":"o1"}'
 * The payment server (stubs/server) must be running.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.activities.BaseActivity;
import cn.com.privador.android.payment.wallet.activities.WalletEntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HostStart {
    /**
     * Upper bound for one settle call; after it, settle returns even while the dialog still shows,
     * so a missing server leaves the screen mid-request instead of hanging the run.
     */
    private static final long WAIT_MS = 10000;

    @Test
    public void start() throws Exception {
        // Without -Djson, the order from the usage example above is used.
        String json = System.getProperty("json", "{\"TYPE\":1,\"USER_ID\":\"u1\",\"PAY_MONEY\":\"1250\",\"MALL_ID\":\"m1\",\"ORDER_ID\":\"o1\"}");
        Activity screen = open(json);
        System.out.println("JSON_QD " + json + "\n--- " + screen.getLocalClassName() + " ---\n" + screenText(screen)
                + "toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Opens WalletEntranceActivity as a host app does and follows the activities it starts. */
    public static Activity open(String json) throws Exception {
        // Set before the activity is built, because WalletEntranceActivity loads the library while
        // it is created; an unset property leaves nativeLibraryDir null.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("native.lib.dir");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletEntranceActivity.class)
                .putExtra("JSON_QD", json);
        // setup() drives the activity through create, start, resume and visible, so its first
        // requests are already queued when follow settles it.
        return follow(Robolectric.buildActivity(WalletEntranceActivity.class, intent).setup().get());
    }

    /**
     * Lets the activity's requests finish, then launches each activity started since, as Android
     * would, until one starts no other. Returns the one on top.
     */
    public static Activity follow(Activity activity) throws Exception {
        settle(activity);
        // getNextStartedActivity removes the intent it returns, so each start is launched once.
        // The loop then reads only the newest activity's starts, and any other intents queued by
        // an earlier one are dropped.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = launch(next);
        }
        return activity;
    }

    /** Creates and shows the activity that the intent names, and lets its requests finish. */
    public static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component that is an Activity; an implicit intent gives
        // a NullPointerException and any other class a ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Runs the main looper until the activity's progress dialog is gone (its request answered). */
    public static void settle(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT_MS;
        do {
            // idle runs the tasks already queued on the main looper, and the short sleep gives
            // Volley's network threads time to post their answers back to it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (((BaseActivity) activity).isDialogShowing() && System.currentTimeMillis() < deadline);
    }

    /** Every shown text of the screen, a line each; an empty field shows its hint in brackets. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        appendText(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void appendText(View view, StringBuilder out) {
        // A hidden or gone view skips its whole subtree, so only what is on screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append(text.getText()).append('\n');
            } else if (text.getHint() != null) {
                out.append('(').append(text.getHint()).append(")\n");
            }
        }
        // Children are visited in index order after their parent, giving a depth-first
        // top-to-bottom listing; a TextView is never a ViewGroup, so it adds at most one line.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
