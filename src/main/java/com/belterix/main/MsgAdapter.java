/*
 * Binds call records to list rows, reusing row views through a holder stored in each view's tag.
 * Each row shows the call time and the name, labelled by call type. A separate list of string
 * flags picks the checked or unchecked image, and one chosen position gets a highlighted
 * background.
 */
package com.belterix.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belterix.db.Call_Note;
import com.belterix.taxi.R;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

	private boolean isSelectedMode = false;
	private List<String> msglist; // 信息列表
	private List<Call_Note> call_Notes = null;
	private LayoutInflater inflater;
	private Context mContext;

	public void setSelectedMode(boolean isSelectedModee) {
		this.isSelectedMode = isSelectedModee;
	}

	public void setMsgList(List<String> msgs) {
		this.msglist = msgs;
	}

	private Integer item = -1;

	public void setItem(Integer item) {
		this.item = item;
	}

	/**
	 * The row count comes from call_Notes, so that list must not be null once the adapter is
	 * shown; msglist is supplied separately through setMsgList.
	 */
	public MsgAdapter(Context aContext, List<Call_Note> call_Notes) {
		mContext = aContext;
		this.call_Notes = call_Notes;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return call_Notes.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than a record, and getItemId returns 0 for every row.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.showmessage_main_list, null);
			holder = new ViewHolder();
			holder.from_p = (TextView) convertView.findViewById(R.id.msg_who);
			holder.timedate = (TextView) convertView
					.findViewById(R.id.msg_timedate);
			holder.isCheckBox = (ImageView) convertView
					.findViewById(R.id.isSeled);
			holder.list_item = (LinearLayout) convertView
					.findViewById(R.id.list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// item starts at -1, which matches no row, so nothing is highlighted until setItem is
		// called.
		if (item == position) {
			holder.list_item.setBackgroundResource(R.drawable.head_btn_click);
		} else {
			holder.list_item
					.setBackgroundResource(R.drawable.my_game_cell_middle_one_gray);
		}
		if (isSelectedMode)
			holder.isCheckBox.setVisibility(View.GONE);
		else
			holder.isCheckBox.setVisibility(View.VISIBLE);

		try {
			// A flag of "1" checks the box. If no flag list was set, or it is shorter than
			// call_Notes, the lookup throws, the error is printed, and the image keeps what the
			// reused row last showed.
			if (msglist.get(position).equals("1"))
				holder.isCheckBox
						.setImageResource(R.drawable.login_sip_checkbox_selected);
			else
				holder.isCheckBox
						.setImageResource(R.drawable.login_sip_checkbox_unselect);
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.timedate.setText(call_Notes.get(position).getCall_time());
		// Only call type "0" gets the 呼入 label; every other value gets 呼出.
		if (call_Notes.get(position).getCall_type().equals("0")) {
			holder.from_p.setText("呼入:" + call_Notes.get(position).getCall_name());
		}else{
			holder.from_p.setText("呼出:" + call_Notes.get(position).getCall_name());
		}

		// This later check decides visibility: the box shows only in selected mode, replacing the
		// opposite setting made above.
		if (isSelectedMode)
			holder.isCheckBox.setVisibility(View.VISIBLE);
		else
			holder.isCheckBox.setVisibility(View.GONE);

		return convertView;
	}

	private class ViewHolder {
		TextView from_p;
	
		TextView timedate;
		ImageView isCheckBox;
		LinearLayout list_item;

	}
}
