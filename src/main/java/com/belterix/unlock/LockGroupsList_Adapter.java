/*
 * Feeds the lock screen's group list with one row per GroupStruck, showing its name and its online
 * and total member counts. The group matching CurrentStatus.Last_GRP_NAME is drawn in red and the
 * others in white.
 */
package com.belterix.unlock;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belterix.setting.CurrentStatus;
import com.belterix.struct.GroupStruck;
import com.belterix.taxi.R;

import java.util.List;

/**
 * 锁屏界面群组列表的适配器
 */
public class LockGroupsList_Adapter extends BaseAdapter{

	private Context context;
	private List<GroupStruck> group;
	private LayoutInflater inflater = null;			//代表动态加载的布局文件

	
	LockGroupsList_Adapter(Context context,List<GroupStruck> group){
		this.group = group;
		this.context =context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int ret=0;
		// A null group list throws here and is reported as an empty list instead of failing.
		try {
			ret=group.size();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GroupStruck at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.lock_groups_item, null);
		
		layout.setBackgroundResource(R.drawable.lock_groups_item);
		ImageView img = (ImageView) layout.findViewById(R.id.group);
		img.setBackgroundResource(R.drawable.lock_groups);

		GroupStruck grp = group.get(position);
		TextView group_name = (TextView) layout.findViewById(R.id.group_name); 
		// For example, group A with 3 of 10 members online shows as \rA\r(3/10).
		group_name.setText("\r" + grp.group_name + "\r(" + grp.number_online + "/" + grp.number_total + ")");		
		if(grp.group_name.equals(CurrentStatus.Last_GRP_NAME))
			group_name.setTextColor(Color.RED);
		else
			group_name.setTextColor(Color.WHITE);
		return layout;
	}

}
