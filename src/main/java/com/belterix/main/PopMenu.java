/*
 * Drop-down overflow menu whose item rows all send clicks to one onClick handler. Each click first
 * dismisses the popup. It then opens an activity, posts a message code to the Handler supplied by
 * the host screen, starts the update service, or shows a confirmation or about dialog. Confirming
 * exit sets shared status flags in a fixed order and then asks the online activity to shut the app
 * down.
 */
package com.belterix.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belterix.autoupdate.UpdateService;
import com.belterix.common.Log;
import com.belterix.db.Constant;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;

import java.io.File;

public class PopMenu extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	private LayoutInflater inflater;
	LinearLayout changePWLayout;
	LinearLayout updateLayout;
	LinearLayout settingLayout;
	LinearLayout meLayout;
	LinearLayout exitLayout;
	LinearLayout popmenu_about;
	LinearLayout video_save;
	LinearLayout map;
	LinearLayout groups;
	LinearLayout record;
	LinearLayout help;
	LinearLayout blueTooth;
	LinearLayout popmenu_videocamera;
	LinearLayout image_update;
	LinearLayout location_update;
	final int REQUEST_ENABLE_BT = 10;
	private File file = null;
	/**
	 * Supplied by the host screen. The video, groups and record items only send empty messages to
	 * it, so the host decides what each code shows.
	 */
	Handler handler;
	/**
	 * Inflates popmenu_main and wires each item row to this listener. Each looked-up id must exist
	 * in that layout: otherwise findViewById returns null and the following setOnClickListener
	 * call throws.
	 */
	public PopMenu(Context context,Handler handler){
		mContext = context;
		this.handler=handler;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popmenu_main, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// A fully transparent background is set so the window has a background drawable, which
		// PopupWindow uses for outside-touch and back-key dismissal.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		settingLayout=(LinearLayout)view.findViewById(R.id.popmenu_setting);
		settingLayout.setOnClickListener(this);
		meLayout=(LinearLayout)view.findViewById(R.id.popmenu_me);
		meLayout.setOnClickListener(this);
		exitLayout=(LinearLayout)view.findViewById(R.id.popmenu_exit);
		exitLayout.setOnClickListener(this);
		changePWLayout = (LinearLayout)view.findViewById(R.id.popmenu_change_pw);
		changePWLayout.setOnClickListener(this);
		updateLayout = (LinearLayout)view.findViewById(R.id.popmenu_update);
		updateLayout.setOnClickListener(this);
		popmenu_about=(LinearLayout)view.findViewById(R.id.popmenu_about1);
		popmenu_about.setOnClickListener(this);
		video_save=(LinearLayout)view.findViewById(R.id.popmenu_video);
		video_save.setOnClickListener(this);
		map=(LinearLayout)view.findViewById(R.id.popmenu_map);
		map.setOnClickListener(this);
		groups=(LinearLayout)view.findViewById(R.id.popmenu_groups);
		groups.setOnClickListener(this);
		record=(LinearLayout)view.findViewById(R.id.popmenu_record);
		record.setOnClickListener(this);
		help=(LinearLayout)view.findViewById(R.id.popmenu_help);
		help.setOnClickListener(this);
		blueTooth=(LinearLayout)view.findViewById(R.id.popmenu_bluetooth);
		blueTooth.setOnClickListener(this);
		popmenu_videocamera=(LinearLayout)view.findViewById(R.id.popmenu_videocamera);
		popmenu_videocamera.setOnClickListener(this);
	}	
	
	/**
	 * 显示popupWindow
	 * @param parent
	 */
	public void showDown(View parent){
		// A null parent is only logged and execution continues. Any exception while showing is
		// caught below and logged, so the menu simply does not appear.
		if (parent==null) {
			Log.e("PopMenu", "parent is null!!!");
		}
		try {
			
			// Anchors the popup below parent, shifted 10 px right and 5 px down.
			showAsDropDown(parent, 10, 5);
			// Focus and outside-touch are set after the window is already showing, so update() is
			// needed to apply them to it.
			setFocusable(true);
			setOutsideTouchable(true);
			update();
		} catch (Exception e) {
			Log.e("PopMenu", "PopuMenu error!!!");
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the menu before any dialog or activity opens on top of it.
		if (isShowing()) {
			dismiss();
		}
		switch (v.getId()) {
		case R.id.popmenu_setting:
			showSetting();
			break;
		case R.id.popmenu_me:
			showUserInfo();
			break;
		case R.id.popmenu_exit:
			showExit();
			break;
		case R.id.popmenu_change_pw:
			showChangePW();
			break;
		case R.id.popmenu_update:
			showStartUpdate();
			break;
		case R.id.popmenu_about1:
			showAbout();
			break;
			//视频录制
		case R.id.popmenu_video:
			// This item and the next two open nothing themselves; the host's Handler reacts to
			// SHOW_TASK, SHOW_GROUPS and SHOW_RECORD.
			handler.sendEmptyMessage(StaticMsg.SHOW_TASK);
			break;
			//组成员
		case R.id.popmenu_groups:
			handler.sendEmptyMessage(StaticMsg.SHOW_GROUPS);
			break;
			//通话记录
		case R.id.popmenu_record:
			handler.sendEmptyMessage(StaticMsg.SHOW_RECORD);
			break;
			//帮助
		case R.id.popmenu_help:
			Intent helpIntent = new Intent(mContext,TermsServiceActivity.class);
			mContext.startActivity(helpIntent);
			break;
		case R.id.popmenu_bluetooth:
			Intent blueToothIntent = new Intent(mContext,BlueToothActivity.class);
			mContext.startActivity(blueToothIntent);
			break;
		case R.id.popmenu_videocamera:
			Intent videoCameraIntent = new Intent(mContext,QureyVideoCameraActivity.class);
			mContext.startActivity(videoCameraIntent);
			break;

		default:
			break;

		}

	}
	private void location_update() {
		Intent intent = new Intent();
		intent.setType("image/*"); //无论选择什么类型都显示所有图片
		intent.setAction(Intent.ACTION_GET_CONTENT);
		((Activity)mContext).startActivityForResult(intent, 1);
		
	}
	//图像传输
	private void photograph() {
		
		//判断内存卡是否存在
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			
			file = new File(Environment.getExternalStorageDirectory(),"1.jpg");
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			((Activity)mContext).startActivityForResult(intent, 2);
			
		}else{
			Toast.makeText(mContext, "sdcard不存在", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 
	 * 程序更新
	 * */
	private void showStartUpdate() {
		// Set before the service is started, so the flag already reads "1" by the time the service
		// runs.
		Constant.updateAsked ="1";
		// The startService call happens on a separate thread named UpdateService, so this method
		// returns before the service is requested.
		Thread t = new Thread("UpdateService") {
			public void run() {
				Intent serviceIntent = new Intent(mContext,UpdateService.class);
				Log.e("showStartUpdate", "start  UpdateService~~~~~~~~~~~~~~ ");
				mContext.startService(serviceIntent);
			}
		};
		t.start();
	}
	
	/**
	 * 
	 * 设置
	 * */
	private void showSetting() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, SettingActivity.class);
		// Only this launch adds FLAG_ACTIVITY_NEW_TASK; the other screens are started without it.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 用户信息
	 * */
	private void showUserInfo() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, UserInfoActivity.class);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 更改密码
	 * */
	private void showChangePW() {
		Intent intent=new Intent(mContext, Chang_PW.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 退出程序
	 * */
	private void showExit() {
		new AlertDialog.Builder(mContext)
		.setTitle("确定退出？")
		.setIcon(R.drawable.qzone_publish_box_fail)
		.setMessage("你确定要退出系统吗？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// isExit is cleared, runState set to -1 and isQuit set, all before SystemExit is
				// called. Anything that runs during SystemExit therefore already sees the quitting
				// state.
				OnLineActivity.mActivity.isExit = false;
				CurrentStatus.runState = -1;
				CurrentStatus.isQuit = true;
				OnLineActivity.mActivity.SystemExit();
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			// Cancel adds nothing; the dialog closes itself.
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
		
	}
	
	/**
	 * 关于
	 * */
	private void showAbout() {
		Dialog aboutDialog = new Dialog(mContext, R.style.DialogStyle);
		aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aboutDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		aboutDialog.setContentView(R.layout.setting_about);
        TextView aboutname = (TextView) aboutDialog.findViewById(R.id.about_vername);
		TextView about_company = (TextView) aboutDialog.findViewById(R.id.about_company);
		TextView about_copyright = (TextView) aboutDialog.findViewById(R.id.about_copyright);
		aboutname.setText(mContext.getString(R.string.app_name)+"  V"+getVersionName());
		about_company.setText(mContext.getString(R.string.company));
		about_copyright.setText(mContext.getString(R.string.copyright));
		aboutDialog.show();
    }
	
    /**
     * @return 版本号
     */
    private String getVersionName() {
    	// 获取packagemanager的实例
    	PackageManager packageManager = mContext.getPackageManager();
    	// getPackageName()是你当前类的包名，0代表是获取版本信息
    	PackageInfo packInfo = null;
    	try {
			// Flags 0 asks only for basic package info, which already includes versionName.
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	return packInfo.versionName;
    }
    
	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		super.setOnDismissListener(onDismissListener);
	}
	
}
