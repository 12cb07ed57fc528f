/*
 * List adapter that shows each Dictionary's key label as one black text row. The row whose
 * position equals item gets a yellow background. item starts at 0, so the first row is highlighted
 * until set_Item changes it.
 */
package com.belterix.job;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belterix.bean.Dictionary;

import java.util.List;

public class Cancel_Dialog_Adapter extends BaseAdapter {
	
	private Context context = null;
	private List<Dictionary> dictionaries = null;
	private int item = 0;
	Cancel_Dialog_Adapter(Context context,List<Dictionary> dictionaries){
		this.context = context;
		this.dictionaries = dictionaries;
	}
	
	
	@Override
	public int getCount() {
		int size;
		try {
			// If the list is null, the exception is caught and the count is 0, so the list shows
			// no rows.
			size = dictionaries.size();
		} catch (Exception e) {
			e.printStackTrace();
			size = 0;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Dictionary at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void set_Item(int item){
		this.item = item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call, and convertView is not reused.
		TextView text = new TextView(context);
		text.setTextColor(Color.BLACK);
		text.setTextSize(17);
		// The leading newline and two spaces add space before each label.
		text.setText("\n  " + dictionaries.get(position).getKeyLable());
		if (position == item) {
			text.setBackgroundColor(Color.YELLOW);
		}
		return text;
	}

}
