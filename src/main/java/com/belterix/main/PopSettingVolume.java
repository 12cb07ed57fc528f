/*
 * Full-width drop-down holding one SeekBar preset to the given volume level. Progress changes
 * while dragging are only logged. The final value is reported once, when the popup is dismissed,
 * through the OnGetProc hook. That hook is empty here, so a caller receives the value only by
 * overriding it.
 */
package com.belterix.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.belterix.common.Log;
import com.belterix.taxi.R;

public class PopSettingVolume extends PopupWindow{
	private Context mContext;
	private LayoutInflater inflater;
	private SeekBar volume;
	
	public PopSettingVolume(Context context,int volumeLevel){
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.setting_volume, null);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		volume = (SeekBar)view.findViewById(R.id.volume);
		// The SeekBar clamps the level to its own range as defined in setting_volume.
		volume.setProgress(volumeLevel);
		Log.e("PopSettingVolume", "Progress:"+volumeLevel);
		volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.e("PopSettingVolume", "onProgressChanged,Progress:"+progress);
			}
		});
		// Reading progress in onDismiss means every way of closing the popup, including an outside
		// touch, delivers the last position.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				int proc = volume.getProgress();
				OnGetProc(proc);
				
			}
		});
		
		
	}	
	
	/**
	 * 显示popupWindow
	 * @param parent
	 */
	public void showSetting(View parent){
		// Focus and outside-touch are set after showing, so update() applies them to the visible
		// window.
		showAsDropDown(parent, 0, 5);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
	}
	
	/**
	 * 获取修改后的音量值
	 * @param proc
	 */
	protected void OnGetProc(int proc) {
	}
	
}
