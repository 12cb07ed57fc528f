/*
 * Binds a list of groups, each holding member records, to an expandable list. Group rows show the
 * name, online/total counts, a selection marker and a map button. Member rows show a head icon, a
 * status or address, a listen state and a checkbox. The list comes in through setArraylist and is
 * read on every call, so it must be set before the list view asks for counts. Both kinds of row
 * store their positions as view tags. Both map buttons set LocationActivity.mGroupID before
 * starting LocationActivity with an item index and a type code. Opening a group asks the
 * PullfreshExpandView given to the constructor to collapse the others.
 */
package com.belterix.main;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.baidumap.LocationActivity;
import com.belterix.common.Log;
import com.belterix.common.PullfreshExpandView;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.GroupStruck;
import com.belterix.struct.MSStruct;
import com.belterix.taxi.R;

import java.util.List;

public class ExpandAda extends BaseExpandableListAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference and null until setArraylist runs; every getter dereferences it.
	 */
	private List<GroupStruck> group;
    SpannableStringBuilder style;
	/**
	 * The same list view this adapter feeds; it is used only to query and collapse groups.
	 */
	private PullfreshExpandView myExpandView;
	/**
	 * Cached view references for a group row, kept in the row's default tag so a recycled row
	 * skips findViewById.
	 */
	private class GroupHolder{//保存一级数据
		TextView group_name;
		TextView group_number;
		ImageView group_isseled;
		ImageView GroupMap;
	}
	/**
	 * Filled anew for each member row and never stored on the view, because getChildView always
	 * inflates a fresh row.
	 */
	private class MemberHolder {//保存二级数据
		ImageView member_head;
		ImageView member_isListen;
		ImageView member_self;
		ImageView member_isSeled;
		TextView member_name;
		TextView member_status;
		ImageView member_creator;
		ImageView member_getLoc;
	}
	public ExpandAda(Context context,PullfreshExpandView expandView) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.myExpandView = expandView;
	}
	/**
	 * Stores the caller's list without copying it, so later edits to that list show on the next
	 * refresh; a null argument throws at the size log.
	 */
	public void setArraylist(List<GroupStruck> gp){
		this.group = gp;
		Log.e("ExpandAda", "group numbers:" + this.group.size());
	}

	@Override
	public void onGroupExpanded(int groupPosition) {//当组打开时，其他组关闭
		// For each index other than the one just opened, collapses that group when the opened
		// group reports itself expanded, which leaves only the new group open.
		for (int i = 0; i < getGroupCount(); i++) {
			if (groupPosition != i && myExpandView.isGroupExpanded(groupPosition)) {
				myExpandView.collapseGroup(i);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A group whose member list is null yields null here rather than throwing.
		List<MSStruct> child = group.get(groupPosition).getMembers();
		return (child == null ? null : child.get(childPosition));
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Every member row uses the single layout type 0.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		Log.e("getChildView", "convertView is null ");
		// convertView is ignored: a new group_member row is inflated on each call, so no
		// visibility, image or listener carries over from another member.
		MemberHolder holder = null;
		holder = new MemberHolder();
		convertView = inflater.inflate(R.layout.group_member, null);
		holder.member_head = (ImageView) convertView.findViewById(R.id.member_head);
		holder.member_isListen = (ImageView) convertView.findViewById(R.id.member_listen);
		holder.member_self = (ImageView) convertView.findViewById(R.id.member_isself);
		holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
		holder.member_status = (TextView) convertView.findViewById(R.id.member_status);
		holder.member_isSeled = (ImageView) convertView.findViewById(R.id.member_isSelected);
		holder.member_getLoc = (ImageView) convertView.findViewById(R.id.member_getloc);
		List<MSStruct> child = group.get(groupPosition).getMembers();
		if (child == null) Log.e("getChildView", "child is NUll~~~~~~~~~~~~~~~~~~~~~~~");
		MSStruct userStruct = child.get(childPosition);
		if (userStruct == null) Log.e("getChildView", "userStruct is NUll~~~~~~~~~~~~~~~~~~~~~~~");
		holder.member_name.setText(userStruct.ms_name);
		// Three cases in order: the record whose ms_id equals CurrentStatus.ms_id is the current
		// user; otherwise any ms_online_status other than 1 (e.g. 0 or 2) counts as offline; the
		// rest are online members.
		if (userStruct.ms_id.equals(CurrentStatus.ms_id)) {
			holder.member_isListen.setVisibility(View.INVISIBLE);
			holder.member_self.setVisibility(View.VISIBLE);
			holder.member_isSeled.setVisibility(View.GONE);
			holder.member_head.setImageResource(R.drawable.ms_online_me);
			
			// An empty or null address shows the online label and hides the location button;
			// otherwise the address replaces the label and the button becomes clickable.
			if (TextUtils.isEmpty(userStruct.position.address)) {
				holder.member_status.setText("[在线]");
				holder.member_getLoc.setVisibility(View.INVISIBLE);
				holder.member_status.setTextColor(context.getResources().getColor(R.color.member_online));
			} else {
				holder.member_status.setText(userStruct.position.address);
				holder.member_getLoc.setVisibility(View.VISIBLE);
				holder.member_getLoc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// groupPosition and childPosition are captured final values, so the click
						// opens the member this row was built for; type 1002 is used by member
						// rows and 1001 by the group map button.
						LocationActivity.mGroupID = group.get(groupPosition).group_id;
						OpenLocationActivity(childPosition,1002);
					}
				});
			}
		} else if (userStruct.ms_online_status != 1) {
			holder.member_isListen.setVisibility(View.INVISIBLE);
			holder.member_self.setVisibility(View.INVISIBLE);
			holder.member_head.setImageResource(R.drawable.ms_offline);
			holder.member_status.setText("[离线]");
			holder.member_getLoc.setVisibility(View.INVISIBLE);
			holder.member_status.setTextColor(context.getResources().getColor(R.color.member_offline));
		} else {
			// isListened picks the listen icon: 0 hides it, 1 and -1 show two different icons, and
			// any other value leaves the layout's default.
			if (userStruct.isListened == 0) {
				holder.member_isListen.setVisibility(View.INVISIBLE);
			} else if (userStruct.isListened == 1) {
				holder.member_isListen.setVisibility(View.VISIBLE);
				holder.member_isListen.setImageResource(R.drawable.ms_listen);
			} else if (userStruct.isListened == -1) {
				holder.member_isListen.setVisibility(View.VISIBLE);
				holder.member_isListen.setImageResource(R.drawable.ms_nolisten);
			}
			holder.member_self.setVisibility(View.INVISIBLE);
			holder.member_head.setImageResource(R.drawable.ms_online);
			holder.member_status.setTextColor(context.getResources().getColor(R.color.member_online));
			if (TextUtils.isEmpty(userStruct.position.address)) {
				holder.member_status.setText("[在线]");
				holder.member_getLoc.setVisibility(View.INVISIBLE);
				holder.member_status.setTextColor(context.getResources().getColor(R.color.member_online));
			} else {
				holder.member_status.setText(userStruct.position.address);
				holder.member_getLoc.setVisibility(View.VISIBLE);
				
				holder.member_getLoc.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LocationActivity.mGroupID = group.get(groupPosition).group_id;
						OpenLocationActivity(childPosition,1002);
					}
				});
			}
		}
		// Positions go under resource-id keys so other code can map a clicked view back to its
		// data; group rows store -1 as the child id, which no member position can equal.
		convertView.setTag(R.id.saved_groupid, groupPosition);
		convertView.setTag(R.id.saved_childid, childPosition);
		// The checkbox is for online members other than the current user; its image follows
		// isSelected, but the group's member_ck_isShow flag decides in the end whether it shows,
		// overriding the VISIBLE set just before.
		if (!userStruct.ms_id.equals(CurrentStatus.ms_id) && userStruct.ms_online_status == 1) {
			holder.member_isSeled.setVisibility(View.VISIBLE);
			if (userStruct.isSelected) {
				holder.member_isSeled.setImageResource(R.drawable.btn_check_light);
			} else {
				holder.member_isSeled.setImageResource(R.drawable.btn_check_light1);
			}
			if (group.get(groupPosition).member_ck_isShow) {
				holder.member_isSeled.setVisibility(View.VISIBLE);
			} else {
				holder.member_isSeled.setVisibility(View.GONE);
			}
		} else {
			holder.member_isSeled.setVisibility(View.GONE);
		}
		return convertView;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Dereferences the member list directly, so a null list throws here, unlike getChild.
		return group.get(groupPosition).getMembers().size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return group.size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so an id changes whenever items
		// move.
		return groupPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Log.e("getGroupView", "getGroupView>>>>>>>>>>>>>>>>>>>> ");
		GroupHolder holder;
		// Group rows are recycled: the holder sits in the default tag, while the keyed position
		// tags set below do not overwrite it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_list, null);
			holder = new GroupHolder();
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.group_number = (TextView) convertView.findViewById(R.id.group_number);
			holder.group_isseled = (ImageView) convertView.findViewById(R.id.group_seled);
			holder.GroupMap=(ImageView) convertView.findViewById(R.id.group_map);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		final GroupStruck grp = group.get(groupPosition);
		holder.group_name.setText(grp.group_name);
		// Counts render as (online/total); 3 of 10 online gives (3/10).
		holder.group_number.setText("("
				+ grp.number_online + "/"
				+ grp.number_total + ")");
		// A new listener is attached on every bind, so a recycled row opens the group it currently
		// shows.
		holder.GroupMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LocationActivity.mGroupID = grp.group_id;
				OpenLocationActivity(0,1001);			
			}
		});
		// Both branches set the marker and background, so a recycled row never keeps the previous
		// group's selected look.
		if (grp.isSeled) {
			holder.group_isseled.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.drawable.head_btn_click);
		} else {
			holder.group_isseled.setVisibility(View.INVISIBLE);
			convertView.setBackgroundResource(R.drawable.skin_background);
		}
		// When this row is the group named in CurrentStatus.Last_GRP_NAME, rewrites the shared
		// Last_GRP_INFO as carriage return, name, carriage return and counts; a group Team with 3
		// of 10 online gives \rTeam\r(3/10). It only updates when that row is bound.
		if (grp.group_name.equals(CurrentStatus.Last_GRP_NAME)){
			CurrentStatus.Last_GRP_INFO=	"\r"+grp.group_name+"\r"
			+ "("+grp.number_online+ "/"+grp.number_total+ ")";
		}
		convertView.setTag(R.id.saved_groupid, groupPosition);
		convertView.setTag(R.id.saved_childid, -1);
		return convertView;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Starts LocationActivity from the adapter's context with extras item (member position, or 0
	 * from the group button) and type; callers set LocationActivity.mGroupID first.
	 */
	private void OpenLocationActivity(int item,int type){
		Intent it=new Intent(context,LocationActivity.class);
		it.putExtra("item", item);
		it.putExtra("type", type);
		context.startActivity(it);
	}
}
