/*
 * Robolectric tests of binding and choosing cards, driven through the host entry point against the
 * server that WalletTestSupport starts. One test walks the add-card chain from the pay screen
 * (card number, holder details, SMS code) into setting a password and back. The other binds cards
 * by direct requests, then checks that the chooser marks the last-used card, re-queries after a
 * card is added, keeps its rows when a re-query fails, and hands the picked card back to the pay
 * screen.
 */
package cn.com.privador.android.payment.wallet;

import static cn.com.privador.android.payment.wallet.WalletTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.activities.AddBankcardStepOneActivity;
import cn.com.privador.android.payment.wallet.activities.PasswordSettingActivity;
import cn.com.privador.android.payment.wallet.activities.SettingPayMethodActivity;
import cn.com.privador.android.payment.wallet.util.NetWorkRequestUtil;

import host.HostStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankcardTest extends WalletTestSupport {

    /** The row's text, and whether its tick or arrow shows. */
    private static String row(ListView list, int position) {
        // Builds the row afresh from the adapter with no convert view, so it reflects the
        // adapter's current data. " +" is appended only when the imageview is VISIBLE, which marks
        // both the ticked card and the add row.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.pay_method_text)).getText()
                + (row.findViewById(R.id.imageview).getVisibility() == View.VISIBLE ? " +" : "");
    }

    @Test
    public void addsACardInThreeStepsWithTheSmsCodeThenSetsThePassword() throws Exception {
        // A new user has no cards, so the pay method entry leads straight to the first add-card
        // step.
        Activity pay = HostStart.open(pay("newcard"));
        click(pay, R.id.pay_method);
        Activity one = launched(pay);
        assertTrue(one instanceof AddBankcardStepOneActivity);
        type(one, R.id.bankcard_no_edittext, "62220202");
        click(one, R.id.submit_btn);
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        // An eight-digit card number is refused on the screen itself: a toast appears and no next
        // activity starts.
        assertNull(shadowOf(one).getNextStartedActivity());
        type(one, R.id.bankcard_no_edittext, "6222020200445566");
        click(one, R.id.submit_btn);

        Activity two = launched(one);
        type(two, R.id.name_edittext, "张三");
        type(two, R.id.certificate_no_edittext, CERT_NO);
        type(two, R.id.phone_number_edittext, TEL);
        click(two, R.id.submit_btn);

        Activity three = launched(two); // asks for the SMS code as it opens
        // The phone number is masked the way WalletUtil.getPhoneNumberWithStar shows it, keeping
        // the first three and last two digits.
        assertEquals("验证码已发送至138******78", text(three, R.id.phonenumber_text));
        Button resend = three.findViewById(R.id.checkcode_button);
        // The resend button is disabled while the countdown runs, and its label must then show a
        // value from 50 to 59 seconds.
        waitFor(() -> !resend.isEnabled());
        assertTrue(resend.getText().toString().matches("重新获取\\(5\\ds\\)"));
        type(three, R.id.checkcode_edittext, "abc");
        click(three, R.id.submit_btn);
        // A wrong code is refused with the server's message followed by its code in brackets.
        assertEquals("验证码错误(100011)", ShadowToast.getTextOfLatestToast());
        // The code is taken from the output printed after the request made as this screen opened,
        // the last code sent to TEL.
        type(three, R.id.checkcode_edittext, lastSmsCode());
        click(three, R.id.submit_btn);
        assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());

        // This user has no password yet, so a successful bind opens the password setting screen
        // next.
        Activity setting = launched(three); // no password yet
        assertTrue(setting instanceof PasswordSettingActivity);
        type(setting, R.id.password_edittext, "135790");
        type(setting, R.id.password_again_edittext, "135790");
        click(setting, R.id.submit_btn);
        // 10000 closes the whole chain back to the pay screen, which queries the cards again
        returnResult(setting, three);
        // Each returnResult asserts that the child is finishing, so this chain also checks that
        // every step closed after the password was set.
        returnResult(three, two);
        returnResult(two, one);
        returnResult(one, pay);
        // The tail 5566 comes from the card number entered on the first step.
        assertEquals("银行卡(尾号5566)付款", text(pay, R.id.pay_method));
    }

    @Test
    public void theListTicksTheLastUsedCardAndHandsThePickedOneBack() throws Exception {
        HostStart.open(pay("chooser"));
        bindCard("chooser", "6222020200111111", "135790");
        bindCard("chooser", "6222020200222222", null);
        // Paying once with card 1111 makes it the last-used card, which the reopened pay screen
        // shows by default; card 2222 was bound without a password.
        request("chooser", l -> NetWorkRequestUtil.getInstance().pay(l, "6222020200111111", "135790"));
        Activity pay = HostStart.open(pay("chooser"));
        assertEquals("银行卡(尾号1111)付款", text(pay, R.id.pay_method));
        // the wallet settings, opened over the pay screen, leave its cards in place
        HostStart.open("{\"TYPE\":2,\"USER_ID\":\"chooser\"}");

        click(pay, R.id.pay_method);
        Activity chooser = launched(pay);
        assertTrue(chooser instanceof SettingPayMethodActivity);
        ListView list = chooser.findViewById(R.id.listview);
        // Rows follow the bind order with the add row last; only the last-used card and the add
        // row carry the mark.
        assertEquals("银行卡(尾号1111) +", row(list, 0));
        assertEquals("银行卡(尾号2222)", row(list, 1));
        assertEquals("添加银行卡 +", row(list, 2));

        // a card added from the list's last row: the list is queried again and keeps the tick
        list.performItemClick(null, 2, 2);
        Activity addCard = launched(chooser);
        bindCard("chooser", "6222020200333333", null);
        addCard.setResult(10000);
        addCard.finish();
        returnResult(addCard, chooser);
        // Four rows now: three cards plus the add row, with the new card 3333 at position 2 and
        // the tick still on 1111.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("银行卡(尾号1111) +", row(list, 0));
        assertEquals("银行卡(尾号3333)", row(list, 2));
        // a re-query that fails leaves the list as it was
        list.performItemClick(null, 3, 3);
        Activity failed = launched(chooser);
        failed.setResult(10000);
        failed.finish();
        String url = Configs.PAYMENT_URL;
        Configs.PAYMENT_URL = "http://127.0.0.1:1/";
        returnResult(failed, chooser);
        Configs.PAYMENT_URL = url;
        assertEquals(4, list.getAdapter().getCount());

        // Picking card 2222 finishes the chooser; the pay screen then shows that card and stays
        // open.
        list.performItemClick(null, 1, 1);
        returnResult(chooser, pay);
        assertEquals("银行卡(尾号2222)付款", text(pay, R.id.pay_method));
        assertFalse(pay.isFinishing());
    }
}
