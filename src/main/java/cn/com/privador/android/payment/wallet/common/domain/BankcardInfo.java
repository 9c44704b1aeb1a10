/*
 * Bank card record (number, name, last-chosen flag) that can be passed between Android components
 * as a Parcelable.
 */
package cn.com.privador.android.payment.wallet.common.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户银行卡信息模型
 *
 * @ClassName: BankcardInfo
 * @Description:(用户银行卡信息模型)
 */
public class BankcardInfo implements Parcelable {

    public String cardNo = "";
    public String cardName = "";
    /**
     * Holds WalletData.LAST_CHOOSE_BANKCARD ("1") or LAST_CHOOSE_NOT_BANKCARD ("0"); a new
     * instance starts as "1".
     */
    public String isLastChoose = WalletData.LAST_CHOOSE_BANKCARD;/*是否是上次选择的0、不是，1、是*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in this order, and createFromParcel reads them back in the
        // same order, so adding or reordering a field means changing both.
        dest.writeString(cardNo);
        dest.writeString(cardName);
        dest.writeString(isLastChoose);
    }

    public static final Parcelable.Creator<BankcardInfo> CREATOR = new Creator<BankcardInfo>() {
        @Override
        public BankcardInfo[] newArray(int size) {
            return new BankcardInfo[size];
        }

        @Override
        public BankcardInfo createFromParcel(Parcel source) {
            BankcardInfo bankcardInfo = new BankcardInfo();
            bankcardInfo.cardNo = source.readString();
            bankcardInfo.cardName = source.readString();
            bankcardInfo.isLastChoose = source.readString();
            return bankcardInfo;
        }
    };
}
