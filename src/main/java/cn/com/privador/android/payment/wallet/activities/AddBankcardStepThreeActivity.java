/*
 * Final step of adding a bankcard. It requests an SMS verification code for the phone number
 * passed from step two, runs a resend countdown, and submits the bind request with the typed code
 * plus the extras step two supplied. A java.util.Timer ticks once a second on its own thread and
 * posts TIME_IN or TIME_OUT messages to mHandler, which updates the resend button on the main
 * thread. The two threads share mNum as the counter. After a successful bind, the screen either
 * opens password setting first or returns RESULTOK_CODE at once. Every exit path shown calls
 * closeTimer before finishing.
 */
package cn.com.privador.android.payment.wallet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.Configs;
import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.common.SuperOnClickListener;
import cn.com.privador.android.payment.wallet.common.domain.WalletData;
import cn.com.privador.android.payment.wallet.util.EncryptUtil;
import cn.com.privador.android.payment.wallet.util.LogUtil;
import cn.com.privador.android.payment.wallet.util.NetWorkRequestUtil;
import cn.com.privador.android.payment.wallet.util.ResourceUtil;
import cn.com.privador.android.payment.wallet.util.StringUtil;
import cn.com.privador.android.payment.wallet.util.WalletUtil;

import com.android.http.RequestManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AddBankcardStepThreeActivity extends BaseActivity {
    /**
     * Seconds the resend button stays disabled after a code is sent. mNum is also reset to this
     * value when the count runs out.
     */
    private static final int TIME_LIMIT = 60;  // 倒计时时间
    /**
     * Message codes sent from the timer thread to mHandler: TIME_OUT once the count has reached
     * zero, TIME_IN for each tick while counting.
     */
    private static final int TIME_OUT = 1;
    private static final int TIME_IN = 2; 
    
    private String mPhoneNumber;   // 手机号
    private TextView mPhoneNumberText;
    private EditText mCheckCodeEditText;   // 验证码
    private TextView mUserProtocolText;
    private Button mCheckCodeButton;
    private Button mSubmitButton;
    
    /**
     * Both are null while no countdown runs. startTimer checks mTimer for null so that a second
     * timer is not scheduled.
     */
    private Timer mTimer = null;  
    private TimerTask mTimerTask = null;
    /**
     * Guards the decrement of mNum and the TIME_IN post on the timer thread.
     */
    private Object lock = new Object();  
    // 计时器初始为60秒
    private int mNum = TIME_LIMIT;  
    
    /**
     * Does nothing if a timer already exists, so repeated successful code requests do not stack
     * timers. Example: with mNum at 60, the first tick comes after one second and sets 59. The
     * sixtieth tick sets 0, and the sixty-first tick finds mNum below 1 and posts TIME_OUT.
     */
    private void startTimer() {
        LogUtil.d("startTimer : ", "开始计时");
        if (mTimer == null) {  
            mTimerTask = new TimerTask() {  
                public void run() {  
                    LogUtil.d("mNum : ", (mNum + ""));
                    // While the count stays at zero, this branch posts TIME_OUT on every tick
                    // until the handler cancels the timer.
                    if (mNum < 1) {  
                        Message msg = new Message();  
                        msg.what = TIME_OUT;  
                        mHandler.sendMessage(msg);  
                    } else {  
                        synchronized (lock) {  
                            mNum--;  
                            Message msg = new Message();  
                            msg.what = TIME_IN;  
                            mHandler.sendMessage(msg);  
                        }  
                    }  
        
                }  
        
            };  
            mTimer = new Timer();  
            // First run after 1000 ms, then every 1000 ms.
            mTimer.schedule(mTimerTask, 1000, 1000);  
        }  
    }  
    
    /**
     * Cancels and drops both the Timer and its task so that a later startTimer builds fresh ones.
     * Calling it with no timer running does nothing.
     */
    private void closeTimer() {  
        LogUtil.d("closeTimer : ", "结束计时");
        if (mTimer != null) {  
            mTimer.cancel();  
            mTimer = null;  
        }  
  
        if (mTimerTask != null) {  
            mTimerTask.cancel();  
            mTimerTask = null;  
        } 
    }  
    
    /**
     * Created with the activity on the main thread, so it handles the timer's messages there. That
     * is why the button can be changed from here but not from the TimerTask.
     */
    private Handler mHandler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case TIME_OUT:  
                // Resets the counter before cancelling, so the next successful code request counts
                // down from the full limit again.
                mNum = TIME_LIMIT;  
                closeTimer();
                mCheckCodeButton.setEnabled(true);
                mCheckCodeButton.setText("重新获取");
                break;  
            case TIME_IN:  
                // 设置按钮为不可点击状态
                mCheckCodeButton.setEnabled(false);
                mCheckCodeButton.setText("重新获取(" + mNum + "s)");
                break;  
            }  
            super.handleMessage(msg);
        }  
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must be read before getCheckCode, which sends this number and later shows it masked.
        mPhoneNumber = getIntent().getStringExtra("phoneNumber");
        // The code is requested as soon as the screen opens, so the countdown starts without a
        // tap.
        getCheckCode();
    }
    
    private void initView() {
        setContentView(R.layout.activity_add_bankcard_stepthree);
        // The title back button goes through setBack rather than the default finish, so the
        // countdown is cancelled.
        setTitleBar(R.string.title_add_bankcard, new SuperOnClickListener(mInstance) {
            
            @Override
            public void onClick(View v) {
                super.onClick(v);
                setBack();
            }
        });
        mPhoneNumberText = (TextView)findViewById(R.id.phonenumber_text);
        mCheckCodeEditText = (EditText)findViewById(R.id.checkcode_edittext);
        mUserProtocolText = (TextView)findViewById(R.id.user_protocol_text);
        mCheckCodeButton = (Button)findViewById(R.id.checkcode_button);
        mSubmitButton = (Button)findViewById(R.id.submit_btn);
        // 点击用户协议链接
        userProtocol();
        
        setClickListener();
        mPhoneNumberText.setText(R.string.verification_code_send);
    }

    /**
     * Colours characters 4 to 7 of the agreement text (end index 8 is exclusive) and puts a
     * clickable span on them. LinkMovementMethod is what lets that span receive taps. The string
     * must have at least 8 characters or setSpan throws.
     */
    private void userProtocol() {
        String text = ResourceUtil.getStringById(mInstance, "R.string.agree_user_agreement");
        final SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFF2181CB), 4, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserProtocolText.setText(spannableString);
        mUserProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    private void setClickListener() {
        // 获取验证码
        mCheckCodeButton.setOnClickListener(new SuperOnClickListener(mInstance) {
            
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // A new request goes out on each tap. The TIME_IN handler keeps the button
                // disabled while a countdown runs.
                getCheckCode();
            }
        });
        // 提交
        mSubmitButton.setOnClickListener(new SuperOnClickListener(mInstance) {
            
            @Override
            public void onClick(View v) {
                super.onClick(v);
                String checkCode = mCheckCodeEditText.getText().toString();
                // Only emptiness is checked here. Any further check of the code is left to the
                // bind request.
                if (TextUtils.isEmpty(checkCode)) {
                    showToastById("R.string.check_code_error");
                } else {
                    addBankcard(checkCode);
                }
            }
        });
    }
    
    /**
     * 获取短信验证码
     */
    private void getCheckCode() {
        // onRequest shows a progress dialog, and onSuccess or onError dismisses it. A
        // server-reported error shows its message. Otherwise ACTION_INFO is decoded with
        // EncryptUtil and parsed, and only then is the masked number shown and the countdown
        // started. Any exception along that path shows a data error toast without starting the
        // timer. The request is kept in mLoadControler so BaseActivity.onDestroy can cancel it.
        mLoadControler = NetWorkRequestUtil.getInstance().getCheckCode(new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String result, String url, int actionId) {
                dismissDialog();
                JSONObject resultJson = StringUtil.stringToJSONObject(result);
                LogUtil.d("获取短信验证码密文result: ", resultJson.toString());
                try {
                    // A server-reported error returns before startTimer, so no countdown begins
                    // for a failed request.
                    if (WalletUtil.isDataError(resultJson)) {
                        showToast(WalletUtil.getCommonError(resultJson));
                        return;
                    }
                    String encodeResult = resultJson.optString("ACTION_INFO");
                    String decodeResult = EncryptUtil.decode(encodeResult);
                    JSONObject decodeJson = StringUtil.stringToJSONObject(decodeResult);
                    LogUtil.d("获取短信验证码明文result: ", decodeJson.toString());
                    showToastById("R.string.verification_code_send_success");
                    mPhoneNumberText.setText(ResourceUtil.getStringById(mInstance, "R.string.verification_code_send")
                            + WalletUtil.getPhoneNumberWithStar(mPhoneNumber));
                    // Ignored if a countdown is already running, so mNum keeps its current value.
                    startTimer();
                } catch (Exception e) {
                    showToastById("R.string.network_data_error");
                    return;
                }
            }

            @Override
            public void onRequest() {
                showDialog("正在获取验证码，请稍候...");
            }

            @Override
            public void onError(String error, String url, int actionId) {
                dismissDialog();
                LogUtil.d("获取短信验证码result: ", error);
                showToastById("R.string.network_error");
            }
        }, mPhoneNumber);
    }
    
    /**
     * 绑定银行卡
     */
    private void addBankcard(String checkCode) {
        // The bind request combines step two's extras from this screen's intent (name, certificate
        // type, certificate number, bankcard number) with mPhoneNumber and the typed code.
        Intent intent = getIntent();
        mLoadControler = NetWorkRequestUtil.getInstance().bindBankcard(new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String result, String url, int actionId) {
                dismissDialog();
                JSONObject resultJson = StringUtil.stringToJSONObject(result);
                LogUtil.d("绑定银行卡result: ", resultJson.toString());
                try {
                    if (WalletUtil.isDataError(resultJson)) {
                        showToast(WalletUtil.getCommonError(resultJson));
                        return;
                    }
                    showToastById("R.string.add_bankcard_success");
                    // When this flag is "0" the user sets a password first. Its RESULTOK_CODE
                    // result is then handled in onActivityResult, which closes the timer there.
                    if (WalletData.SETTING_PASSWORD_NOT.equals(WalletData.SETTING_PASSWORD_OR_NOT)) {
                        // On this path the countdown is left running until onActivityResult or
                        // setBack closes it.
                        Intent intent = new Intent(mInstance, PasswordSettingActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        closeTimer();
                        // RESULTOK_CODE tells step two, and through it step one, to finish as well.
                        setResult(Configs.RESULTOK_CODE);
                        finish();
                    }
                } catch (Exception e) {
                    showToastById("R.string.network_data_error");
                    return;
                }
            }

            @Override
            public void onRequest() {
                showDialog("正在添加银行卡，请稍候...");
            }

            @Override
            public void onError(String error, String url, int actionId) {
                dismissDialog();
                LogUtil.d("绑定银行卡result: ", error);
                showToastById("R.string.network_error");
            }
        }, intent.getStringExtra("name"), intent.getStringExtra("certificateType"), intent.getStringExtra("certificateNo"), intent.getStringExtra("bankcardNo"), mPhoneNumber, checkCode);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when the password-setting screen returns. RESULTOK_CODE is forwarded so step two
        // and step one also finish. Any other result code leaves the user on this screen.
        if (resultCode == Configs.RESULTOK_CODE) {
            closeTimer();
            setResult(Configs.RESULTOK_CODE);
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back is routed through setBack so the countdown timer is cancelled before leaving.
        setBack();
    }
    
    /**
     * Finishes without setting a result, so step two and step one stay open.
     */
    private void setBack() {
        closeTimer();
        finish();
    }
}
