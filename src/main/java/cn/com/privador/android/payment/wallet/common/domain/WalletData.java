/*
 * Process-wide static holder for the current user, order, mall and amount, the user's card list
 * and the password-set flag. NetWorkRequestUtil reads these fields when it builds requests, so
 * they must be filled before a request is sent.
 */
package cn.com.privador.android.payment.wallet.common.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包常量类，存放钱包的常量数据或者类
 *
 * @ClassName: WalletData
 * @Description:(钱包常量类，存放钱包的常量数据或者类)
 */
public class WalletData {

    public static String USER_ID = "";
    public static String PAY_MONEY = "";
    public static String ORDER_ID = "";
    public static String MALL_ID = "";

    public static final String LAST_CHOOSE_BANKCARD = "1";/*上一次选择的银行卡*/
    public static final String LAST_CHOOSE_NOT_BANKCARD = "0";/*不是上一次选择的银行卡*/
    public static List<BankcardInfo> mBankcardInfoList = new ArrayList<BankcardInfo>();


    public static final String SETTING_PASSWORD = "1";/*已经设置密码*/
    public static final String SETTING_PASSWORD_NOT = "0";/*没有设置密码*/
    public static String SETTING_PASSWORD_OR_NOT = "";


}
