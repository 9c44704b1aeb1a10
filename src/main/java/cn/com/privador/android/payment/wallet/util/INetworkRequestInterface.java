package cn.com.privador.android.payment.wallet.util;

import com.android.http.LoadControler;
import com.android.http.RequestManager;

/**
 * 网络请求接口
 *
 * @ClassName: INetworkRequestInterface
 * @Description:(网络请求接口)
 */
public interface INetworkRequestInterface {

    /**
     * 根据用户ID，判断用户有没有绑定银行卡
     *
     * @param mRequestListener
     */
    public LoadControler searchBankcardStatus(RequestManager.RequestListener mRequestListener);

    /**
     * 设置支付密码
     *
     * @param mRequestListener
     */
    public LoadControler setPaymentPassword(RequestManager.RequestListener mRequestListener, String newPasswordStr);

    /**
     * 修改支付密码
     *
     * @param mRequestListener
     */
    public LoadControler changePaymentPassword(RequestManager.RequestListener mRequestListener, String oldPassword, String newPassword);

    /**
     * 绑定银行卡
     *
     * @param mRequestListener
     */
    public LoadControler bindBankcard(RequestManager.RequestListener mRequestListener, String userNameStr, String certificateType,
                                      String idCardStr, String selectBankcardStr,
                                      String phoneNumber, String checkCodeStr);

    /**
     * 支付
     *
     * @param mRequestListener
     */
    public LoadControler pay(RequestManager.RequestListener mRequestListener, String cardNo, String password);

    /**
     * 获取验证码
     *
     * @param mRequestListener
     */
    public LoadControler getCheckCode(RequestManager.RequestListener mRequestListener, String phoneNumber);
}
