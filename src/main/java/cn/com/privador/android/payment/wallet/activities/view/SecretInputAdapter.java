/*
 * Supplies the twelve cells of a PIN keypad whose digits are shuffled each time an adapter is
 * built. The constructor calls getRandom once, so the order stays fixed for the adapter's life.
 * getView then draws that list, turning index 9 into a blank key and index 11 into the delete key.
 */
package cn.com.privador.android.payment.wallet.activities.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 随机排列数字的密码输入键盘适配器
 */
public class SecretInputAdapter extends BaseAdapter {

    Random ran = new Random();
    String[] basechar = {"0","1","2","3","4","5","6","7","8","9"};
    private List<String> result;

    private Activity mContext;

    public SecretInputAdapter(Activity context) {
        mContext = context;
        // getRandom reads mContext to get the cancel label, so mContext has to be assigned before
        // this call.
        result = getRandom();
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    /**
     * Every cell reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.secretinput_item, null);
        }
        final TextView tv = (TextView) convertView.findViewById(ResourceUtil.getId("R.id.key_lab"));
        tv.setText((String)getItem(position));
		//设置空白键
		if(position==9){
			convertView.setBackgroundColor(0xffdadada); 
			tv.setText(" ");
		}
		//设置删除键
		
		if(position==11){
			convertView.setBackgroundColor(0xffdadada); 
			tv.setText(" ");
			((ImageView) convertView.findViewById(ResourceUtil.getId("R.id.num_delete_btn"))).setVisibility(View.VISIBLE);
		}
        return convertView;
    }
    private List<String> getRandom(){
        List<String> result = new ArrayList<String>();
        List<String> base = new ArrayList<String>();
        for (int i = 0; i < basechar.length; i++) {
            base.add(basechar[i]);
        }
        // Each pass moves one randomly chosen remaining digit from base to result, so the loop
        // ends after ten passes with every digit present exactly once.
        while(base.size()>0){
            int r = ran.nextInt(base.size());
            String tmp = base.get(r);
            if(!result.contains(tmp)){
                result.add(tmp); 
                base.remove(tmp);
            }
        }
        // Inserting at index 9 pushes the tenth shuffled digit to index 10. For a shuffle ending
        // in 6, positions 0–8 hold the first nine digits, 9 the blank, 10 the digit 6 and 11 the
        // cancel label.
        result.add(9," ");
		// The cancel label lands at index 11, where getView replaces its text with a space and
		// shows the delete image instead.
		result.add(ResourceUtil.getStringById(mContext, "R.string.cancel"));
        return result;
    }

}
