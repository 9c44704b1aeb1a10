/*
 * Collects a bankcard number, checks it with WalletUtil.isBCNValid and starts step two with the
 * number as the "bankcardNo" extra. It then waits for step two's result. When RESULTOK_CODE comes
 * back, it passes that code to its own caller and finishes, so the whole chain of screens closes
 * together.
 */
package cn.com.privador.android.payment.wallet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.privador.android.payment.wallet.Configs;
import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.common.SuperOnClickListener;
import cn.com.privador.android.payment.wallet.util.WalletUtil;

public class AddBankcardStepOneActivity extends BaseActivity {
    private EditText mBankcardNoEditText;
    private Button mSubmitButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only after BaseActivity.onCreate, which installs the resources that
        // setContentView reads and sets mInstance, which the listener below uses.
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_add_bankcard_stepone);
        setTitleBar(R.string.title_add_bankcard);
        mBankcardNoEditText = (EditText)findViewById(R.id.bankcard_no_edittext);
        mSubmitButton = (Button)findViewById(R.id.submit_btn);
        // 提交
        mSubmitButton.setOnClickListener(new SuperOnClickListener(mInstance) {
            
            @Override
            public void onClick(View v) {
                super.onClick(v);
                String bankcardNo = mBankcardNoEditText.getText().toString();
                // An invalid number shows a toast and keeps the user on this screen, and nothing
                // is started. The resource is passed by name as a string to ResourceUtil.
                if (!WalletUtil.isBCNValid(bankcardNo)) {
                    showToastById("R.string.bankcard_no_error");
                } else {
                    Intent intent = new Intent(mInstance, AddBankcardStepTwoActivity.class);
                    intent.putExtra("bankcardNo", bankcardNo);
                    // Started for a result so that RESULTOK_CODE can come back through each step.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULTOK_CODE is set by the later steps when binding is done. Passing it on and
        // finishing closes the whole chain of screens.
        if (resultCode == Configs.RESULTOK_CODE) {
            setResult(Configs.RESULTOK_CODE);
            finish();
        }
    }
}
