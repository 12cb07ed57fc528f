/*
 * Backs the main screen's order list. It shows at most one row, built from the first order in the
 * list: a TextView reading out the last four digits of the passenger's phone, the payment method,
 * the amount and the creation time.
 */
package com.belterix.taxi.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belterix.taxi.data.YuYueOrder;

import java.util.ArrayList;

public class TMainOrderAdapter extends BaseAdapter{

	private ArrayList<YuYueOrder> arrayList = null;
	private Context mContext = null;
	
	public TMainOrderAdapter(
			ArrayList<YuYueOrder> arrayList,
			Context mContext){
		this.arrayList = arrayList;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		// The count is capped at 1, so a list of 5 orders still shows one row, and only index 0 is
		// ever rendered.
		int count = 0;
		if(arrayList == null){
			count = 0;
		}else if(arrayList.size()<=0){
			count = 0;
		}else if(arrayList.size() > 0){
			count = 1;
		}
		return count;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; a new TextView is made on every call.
		TextView tv = new TextView(mContext);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(16);
		try {
			// A phone shorter than four characters, or any null field, throws here. The exception
			// is caught and the row is left blank.
			String str = "恭喜您!收到手机尾号"+arrayList.get(position).getPassenger_phone().substring(arrayList.get(position).getPassenger_phone().length()-4)+
					getMoneryType(arrayList.get(position).getPay_type())+"支付的"+arrayList.get(position).getMoney()+"元!("+arrayList.get(position).getCreate_time()+")";
			tv.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tv;
	
	}
	
	/**
	 * "X", "Z" and "W" map to cash, Alipay and WeChat. Any other code gives an empty string, and a
	 * null code throws, which is caught by getView.
	 */
	private String getMoneryType(String name){
		
		if(name.equals("X")){
			name="现金";
		}else if(name.equals("Z")){
			name="支付宝";
		}else if(name.equals("W")){
			name="微信";
		}else{
			name="";
		}
		return name;
	}
}
