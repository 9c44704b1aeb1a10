/*
 * Shows the shared bank card list as payment methods, adds a trailing "add bank card" entry, and
 * returns the chosen card to the caller. The adapter is backed directly by
 * WalletData.mBankcardInfoList, so addBankcardList must append the placeholder to that list before
 * the adapter is built. A tap on the last row is treated as that placeholder. A successful
 * add-card flow triggers a new fetch: the shared list is rebuilt from the response, the
 * placeholder is appended again and a new adapter is set. Choosing a real card sets a result
 * holding its display text and number, then closes the screen.
 */
package cn.com.privador.android.payment.wallet.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.Configs;
import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.common.domain.BankcardInfo;
import cn.com.privador.android.payment.wallet.common.domain.WalletData;
import cn.com.privador.android.payment.wallet.util.EncryptUtil;
import cn.com.privador.android.payment.wallet.util.LogUtil;
import cn.com.privador.android.payment.wallet.util.NetWorkRequestUtil;
import cn.com.privador.android.payment.wallet.util.ResourceUtil;
import cn.com.privador.android.payment.wallet.util.StringUtil;
import cn.com.privador.android.payment.wallet.util.WalletUtil;

import com.android.http.RequestManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 付款方式设置Activity
 */
public class SettingPayMethodActivity extends BaseActivity {

