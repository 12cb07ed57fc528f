/*
 * Shows a list of transport tasks, one row per task with the task number, dispatch time and
 * origin-to-destination route. listKind is fixed at construction and decides how the task number
 * line is decorated. Kind 1 appends the task's last process step and kind 2 appends one of two
 * status suffixes, both colored red. Kind 0 or any other value shows the plain number.
 */
package com.belterix.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belterix.bean.New_task;
import com.belterix.taxi.R;

import java.util.ArrayList;

public class Job_ListAdapter extends BaseAdapter {
	private ArrayList<New_task> job_Values = null;
	private Context context = null;
	/**
	 * 0 plain number, 1 last process step, 2 status suffix; any other value renders like 0.
	 */
	private Integer listKind = 0;
    SpannableStringBuilder style;

	public Job_ListAdapter(Context context, ArrayList<New_task> values,
			Integer listKind) {
		this.context = context;
		this.job_Values = values;
		this.listKind = listKind;
		
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null task list is caught here and counted as zero rows.
		try {
			count = job_Values.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the task, so callers index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The context must be an Activity for this cast; every call inflates a new row and ignores
		// convertView.
		LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
		LinearLayout ly = (LinearLayout) mInflater.inflate(R.layout.joblist_item, null);
		TextView tv1 = (TextView) ly.findViewById(R.id.textView1);
		TextView tv2 = (TextView) ly.findViewById(R.id.textView2);
		TextView tv3 = (TextView) ly.findViewById(R.id.textView3);	
		tv1.getPaint().setFakeBoldText(true);
		if (this.listKind==0) {
			tv1.setText("任务编号:"+ this.job_Values.get(position).getTransportTaskNum());
		} else if (this.listKind==1)
	    {
			// Appends the last '|'-separated process step in parentheses, e.g. a|b|c gives (c);
			// the red span covers the final 5 characters, which is the whole suffix when the step
			// is 3 characters long, as in (abc).
			style = new SpannableStringBuilder("任务编号:" + this.job_Values.get(position).getTransportTaskNum()+"("+job_Values.get(position).getTaskProcessSteps().split("\\|")[job_Values.get(position).getTaskProcessSteps().split("\\|").length-1]+")");
			style.setSpan(new ForegroundColorSpan(Color.RED), style.length()-5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv1.setText(style);
		} else if (this.listKind==2) 
		{
			// Status "-1" picks the first suffix and any other status the second; each suffix is 5
			// characters including its parentheses, so the red span covers it exactly.
			if (job_Values.get(position).getTaskStatus().equals("-1"))
			{	
				style = new SpannableStringBuilder("任务编号:" + this.job_Values.get(position).getTransportTaskNum()+"(已放弃)");
				style.setSpan(new ForegroundColorSpan(Color.RED), style.length()-5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv1.setText(style);
				} else {
					style = new SpannableStringBuilder("任务编号:" + this.job_Values.get(position).getTransportTaskNum()+"(已取消)");
					style.setSpan(new ForegroundColorSpan(Color.RED), style.length()-5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv1.setText(style);				
				}

		}else {
			this.job_Values.get(position).getFlag();
			tv1.setText("任务编号:"+ this.job_Values.get(position).getTransportTaskNum());
		}
		tv2.setText("下达时间:" + this.job_Values.get(position).getDispatchedTime());
		// Route line: origin, an arrow, then destination, each read from the task at this
		// position.
		tv3.setText(" " + this.job_Values.get(position).getTransportFromPoint() + "----→"+ this.job_Values.get(position).getTransportEndPoint());
		return ly;

	}
}
