/*
 * Pins WalletUtil's rules for input checks, amount and phone display, and server reply errors,
 * using values at and just past each limit.
 */
package cn.com.privador.android.payment.wallet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletUtilTest {

    @Test
    public void inputChecksOfTheAddCardAndPasswordScreens() {
        // Card numbers of 13 and 19 digits pass, 12 and 20 fail, and spaces are refused.
        assertTrue(WalletUtil.isBCNValid("6222020200112"));
        assertTrue(WalletUtil.isBCNValid("6222020200112233445"));
        assertFalse(WalletUtil.isBCNValid("622202020011"));
        assertFalse(WalletUtil.isBCNValid("62220202001122334455"));
        assertFalse(WalletUtil.isBCNValid("6222 0202 0011 22"));

        // An 18-character number ending in X passes, as do 15 digits; 16 digits and null fail.
        assertTrue(WalletUtil.isCertificateIdValid("11010119900307123X"));
        assertTrue(WalletUtil.isCertificateIdValid("110101900307123"));
        assertFalse(WalletUtil.isCertificateIdValid("1101011990030712"));
        assertFalse(WalletUtil.isCertificateIdValid(null));

        // A phone number needs 11 digits, and one starting with 12 is refused; 10 digits and null
        // fail too.
        assertTrue(WalletUtil.isPhoneValid("15912345678"));
        assertFalse(WalletUtil.isPhoneValid("12912345678"));
        assertFalse(WalletUtil.isPhoneValid("1381234567"));
        assertFalse(WalletUtil.isPhoneValid(null));

        assertTrue(WalletUtil.isPwdValid("135790"));
        assertFalse(WalletUtil.isPwdValid("1357901"));
        assertFalse(WalletUtil.isPwdValid(null));
    }

    @Test
    public void amountsAndPhoneNumbersAsShown() {
        // Fen strings are shown as yuan with two decimals: 1250 gives 12.50 and 1 gives 0.01. Null
        // or non-numeric text gives 0.00.
        assertEquals("12.50元", WalletUtil.fenToYuan("1250"));
        assertEquals("0.01元", WalletUtil.fenToYuan("1"));
        assertEquals("0.00元", WalletUtil.fenToYuan(null));
        assertEquals("0.00元", WalletUtil.fenToYuan("12元"));

        // Masking keeps the first three and last two of 11 digits; a short number comes back
        // unchanged, and null stays null.
        assertEquals("138******78", WalletUtil.getPhoneNumberWithStar("13812345678"));
        assertEquals("1381", WalletUtil.getPhoneNumberWithStar("1381"));
        assertNull(WalletUtil.getPhoneNumberWithStar(null));
    }

    @Test
    public void errorsOfTheServersReply() throws Exception {
        // Only code 000000 counts as success; a reply without a code counts as an error.
        assertFalse(WalletUtil.isDataError(new JSONObject("{\"ACTION_RETURN_CODE\":\"000000\"}")));
        assertTrue(WalletUtil.isDataError(new JSONObject("{\"ACTION_RETURN_CODE\":\"100039\"}")));
        assertTrue(WalletUtil.isDataError(new JSONObject()));

        // The code is added in brackets unless the message already contains it. Without a message
        // the text is 未知错误, and a null reply uses 999999.
        assertEquals("支付密码错误(100039)", WalletUtil.getCommonError(
                new JSONObject("{\"ACTION_RETURN_CODE\":\"100039\",\"ACTION_RETURN_MESSAGE\":\"支付密码错误\"}")));
        assertEquals("错误100039", WalletUtil.getCommonError(
                new JSONObject("{\"ACTION_RETURN_CODE\":\"100039\",\"ACTION_RETURN_MESSAGE\":\"错误100039\"}")));
        assertEquals("未知错误(100001)", WalletUtil.getCommonError(new JSONObject("{\"ACTION_RETURN_CODE\":\"100001\"}")));
        assertEquals("未知错误(999999)", WalletUtil.getCommonError(null));
    }
}
