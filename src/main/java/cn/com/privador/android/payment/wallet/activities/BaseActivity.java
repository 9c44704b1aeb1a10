/*
 * Shared base for the wallet screens. It sets up resources and mInstance, and provides one
 * reusable progress dialog, title bar and toast helpers, and cancellation of a pending network
 * request. When the running package name differs from PACKAGENAME, it builds its own AssetManager,
 * Resources and Theme from wallet.apk in the app's private "dex" directory. getAssets,
 * getResources and getTheme then return those, so layouts and strings come from that file.
 * Subclasses store their latest request in mLoadControler, which onDestroy cancels.
 */
package cn.com.privador.android.payment.wallet.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.com.privador.android.payment.wallet.Configs;
import cn.com.privador.android.payment.wallet.common.SuperOnClickListener;
import cn.com.privador.android.payment.wallet.util.LogUtil;
import cn.com.privador.android.payment.wallet.util.ResourceUtil;
import cn.com.privador.android.payment.wallet.util.TitleBarManagerUtil;

import com.android.http.LoadControler;

import java.lang.reflect.Method;

public class BaseActivity extends Activity {
    /**
     * Default text for the dialog overloads that take no message.
     */
    private static final String MESSAGE_PROCESSING = "正在加载，请稍候...";// 提示
    private static final String APKNAME = "wallet.apk";
    private static final String PACKAGENAME = "cn.com.privador.android.payment.wallet";
    
    // 由子类控制是否进行加载框提示
    private ProgressDialog mProgressDialog = null;
    protected LoadControler mLoadControler = null;
    /**
     * Set in init to this activity. Subclasses use it as the Context for intents, listeners and
     * resource lookups.
     */
    protected BaseActivity mInstance = null;
    
    /**
     * All three stay null when running under PACKAGENAME, so the getters fall back to the
     * platform's own.
     */
    private AssetManager mAssetManager;
    private Resources mResources;
    private Resources.Theme mTheme;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the replacement resources and theme are in place before
        // the window is set up or any layout is inflated.
        resetAssetsPath();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogUtil.d("onCreate in BaseActivity");
        init();
        if (savedInstanceState != null) {
            // Puts back the Configs state that onSaveInstanceState stored, when the screen is
            // recreated.
            Configs.restoreInstanceState(savedInstanceState);
        }
    }
    
    /**
     * 重设AssetPath
     */
    private void resetAssetsPath() {
        if (!this.getPackageName().equals(PACKAGENAME)) {
            // 此包的资源路径（wallet.apk中的资源）
            String resPath = this.getDir("dex", 0).getAbsolutePath() + "/" + APKNAME;
            // 重新初始化AssetManager
            try {
                // addAssetPath is not public API, so it is looked up and called by reflection to
                // point the new AssetManager at wallet.apk.
                AssetManager assetManager = AssetManager.class.newInstance();
                Method addAssetPath = assetManager.getClass().getMethod(
                        "addAssetPath", new Class[] { String.class });
                addAssetPath.invoke(assetManager, resPath);
                mAssetManager = assetManager;
            } catch (Exception e) {
                // Any failure here ends onCreate with a RuntimeException.
                throw new RuntimeException(e);
            }
            Resources superRes = super.getResources();
            // The new Resources keep the default display metrics and configuration, and the theme
            // copies the current one.
            mResources = new Resources(mAssetManager,
                    superRes.getDisplayMetrics(), superRes.getConfiguration());
            mTheme = mResources.newTheme();
            mTheme.setTo(super.getTheme());
        }
    }

    @Override
    public AssetManager getAssets() {
        return mAssetManager == null ? super.getAssets() : mAssetManager;
    }
    
    @Override
    public Resources getResources() {
        return mResources == null ? super.getResources() : mResources;
    }
    
    @Override
    public Resources.Theme getTheme() {
        return mTheme == null ? super.getTheme() : mTheme;
    }
    
    private void init() {
        if (mInstance == null) {
            mInstance = this;
        }
    }
    
    protected void setTitleBar(int resId) {
        TitleBarManagerUtil titleBarManager = TitleBarManagerUtil.create(mInstance);
        titleBarManager.setTitle(resId);
        // The default left button only finishes. Screens that must clean up first pass their own
        // listener to the other overload.
        titleBarManager.setLeftButton(new SuperOnClickListener(mInstance) {
            
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finish();
            }
        });
    }
    
    protected void setTitleBar(int resId, View.OnClickListener l) {
        TitleBarManagerUtil titleBarManager = TitleBarManagerUtil.create(mInstance);
        titleBarManager.setTitle(resId);
        titleBarManager.setLeftButton(l);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Configs.saveInstanceState(outState);
    }

    public void showToast(String text) {
        // Null or empty text falls back to a generic message.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 根据资源id显示Toast
     * @param stringResourceId
     */
    public void showToastById(String stringResourceId) {
        Toast.makeText(this, ResourceUtil.getStringById(this, stringResourceId), Toast.LENGTH_SHORT).show();
    }

    public void showDialog() {
        showDialog(MESSAGE_PROCESSING);
    }
    
    public void showDialog(Boolean isCancelable) {
        showDialog(MESSAGE_PROCESSING, isCancelable);
    }

    /**
     * One dialog per activity is reused. The first call creates it as non-cancelable, and later
     * calls change its message and show it again on the UI thread. Nothing happens while the
     * activity is finishing.
     */
    public void showDialog(String message) {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, "", message);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
            } else {
                mProgressDialog.setMessage(message);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgressDialog.show();
                    }
                });
            }
        }
    }
    
    /**
     * 显示Dialog
     * 
     * @param message
     * @param isCancelable
     *            是否可以取消
     */
    public void showDialog(String message, Boolean isCancelable) {
        // isCancelable applies only when the dialog is first created. After showDialog(message) has
        // run, passing true here leaves the dialog non-cancelable.
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, "", message);
                mProgressDialog.setCancelable(isCancelable);
                mProgressDialog.setCanceledOnTouchOutside(false);
            } else {
                mProgressDialog.setMessage(message);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgressDialog.show();
                    }
                });
            }
        }
    }

    public boolean isDialogShowing() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public void dismissDialog() {
        try {
            // Does nothing while finishing or before any dialog exists. Any exception from dismiss
            // is caught and printed instead of thrown.
            if (!isFinishing() && mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        // Returns the application context, not this activity.
        return getApplicationContext();
    }
    
    @Override
    protected void onDestroy() {
        // Cancels the subclass's pending request so its callbacks do not reach a destroyed screen.
        if (mLoadControler != null) {
            mLoadControler.cancel();
            mLoadControler = null;
        }
        // dismissDialog skips a finishing screen, so the dialog is released here
        if (isDialogShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
