package cn.com.privador.android.payment.wallet;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
