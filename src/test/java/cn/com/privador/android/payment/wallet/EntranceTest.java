/*
 * Checks the wallet's entry points: host JSON with TYPE 1 opens the pay screen, and TYPE 2 opens
 * the settings screen, both configured from the app's raw resources. Other tests cover the
 * EncodeUtils round trip, statics coming back after a screen is recreated from its bundle, a file
 * on external storage leaving the key version alone, and the application's own init reading the
 * same configuration.
 */
package cn.com.privador.android.payment.wallet;

import static cn.com.privador.android.payment.wallet.WalletTestSupport.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import cn.com.privador.android.payment.wallet.activities.PayActivity;
import cn.com.privador.android.payment.wallet.activities.SettingActivity;
import cn.com.privador.android.payment.wallet.common.domain.WalletData;

import com.qd.wallet.common.EncodeUtils;

import host.HostStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntranceTest extends WalletTestSupport {

    @Test
    public void hostOpensPayWithTypeOneAndSettingsWithTypeTwo() throws Exception {
        Activity pay = HostStart.open(pay("entrance"));
        assertTrue(pay instanceof PayActivity);
        // PAY_MONEY 1250 fen from pay() is shown as 12.50 yuan.
        assertEquals("12.50元", text(pay, R.id.amount_text));
        // the config was read through WalletEntranceActivity.res and the query was answered
        assertEquals("http://127.0.0.1:18088/payment", Configs.PAYMENT_URL);
        // A user first seen here has no cards, so the card query on opening ends with this toast.
        assertEquals("您还没有绑定银行卡", ShadowToast.getTextOfLatestToast());

        Activity settings = HostStart.open("{\"TYPE\":2,\"USER_ID\":\"entrance\"}");
        assertTrue(settings instanceof SettingActivity);
        // With no password set, the settings entry offers to set one rather than change it.
        assertEquals("设置支付密码", text(settings, R.id.password_change_text));
    }

    @Test
    public void encodedActionInfoRoundTripsThroughTheNativeLibrary() throws Exception {
        HostStart.open(pay("codec"));
        String text = "{\"NAME\":\"张三\",\"CARD_NO\":\"6222020200112233\"}";
        String encoded = EncodeUtils.encodeDataFromText(text, -1);
        // The encoded text must differ from plain hex of the UTF-8 bytes and be upper case.
        // Decoding it with the same second argument must give back the original text.
        assertNotEquals(EncodeUtils.hexEncode(text.getBytes("UTF-8")), encoded);
        assertEquals(encoded.toUpperCase(), encoded);
        assertEquals(text, EncodeUtils.decodeDataToText(encoded, -1));
    }

    @Test
    public void recreatedScreenRestoresConfigsFromItsBundle() throws Exception {
        HostStart.open(pay("recreate"));
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("USER_ID", "recreate")).setup();
        Bundle saved = new Bundle();
        // The saved bundle is what the recreated screen receives; the statics are cleared before
        // that screen is built.
        first.saveInstanceState(saved);
        // the process is gone: its statics are back at their defaults
        Configs.PAYMENT_URL = "";
        Configs.KEY_VER = "0";
        WalletData.SETTING_PASSWORD_OR_NOT = "";

        // The recreated screen must bring back the URL and key version that were cleared, and
        // query the password state again.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("USER_ID", "recreate")).setup(saved).get();
        HostStart.settle(again);
        assertEquals("http://127.0.0.1:18088/payment", Configs.PAYMENT_URL);
        assertEquals("1", Configs.KEY_VER);
        assertEquals("设置支付密码", text(again, R.id.password_change_text));
    }

    @Test
    public void aKeyFileOnSharedStorageDoesNotReplaceTheSigningKey() throws Exception {
        // External storage is mounted and a file is written under the wallet's folder. Opening the
        // pay screen must still leave KEY_VER at 1, the same value the other tests see.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File planted = new File(Environment.getExternalStorageDirectory() + "/qdpayment_wallet/testkey");
        planted.getParentFile().mkdirs();
        Files.write(planted.toPath(), "planted".getBytes("UTF-8"));
        HostStart.open(pay("planted"));
        assertEquals("1", Configs.KEY_VER);
    }

    @Test
    public void installedInitReadsTheConfigFromTheAppsOwnResources() {
        // Clearing the statics first shows that init, given the application context with no
        // activity involved, sets them again; TEST is expected to be true with this configuration.
        Configs.PAYMENT_URL = "";
        Configs.SP = "";
        WalletInitApplication.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:18088/payment", Configs.PAYMENT_URL);
        assertEquals("01", Configs.SP);
        assertTrue(Configs.TEST);
    }
}