	private ListView mListView;// 付款方式列表
	/**
	 * Request code that onActivityResult uses to recognise the add-card flow's result.
	 */
	private static final int FLAG_ADD_BANKCARD = 0;// 添加银行卡标志
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.activity_setting_paymethod);
		setTitleBar(R.string.title_pay_default_setting);
		
		mListView = (ListView) findViewById(R.id.listview);
		
		// The list holds whatever an earlier screen stored, and the placeholder is added before
		// the adapter wraps it so it shows as the last row.
		addBankcardList();
		PayMethodAdapter adapter = new PayMethodAdapter(mInstance, WalletData.mBankcardInfoList);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the placeholder being the last element: with two cards plus the
				// placeholder, position 2 opens the add-card flow and positions 0 and 1 return a
				// card.
				if (position == WalletData.mBankcardInfoList.size() - 1) {// 添加银行卡
					startActivityForResult(new Intent(mInstance, AddBankcardStepOneActivity.class), FLAG_ADD_BANKCARD);
					
				} else {// 点击列表，返回选中的付款方式
					Intent intent = new Intent();
					
					String cardName = WalletData.mBankcardInfoList.get(position).cardName;
					String cardNo = WalletData.mBankcardInfoList.get(position).cardNo;
					
					// Only the last four digits are shown: name X with number 1234567890123456
					// gives "X(尾号3456)付款", while the full number goes into bankNo.
					intent.putExtra("payMethod", cardName + "(尾号" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")付款");
					intent.putExtra("bankNo", cardNo);
					// Returns result code 0 with both extras; the caller reads payMethod and
					// bankNo.
					setResult(0, intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * 在列表末尾添加“添加银行卡”项（若尚未添加）
	 */
	private void addBankcardList() {
		// 添加银行卡
		int len = WalletData.mBankcardInfoList.size();
		// The placeholder is recognised by a cardNo equal to the localized add-card title, and the
		// whole list is scanned for it, so repeated calls never add a second one.
		boolean flag = true;
		for (int i = 0; i < len; i++) {
			if (ResourceUtil.getStringById(mInstance, "R.string.title_add_bankcard").equals(WalletData.mBankcardInfoList.get(i).cardNo)) {
				flag = false;
			}
		}
		
		if (flag) {
			BankcardInfo bankcardInfo = new BankcardInfo();
			bankcardInfo.cardNo = ResourceUtil.getStringById(mInstance, "R.string.title_add_bankcard");
			
			// Appended at the end, which the click handler's last-position check depends on.
			WalletData.mBankcardInfoList.add(bankcardInfo);
		}
	}

	/**
	 * 绑定银行卡适配器
	 */
	private class PayMethodAdapter extends ArrayAdapter<BankcardInfo> {

		private LayoutInflater layoutInflater;

		public PayMethodAdapter(Context context, List<BankcardInfo> objects) {
			// Resource id 0 is passed because the getView below inflates its own row layout.
			super(context, 0, objects);
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BankcardInfo bankcardInfo = getItem(position);
			View view = convertView;

			// Recycled rows are reused; the code below resets the text and the icon visibility on
			// every call, so state from another card does not carry over.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.activity_setting_paymethod_item, null);
			}

			TextView payMethodText = (TextView) view.findViewById(R.id.pay_method_text);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageview);// 勾选或箭头

			payMethodText.setText(bankcardInfo.cardName + "(尾号" + bankcardInfo.cardNo.substring(bankcardInfo.cardNo.length() - 4, bankcardInfo.cardNo.length()) + ")");
			
			// The tick is shown only on the card whose LAST_USE equals LAST_CHOOSE_BANKCARD.
			if (WalletData.LAST_CHOOSE_BANKCARD.equals(bankcardInfo.isLastChoose)) {
				imageView.setBackgroundResource(R.drawable.tick);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}

			// The placeholder row overrides the generic text and icon, showing the title itself
			// with a right arrow instead of a masked number.
			if (ResourceUtil.getStringById(mInstance, "R.string.title_add_bankcard").equals(bankcardInfo.cardNo)) {
				payMethodText.setText(bankcardInfo.cardNo);
				imageView.setBackgroundResource(R.drawable.arrow_right);
				imageView.setVisibility(View.VISIBLE);
			}

			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only when the add-card flow started here reports Configs.RESULTOK_CODE; any
		// other result leaves the list as it was.
		if (requestCode == FLAG_ADD_BANKCARD && resultCode == Configs.RESULTOK_CODE) {
			searchBankcardStatus();
		}
	}
	
	/**
	 * 获取绑定的银行卡
	 */
	private void searchBankcardStatus() {
		NetWorkRequestUtil.getInstance().searchBankcardStatus(new RequestManager.RequestListener() {
			@Override
			public void onSuccess(String response, String url, int actionId) {
				dismissDialog();
				JSONObject result = StringUtil.stringToJSONObject(response);
				LogUtil.d("获取绑定的银行卡密文result: ", result.toString());
				
				try {
					if (!WalletUtil.isDataError(result)) {
						// 0:未设置，1：已设置
						String json = result.optString("ACTION_INFO");
						
						JSONObject data = StringUtil.stringToJSONObject(EncryptUtil.decode(json));
						LogUtil.d("获取绑定的银行卡明文result: ", data.toString());
						
						WalletData.SETTING_PASSWORD_OR_NOT = data.optString("HAVE_PASSWORD");
						
						JSONArray cardNoList = data.optJSONArray("CARD_LIST");
						
						int len = cardNoList.length();
						// 列表在新适配器设置前才清空，出错时保留原列表
						WalletData.mBankcardInfoList.clear();
						for (int i = 0; i < len; i++) {
							JSONObject cardInfo = cardNoList.optJSONObject(i);
							
							String cardNo = cardInfo.optString("CARD_NO");
							String cardName = cardInfo.optString("CARD_NAME");
							String isLastChoose = cardInfo.optString("LAST_USE");
							
							BankcardInfo bankcardInfo = new BankcardInfo();
							bankcardInfo.cardNo = cardNo;
							bankcardInfo.cardName = cardName;
							bankcardInfo.isLastChoose = isLastChoose;
							
							WalletData.mBankcardInfoList.add(bankcardInfo);
						}
						
						// clear() above removed the placeholder along with the cards, so it is
						// appended again before a new adapter wraps the rebuilt list.
						addBankcardList();
						PayMethodAdapter adapter = new PayMethodAdapter(mInstance, WalletData.mBankcardInfoList);
						mListView.setAdapter(adapter);
						
					} else {
						showToast(WalletUtil.getCommonError(result));
					}
				} catch (Exception e) {
					// Unlike SettingActivity, failures here only show a toast and the screen stays
					// open.
					showToastById("R.string.network_data_error");
				}
			}
			
			@Override
			public void onRequest() {
				showDialog();
			}
			
			@Override
			public void onError(String errorMsg, String url, int actionId) {
				dismissDialog();
				LogUtil.d("获取绑定的银行卡result: ", errorMsg);
				showToastById("R.string.network_error");
			}
		});
	}

}
