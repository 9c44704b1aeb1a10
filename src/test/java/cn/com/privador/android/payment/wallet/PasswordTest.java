/*
 * Tests the password screens reached from wallet settings. One test sets a first password through
 * the length and match checks; the other changes an existing one, where the server refuses a wrong
 * old password. Each test uses its own user id, so password state on the shared server does not
 * carry between tests.
 */
package cn.com.privador.android.payment.wallet;

import static cn.com.privador.android.payment.wallet.WalletTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.com.privador.android.payment.wallet.activities.PasswordChangeActivity;
import cn.com.privador.android.payment.wallet.activities.PasswordSettingActivity;
import cn.com.privador.android.payment.wallet.util.NetWorkRequestUtil;

import host.HostStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends WalletTestSupport {

    /**
     * Opens settings through the host with TYPE 2; each call opens a fresh screen that reads the
     * current password state.
     */
    private static Activity settings(String user) throws Exception {
        return HostStart.open("{\"TYPE\":2,\"USER_ID\":\"" + user + "\"}");
    }

    @Test
    public void settingsSetsAPasswordWhenThereIsNone() throws Exception {
        Activity settings = settings("setter");
        click(settings, R.id.password_change_text);
        Activity setting = launched(settings);
        assertTrue(setting instanceof PasswordSettingActivity);
        type(setting, R.id.password_edittext, "12345");
        type(setting, R.id.password_again_edittext, "12345");
        click(setting, R.id.submit_btn);
        // Five digits fail the six-digit rule.
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        type(setting, R.id.password_edittext, "135790");
        type(setting, R.id.password_again_edittext, "135791");
        click(setting, R.id.submit_btn);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A mismatch keeps the screen open so the user can type again.
        assertFalse(setting.isFinishing());
        type(setting, R.id.password_again_edittext, "135790");
        click(setting, R.id.submit_btn);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        // 10000 is the success result that the pay and card screens act on when this screen
        // returns.
        assertEquals(10000, shadowOf(setting).getResultCode());

        // A settings screen opened afterwards offers to change the password instead.
        assertEquals("修改支付密码", text(settings("setter"), R.id.password_change_text));
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
        // The first open prepares the wallet for this user; the password is then set by a direct
        // request rather than through the screens.
        settings("changer");
        request("changer", l -> NetWorkRequestUtil.getInstance().setPaymentPassword(l, "135790"));
        Activity settings = settings("changer");
        click(settings, R.id.password_change_text);
        Activity change = launched(settings);
        assertTrue(change instanceof PasswordChangeActivity);
        type(change, R.id.old_password_edittext, "111111");
        type(change, R.id.new_password_edittext, "246802");
        type(change, R.id.new_password_again_edittext, "246802");
        click(change, R.id.submit_btn);
        assertEquals("支付密码错误(100039)", ShadowToast.getTextOfLatestToast());
        // After a wrong old password, only that field is cleared; the new password fields keep
        // their text.
        assertEquals("", text(change, R.id.old_password_edittext));
        assertEquals("246802", text(change, R.id.new_password_edittext));

        type(change, R.id.old_password_edittext, "135790");
        click(change, R.id.submit_btn);
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // A direct change that names 246802 first, as the old password, succeeds with 000000. This
        // proves the screen really stored 246802.
        assertTrue(request("changer", l -> NetWorkRequestUtil.getInstance().changePaymentPassword(l, "246802", "135790"))
                .contains("\"000000\""));
    }
}
