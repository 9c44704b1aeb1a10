/*
 * Tests the pay screen end to end. It covers paying with the default card and a password entered
 * on the shuffled keypad, the server refusing a wrong password, the keypad's six-digit limit and
 * delete keys, the cancel dialog, setting a password first when there is none, and telling a
 * network failure from a reply without data. Digits are entered by looking up each digit's key in
 * the adapter, because key positions change, and the six dot views are read back as one string.
 */
package cn.com.privador.android.payment.wallet;

import static cn.com.privador.android.payment.wallet.WalletTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.activities.PasswordSettingActivity;
import cn.com.privador.android.payment.wallet.activities.PayActivity;

import com.sun.net.httpserver.HttpServer;

import host.HostStart;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends WalletTestSupport {
    /**
     * The six password dots in order; a dot shows a mark once its digit is entered.
     */
    private static final int[] DOTS = {R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.number5, R.id.number6};

    private static String dots(Activity pay) {
        StringBuilder dots = new StringBuilder();
        for (int id : DOTS) {
            // An empty dot becomes an underscore, so six empty dots read "______".
            dots.append(text(pay, id).isEmpty() ? "_" : text(pay, id));
        }
        return dots.toString();
    }

    /** Presses the shuffled keypad's key of each digit. */
    private static void typePassword(Activity pay, String digits) {
        GridView keypad = pay.findViewById(R.id.inputkeys);
        for (char digit : digits.toCharArray()) {
            // Searches positions 0 to 10 and skips 9, the blank key; 11 is delete, so only digit
            // keys can match.
            for (int position = 0; position < 11; position++) {
                // The inner loop does not stop at a match, so it clicks every key whose item
                // equals the digit.
                if (position != 9 && keypad.getAdapter().getItem(position).equals(String.valueOf(digit))) {
                    keypad.performItemClick(null, position, position);
                }
            }
        }
    }

    private static Activity payScreenOf(String user, String password) throws Exception {
        // The first open prepares this user. The card is then bound by requests, and the second
        // open queries it again, so the returned screen shows the card.
        HostStart.open(pay(user));
        bindCard(user, "6222020200112233", password);
        return HostStart.open(pay(user));
    }

    @Test
    public void paysWithTheDefaultCardAndTheKeypadPassword() throws Exception {
        Activity pay = payScreenOf("payer", "135790");
        assertEquals("银行卡(尾号2233)付款", text(pay, R.id.pay_method));
        typePassword(pay, "135790");
        click(pay, R.id.pay_btn);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // The server prints each payment; 1250 fen is the amount that pay() sends.
        assertTrue(printed().contains("PAID order o-payer of mall m1: 1250 fen by user payer with card 6222020200112233"));
    }

    @Test
    public void wrongPasswordClearsTheDotsAndShowsTheServersMessage() throws Exception {
        Activity pay = payScreenOf("wrong", "135790");
        typePassword(pay, "111111");
        click(pay, R.id.pay_btn);
        assertEquals("支付密码错误(100039)", ShadowToast.getTextOfLatestToast());
        // A refused password empties all six dots, and the next digit fills the first one again.
        assertEquals("______", dots(pay));
        assertFalse(pay.isFinishing());
        typePassword(pay, "1");
        assertEquals("●_____", dots(pay));
    }

    @Test
    public void keypadTakesSixDigitsDeletesOneAndClearsAllOnLongPress() throws Exception {
        Activity pay = HostStart.open(pay("keys"));
        GridView keypad = pay.findViewById(R.id.inputkeys);
        assertEquals(12, keypad.getAdapter().getCount());
        // The seventh digit is ignored once all six dots are filled.
        typePassword(pay, "1234567");
        assertEquals("●●●●●●", dots(pay));
        keypad.performItemClick(null, 9, 9); // the blank key
        assertEquals("●●●●●●", dots(pay));
        keypad.performItemClick(null, 11, 11); // delete
        assertEquals("●●●●●_", dots(pay));
        // The long-click listener is called directly because performItemClick covers only short
        // clicks; a long press on delete clears every dot.
        keypad.getOnItemLongClickListener().onItemLongClick(keypad, null, 11, 11);
        assertEquals("______", dots(pay));
    }

    @Test
    public void cancelAsksInADialogAndLeavesOnlyOnConfirm() throws Exception {
        Activity pay = HostStart.open(pay("cancel"));
        click(pay, R.id.cancel_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消支付吗？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Either button dismisses the dialog, but only confirm finishes the pay screen.
        dialog.findViewById(R.id.dialog_button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(pay.isFinishing());

        click(pay, R.id.cancel_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withoutAPasswordPayFirstSetsOneThenPays() throws Exception {
        // A null password binds the card without one, so the pay button opens the password setting
        // screen instead of paying.
        Activity pay = payScreenOf("nopassword", null);
        click(pay, R.id.pay_btn);
        Activity setting = launched(pay);
        assertTrue(setting instanceof PasswordSettingActivity);
        type(setting, R.id.password_edittext, "246802");
        type(setting, R.id.password_again_edittext, "246802");
        click(setting, R.id.submit_btn);
        // After the result returns, the same pay screen takes the new password on its keypad.
        returnResult(setting, pay);

        typePassword(pay, "246802");
        click(pay, R.id.pay_btn);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(printed().contains("PAID order o-nopassword"));
    }

    @Test
    public void unreachableServerAndUnreadableReplyAreToldApart() throws Exception {
        HostStart.open(pay("errors"));
        // The screen is built directly with only USER_ID and PAY_MONEY, so PAYMENT_URL can be
        // changed before it sends its query.
        Intent intent = new Intent().putExtra("USER_ID", "errors").putExtra("PAY_MONEY", "1");
        Configs.PAYMENT_URL = "http://127.0.0.1:1/";
        HostStart.settle(Robolectric.buildActivity(PayActivity.class, intent).setup().get());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());

        // A server on a free local port answers every request with a success code and no other
        // fields. The screen must report this as a data error, not a network error.
        HttpServer noInfo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noInfo.createContext("/", exchange -> {
            byte[] reply = "{\"ACTION_RETURN_CODE\":\"000000\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        noInfo.start();
        Configs.PAYMENT_URL = "http://127.0.0.1:" + noInfo.getAddress().getPort() + "/";
        HostStart.settle(Robolectric.buildActivity(PayActivity.class, intent).setup().get());
        assertEquals("数据异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        noInfo.stop(0);
    }
}
