/*
 * Feeds a list view with booked orders. getCount sizes the list from the given ArrayList, and
 * getView builds one row per order showing its date, its start and end places and its amount with
 * a pay-type prefix.
 */
package com.belterix.taxi.data;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belterix.taxi.R;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	private ArrayList<YuYueOrder> arrayList = null;
	private Context mContext = null;

	/**
	 * The context must be an Activity, because getView casts it to reach the layout inflater.
	 */
	public OrderAdapter(ArrayList<YuYueOrder> arrayList, Context mContext) {
		this.arrayList = arrayList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	/**
	 * Returns the position itself, not the order at that position.
	 */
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
		// A new row is inflated on every call, and convertView is not reused.
		LinearLayout linearLayout = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.order_list_item, null);

		TextView id_date = (TextView) linearLayout.findViewById(R.id.id_date);
		TextView id_startaddr = (TextView) linearLayout.findViewById(R.id.id_startaddr);
		TextView id_stopaddr = (TextView) linearLayout.findViewById(R.id.id_stopaddr);
		TextView id_state = (TextView) linearLayout.findViewById(R.id.id_state);

		// Shows the booking time when it is present and non-empty, otherwise the creation time.
		if (arrayList.get(position).getYuyue_time() != null && !arrayList.get(position).getYuyue_time().equals(""))
			id_date.setText(arrayList.get(position).getYuyue_time());
		else
			id_date.setText(arrayList.get(position).getCreate_time());
		id_startaddr.setText(arrayList.get(position).getChufadi());
		id_stopaddr.setText(arrayList.get(position).getMudidi());
		// Example: pay type Z and money 25 give the text 支付宝:25元.
		id_state.setText(getMoneryType(arrayList.get(position).getPay_type()) + arrayList.get(position).getMoney() + "元");
		return linearLayout;
	}

	/**
	 * Only X, Z and W map to a label; any other code gives an empty prefix.
	 */
	private String getMoneryType(String payType) {
		String str = "";

		if (payType.equals("X")) {
			str = "现金:";
		} else if (payType.equals("Z"))
			str = "支付宝:";
		else if (payType.equals("W"))
			str = "微信:";

		return str;

	}
}
