/*
 * Collects the holder's name, certificate type, certificate number and phone number, and validates
 * them in that order. On success it starts step three with these values plus the bankcard number
 * received from step one. When step three reports RESULTOK_CODE, it relays that code to step one
 * and finishes, so the chain closes together.
 */
package cn.com.privador.android.payment.wallet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.privador.android.payment.wallet.Configs;
import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.common.SuperOnClickListener;
import cn.com.privador.android.payment.wallet.util.WalletUtil;

public class AddBankcardStepTwoActivity extends BaseActivity {
    private EditText mNameEdit;
    private EditText mCertificateTypeEdit;
    private EditText mCertificateNoEdit;
    private EditText mPhoneNumberEdit;
    private Button mSubmitButton;
    
    /**
     * Refilled from the inputs on each submit tap, so they hold the values last submitted.
     */
    private String mName;
    private String mCertificateType;
    private String mCertificateNo;
    private String mPhoneNumber;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_add_bankcard_steptwo);
        setTitleBar(R.string.title_add_bankcard);
        mNameEdit = (EditText)findViewById(R.id.name_edittext);
        mCertificateTypeEdit = (EditText)findViewById(R.id.certificate_type_edittext);
        mCertificateNoEdit = (EditText)findViewById(R.id.certificate_no_edittext);
        mPhoneNumberEdit = (EditText)findViewById(R.id.phone_number_edittext);
        mSubmitButton = (Button)findViewById(R.id.submit_btn);
        // The certificate type field is prefilled. Its text is converted by
        // WalletUtil.getCertifyTypeNo before being passed on.
        mCertificateTypeEdit.setText("身份证");
        // 提交
        mSubmitButton.setOnClickListener(new SuperOnClickListener(mInstance) {
            
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mName = mNameEdit.getText().toString();
                mCertificateNo = mCertificateNoEdit.getText().toString();
                mPhoneNumber = mPhoneNumberEdit.getText().toString();
                mCertificateType = mCertificateTypeEdit.getText().toString();
                // Checks stop at the first failure and show one toast. Name and type need only be
                // non-empty, while the certificate and phone numbers go through WalletUtil
                // validators.
                if (TextUtils.isEmpty(mName)) {
                    showToastById("R.string.name_empty");
                } else if (TextUtils.isEmpty(mCertificateType)) {
                    showToastById("R.string.certificate_type_empty");
                } else if (!WalletUtil.isCertificateIdValid(mCertificateNo)) {
                    showToastById("R.string.certificate_no_error");
                } else if (!WalletUtil.isPhoneValid(mPhoneNumber)) {
                    showToastById("R.string.phone_error");
                } else {
                    Intent intent = new Intent(mInstance, AddBankcardStepThreeActivity.class);
                    intent.putExtra("name", mName);
                    // Step three receives the converted type, not the text shown in the field.
                    intent.putExtra("certificateType", WalletUtil.getCertifyTypeNo(mCertificateType));
                    intent.putExtra("certificateNo", mCertificateNo);
                    intent.putExtra("phoneNumber", mPhoneNumber);
                    // Copied forward from this screen's own intent, because step three sends it in
                    // the bind request.
                    intent.putExtra("bankcardNo", mInstance.getIntent().getStringExtra("bankcardNo"));
                    startActivityForResult(intent, 0);
                }
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RESULTOK_CODE back so that step one closes too.
        if (resultCode == Configs.RESULTOK_CODE) {
            setResult(Configs.RESULTOK_CODE);
            finish();
        }
    }
}
