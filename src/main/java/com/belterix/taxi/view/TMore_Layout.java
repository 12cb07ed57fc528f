/*
 * Builds the "More" screen: an avatar and a grid of three images. The first image opens
 * TRoadInfoActivity, the second opens TSettingActivity, and the third asks for confirmation before
 * exiting. The avatar tap and the confirmed exit are not handled here; they send
 * TMainActivity.USERINFO and TMainActivity.USEREXIT to the owner's Handler, which decides what to
 * do.
 */
package com.belterix.taxi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belterix.taxi.R;
import com.belterix.taxi.TMainActivity;
import com.belterix.taxi.TRoadInfoActivity;
import com.belterix.taxi.TSettingActivity;

public class TMore_Layout extends RelativeLayout implements OnClickListener {

	private Context mContext = null;
	private Handler mHandler = null;
	private RelativeLayout rl = null;
	private ImageView userInfo = null;//用户头像--个人信息
	private GridView mGridView = null;
	/**
	 * The order of this array fixes the grid positions, and the switch in onItemClick depends on
	 * it, so adding or reordering images needs a matching change there.
	 */
	private final Integer images[] = {R.drawable.t_more_lk, R.drawable.t_more_setting, R.drawable.t_more_back};
	
	public TMore_Layout(Context context , Handler mHandler){
		super(context);
		mContext = context;
		this.mHandler = mHandler;
		init();
	}
	private void init(){
		// The Context must be an Activity, because its layout inflater is used.
		rl = (RelativeLayout) ((Activity)mContext).getLayoutInflater().inflate(R.layout.activity_t_more, null);
		this.addView(rl);
		userInfo = (ImageView)rl.findViewById(R.id.userinfo);
		userInfo.setOnClickListener(this);
		mGridView = (GridView) rl.findViewById(R.id.gridView1);
		mGridView.setAdapter(new mGridViewAdapter());
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Positions 0 and 1 start activities from mContext; position 2 only shows the
				// confirmation dialog.
				switch(position){
					case 0:
						intent.setClass(mContext, TRoadInfoActivity.class);
						mContext.startActivity(intent);
						break;
					case 1:
						intent.setClass(mContext, TSettingActivity.class);
						mContext.startActivity(intent);
						break;
					case 2:
						exit();
						break;
				}
				
			}
		});
	}
	
	/**
	 * The cell count follows the length of images, and each cell is a new ImageView showing the
	 * drawable at that index.
	 */
	class mGridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return images.length;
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
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(images[position]);
			return imageView;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.userinfo:
				mHandler.sendEmptyMessage(TMainActivity.USERINFO);			
				break;
		}
	}
	/*
	 * 应用退出逻辑
	 */
	private void exit(){
		// "是" (yes) sits on the negative button and sends USEREXIT; "否" (no) sits on the neutral
		// button and only dismisses the dialog. The user cannot step away from the dialog any
		// other way.
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setMessage("是否退出?");
		b.setNegativeButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mHandler.sendEmptyMessage(TMainActivity.USEREXIT);
			}
		});
		b.setNeutralButton("否", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.show();
	}
	
}
