/*
 * Feeds the lock screen's member list for one group. At construction it copies into msStructs the
 * members that are online and listened to, and each row shows one of those names. The filtered
 * list is built once, so later changes to the group's members are not shown until a new adapter is
 * made.
 */
package com.belterix.unlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belterix.struct.GroupStruck;
import com.belterix.struct.MSStruct;
import com.belterix.taxi.R;

import java.util.ArrayList;

/**
 * 用户列表的适配器
 *
 */
public class LockGroupsUser_Adapter extends BaseAdapter{

	private Context context;
	private GroupStruck grp;
	private LayoutInflater inflater = null;			//代表动态加载的布局文件
	ArrayList<MSStruct> msStructs = new ArrayList<MSStruct>();
	
	LockGroupsUser_Adapter(Context context,GroupStruck group){
		grp = group;
		this.context =context;
		inflater = LayoutInflater.from(context);
		getMSStruct();
	}

	@Override
	public int getCount() {
		// A null members list also leaves msStructs empty, so both branches give 0 in that case.
		return grp.members == null ? 0 : msStructs.size();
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

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.lock_user_item, null);
		
		layout.setBackgroundResource(R.drawable.lock_groups_item);
		ImageView img = (ImageView) layout.findViewById(R.id.group);
		img.setBackgroundResource(R.drawable.lock_groups);

		TextView group_name = (TextView) layout.findViewById(R.id.group_name); 
		group_name.setText("\r" + msStructs.get(position).ms_name);		
		return layout;
	}
	
	// 只保留在线且被监听的成员
	private void getMSStruct(){
		if(grp.members == null)
			return;
		for(int i=0;i<grp.members.size();i++){
			// Both flags must equal 1, so a member who is online but not listened to, or the
			// reverse, is left out.
			if(grp.members.get(i).ms_online_status == 1 && grp.members.get(i).isListened == 1)
				msStructs.add(grp.members.get(i));
		}
	}
}
