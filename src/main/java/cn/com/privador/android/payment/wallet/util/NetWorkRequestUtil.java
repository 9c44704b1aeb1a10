/*
 * Builds and sends the wallet's server requests: card lookup, verification code, real-name card
 * binding, setting and changing the password, and payment. Each method fills a map of named
 * fields, mixing its arguments with shared WalletData values. WalletUtil.buildRequest then wraps
 * the map with an action code, and the result is posted through the single request helper. The
 * LoadControler comes straight from RequestManager, and outcomes reach the caller's listener.
 */
package cn.com.privador.android.payment.wallet.util;

import cn.com.privador.android.payment.wallet.Configs;
import cn.com.privador.android.payment.wallet.common.domain.WalletData;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestManager.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包网络请求类
 *
 * @ClassName: NetWorkRequestUtil
 * @Description:(钱包网络请求类)
 */
public class NetWorkRequestUtil implements INetworkRequestInterface {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static NetWorkRequestUtil mInstance = new NetWorkRequestUtil();

    public static NetWorkRequestUtil getInstance() {
        return mInstance;
    }

    private NetWorkRequestUtil() {
    }

    /*
     * 超时时间60秒
     */
    private int mTimeoutCount = 60 * 1000;


    public String mLogUpload = "";

    /**
     * 根据用户信息，判断用户是否绑定了信息
     * @param requestListener
     * @return
     */
    public LoadControler searchBankcardStatus(RequestListener requestListener){
        // 传值
        Map<String, Object> inputMap = new HashMap<String, Object>();
        // USER_ID is read at call time, so WalletData.USER_ID must be set first, or an empty
        // string is sent.
        inputMap.put("USER_ID", WalletData.USER_ID);
        String params = WalletUtil.buildRequest(inputMap, "QUERY_CARD_LIST");
        return request(requestListener, params);
    }

    /**
     * 获取验证码
     * @param requestListener
     * @return
     */
    public LoadControler getCheckCode(RequestListener requestListener,String phoneNumberStr){
        // 传值
        Map<String, Object> inputMap = new HashMap<String, Object>();
        // The phone number comes from the argument, while user and mall ids come from WalletData.
        inputMap.put("TEL", phoneNumberStr);
        inputMap.put("USER_ID", WalletData.USER_ID);
        inputMap.put("MALL_ID", WalletData.MALL_ID);
        String params = WalletUtil.buildRequest(inputMap, "GET_VERIFY_CODE");
        return request(requestListener, params);
    }

    /**
     * 绑定银行卡
     * @param requestListener
     * @return
     */
    public LoadControler  bindBankcard(RequestListener requestListener,String userNameStr,String certificateType
            ,String idCardStr,String selectBankcardStr, String phoneNumberStr,String checkCodeStr){
        // 传值
        Map<String, Object> inputMap = new HashMap<String, Object>();
        inputMap.put("NAME", userNameStr);
        inputMap.put("CERT_TYPE", certificateType);
        inputMap.put("CERT_NO", idCardStr);
        inputMap.put("CARD_NO", selectBankcardStr);
        // The card verification value and expiry are always sent as empty strings by this call.
        inputMap.put("CVN2", "");
        inputMap.put("EXPIRED", "");
        inputMap.put("TEL", phoneNumberStr);
        inputMap.put("VERIFY_CODE", checkCodeStr);
        inputMap.put("USER_ID", WalletData.USER_ID);
        inputMap.put("MALL_ID", WalletData.MALL_ID);
        final String params = WalletUtil.buildRequest(inputMap, "AUTH_REAL_NAME");
        return request(requestListener, params);
    }

    /**
     * 设置密码
     * @param requestListener
     * @return
     */
    public LoadControler  setPaymentPassword(RequestListener requestListener,String newPasswordStr){
        // 传值
        Map<String, Object> inputMap = new HashMap<String, Object>();
        inputMap.put("USER_ID", WalletData.USER_ID);

        // The password goes through WalletUtil.encryptMD5 before entering the map.
        // changePaymentPassword and pay do the same with both old and new values, so no password
        // field carries the typed digits.
        inputMap.put("PASSWORD",WalletUtil.encryptMD5(newPasswordStr));
        final String params = WalletUtil.buildRequest(inputMap, "SET_PAY_PASSWORD");
        return request(requestListener, params);
    }


    /**
     * 修改密码
     * @param requestListener
     * @return
     */
    public LoadControler  changePaymentPassword(RequestListener requestListener,String oldPasswordStr,String newPasswordStr){
        // 传值
        Map<String, Object> inputMap = new HashMap<String, Object>();
        inputMap.put("USER_ID", WalletData.USER_ID);
        inputMap.put("OLD_PASSWORD",WalletUtil.encryptMD5(oldPasswordStr));
        inputMap.put("NEW_PASSWORD", WalletUtil.encryptMD5(newPasswordStr));
        final String params = WalletUtil.buildRequest(inputMap, "UPDATE_PAY_PASSWORD");
        return request(requestListener, params);
    }

    /**
     * 支付
     * @param requestListener
     * @return
     */
    public LoadControler pay(RequestListener requestListener,String cardNo, String password) {

        Map<String, Object> inputMap = new HashMap<String, Object>();

        inputMap.put("CARD_NO", cardNo);
        // Order id and amount come from WalletData rather than from the arguments, so they must
        // describe the current order before pay is called.
        inputMap.put("ORDER_ID", WalletData.ORDER_ID);
        inputMap.put("PAY_MONEY", WalletData.PAY_MONEY);
        inputMap.put("USER_ID", WalletData.USER_ID);
        inputMap.put("MALL_ID", WalletData.MALL_ID);
        inputMap.put("PASSWORD",  WalletUtil.encryptMD5(password));

        final String params = WalletUtil.buildRequest(inputMap, "PAY");
        return request(requestListener, params);
    }

    private LoadControler request(RequestListener requestListener, String params) {
        // Every request is a POST to Configs.PAYMENT_URL with a 60000 ms (60 * 1000) timeout, and
        // the listener receives the outcome.
        return RequestManager.getInstance().post(Configs.PAYMENT_URL, params,
                requestListener, mTimeoutCount, 0);
    }
}
