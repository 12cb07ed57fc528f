/*
 * Builds the order-listening settings panel: listen or browse mode, which order types to take,
 * pickup range, a working time window, and stop-work and finish buttons. Values are read from
 * ConstanTaxi's static fields when the panel is built. Each mode, order-type or range selection is
 * written back and saved through ConstanTaxi as soon as it is made, while the time fields are
 * saved only when the finish button is pressed. Text-to-speech announces the two action buttons,
 * and the finish button also tells the host handler from setHandle that setup is done.
 * setBackground needs API 16, which the TargetApi annotation declares.
 */
package com.belterix.taxi.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.iflytek.cloud.SpeechSynthesizer;
import com.belterix.taxi.R;
import com.belterix.taxi.TMainActivity;
import com.belterix.taxi.data.ConstanTaxi;

import java.util.Calendar;

/**
 * 
 * 功能描述:参数设置类
 */
@TargetApi(16)
public class TTaxiSetting extends RelativeLayout implements
		android.view.View.OnClickListener {

	/**
	 * Used when the panel is inflated from XML. The context must be an Activity, since init casts
	 * it to get the inflater and to remove dialogs. ConstanTaxi is given the context before init
	 * calls into it.
	 */
	public TTaxiSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
		ConstanTaxi.setContext(mContext);
		init();
	}

	/**
	 * Must be called before the finish button is pressed, since that click sends SETOVER here.
	 */
	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	private SpeechSynthesizer mTts;
	private LinearLayout layout = null;
	private Context mContext = null;
	private TextView listenOrder = null;
	private TextView lookOrder = null;
	private TextView realTime = null;
	private TextView reseTime = null;
	private TextView allTime = null;
	private Spinner mSpinner = null;
	private Button automaticBtn = null;
	private EditText startTime = null;
	private EditText endTime = null;
	private Button completeBtn = null;
	private Button overBtn = null;
	private Handler mHandler = null;

	private void init() {
		// These calls run before the fields ConstanTaxi.startTime, endTime, oderType,
		// PreferencesOrder and range are read further down in this method.
		ConstanTaxi.getendTime();
		ConstanTaxi.getOrder();
		ConstanTaxi.getRange();
		ConstanTaxi.getstartTime();
		ConstanTaxi.getTaskType();
		layout = (LinearLayout) ((Activity) mContext).getLayoutInflater()
				.inflate(R.layout.t_listen_order_seting, null);
		addView(layout);

		// 听单方式
		listenOrder = (TextView) layout.findViewById(R.id.textView2);
		listenOrder.setOnClickListener(this);
		lookOrder = (TextView) layout.findViewById(R.id.lookOrder);
		lookOrder.setOnClickListener(this);
		// 偏好方式
		realTime = (TextView) layout.findViewById(R.id.realTime);
		realTime.setOnClickListener(this);
		reseTime = (TextView) layout.findViewById(R.id.reseTime);
		reseTime.setOnClickListener(this);
		allTime = (TextView) layout.findViewById(R.id.allTime);
		allTime.setOnClickListener(this);

		// 接单区域
		mSpinner = (Spinner) layout.findViewById(R.id.spinner1);
		// Row 0 of rangeOptions is shown; the same index in row 1 gives the kilometre value that is saved.
		mSpinner.setAdapter(get_SpinnerAdapter(rangeOptions[0]));
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The same position indexes both rows, so picking "3公里" at position 3 saves 3, and
				// position 0, "自动", saves 0.
				ConstanTaxi.saveRange(new Integer(rangeOptions[1][position]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		automaticBtn = (Button) layout.findViewById(R.id.automatic);
		automaticBtn.setOnClickListener(this);

		// 时间
		startTime = (EditText) layout.findViewById(R.id.editText1);
		endTime = (EditText) layout.findViewById(R.id.editText2);
		// 对EditText设置阻止点击
		startTime.setOnFocusChangeListener(new OnFocusChangeListener() {

			// TYPE_NULL keeps the soft keyboard from opening. The picker is shown only when the
			// field gains focus, so tapping a field that already has focus does not reopen it.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				((EditText) v).setInputType(InputType.TYPE_NULL);
				((Activity) mContext).removeDialog(DATE_END);
				if (hasFocus) {
					onCreateDialog(DATE_END, v).show();
				}
			}
		});
		// Same handling as startTime; both fields share the DATE_END dialog id.
		endTime.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				((EditText) v).setInputType(InputType.TYPE_NULL);
				((Activity) mContext).removeDialog(DATE_END);
				if (hasFocus) {
					onCreateDialog(DATE_END, v).show();
				}
			}
		});

		completeBtn = (Button) layout.findViewById(R.id.completeBtn);

		overBtn = (Button) layout.findViewById(R.id.over);

		completeBtn.setOnClickListener(this);
		overBtn.setOnClickListener(this);

		// 取值赋值

		startTime.setText(ConstanTaxi.startTime);
		endTime.setText(ConstanTaxi.endTime);
		// These calls redraw the highlights from the loaded values and also save those values
		// again.
		setOrderType(ConstanTaxi.oderType);
		setPreferencesOrder(ConstanTaxi.PreferencesOrder);
		// If range matches none of the kilometre values, no selection is made and the spinner
		// keeps its first entry.
		for (int i = 0; i < rangeOptions[0].length; i++) {
			// range is an int, so the Integer is unboxed and the comparison is numeric.
			if (ConstanTaxi.range == new Integer(rangeOptions[1][i])) {
				mSpinner.setSelection(i);
				break;
			}
		}

		// 清除
		clearTime = (Button) layout.findViewById(R.id.clear);

		clearTime.setOnClickListener(this);
	}

	private Button clearTime = null;
	// 控制的对象索引
	private static final int DATE_END = 2;
	// 时间选择基本对象
	private int mhour;
	private int mMinute;

	/**
	 * Each call builds a new 24-hour picker that starts at the current time. onTimeSet writes hour
	 * and minute without padding into the given view, so 9:05 becomes "9:5". Any id other than
	 * DATE_END returns null.
	 */
	protected Dialog onCreateDialog(int id, final View view1) {
		// 得到当前时间
		final Calendar calendar = Calendar.getInstance();
		mhour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		Dialog dialog = null;
		switch (id) {
		case DATE_END:
			TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					mhour = hourOfDay;
					mMinute = minute;
					((TextView) view1).setText(mhour + ":" + mMinute);
					((Activity) mContext).removeDialog(DATE_END);

				}
			};
			dialog = new TimePickerDialog(mContext, listener,
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					true);
			break;

		}
		return dialog;
	}

	// 接单范围: 显示文字与对应的公里数
	private final String[][] rangeOptions = {
			{ "自动", "1公里", "2公里", "3公里", "4公里", "5公里" },
			{ "0", "1", "2", "3", "4", "5" } };

	private ArrayAdapter<String> get_SpinnerAdapter(String[] str) {
		ArrayAdapter<String> adapter = null;
		adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, str);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	// true表示听单 false表示浏览
	private void setOrderType(boolean b) {
		if (b) {
			listenOrder.setBackgroundResource(R.drawable.t_normal_type);
			lookOrder.setBackground(null);
			ConstanTaxi.oderType = true;
		} else {
			lookOrder.setBackgroundResource(R.drawable.t_normal_type);
			listenOrder.setBackground(null);
			ConstanTaxi.oderType = false;
		}
		ConstanTaxi.saveTaskType(b);
	}

	/**
	 * Any type other than "all" or "real" highlights the reservation option, but the given string
	 * itself is what gets stored and saved.
	 */
	private void setPreferencesOrder(String type) {
		if (type.equals("all")) {
			allTime.setBackgroundResource(R.drawable.t_normal_type);
			reseTime.setBackground(null);
			realTime.setBackground(null);
			ConstanTaxi.PreferencesOrder = type;
		} else if (type.equals("real")) {
			realTime.setBackgroundResource(R.drawable.t_normal_type);
			reseTime.setBackground(null);
			allTime.setBackground(null);
			ConstanTaxi.PreferencesOrder = type;
		} else {
			reseTime.setBackgroundResource(R.drawable.t_normal_type);
			realTime.setBackground(null);
			allTime.setBackground(null);
			ConstanTaxi.PreferencesOrder = type;
		}
		ConstanTaxi.saveOrder(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView2:// 听单
			setOrderType(true);
			break;
		case R.id.lookOrder:// 浏览
			setOrderType(false);
			break;
		case R.id.realTime: // 实时单
			setPreferencesOrder("real");
			break;
		case R.id.reseTime: // 预约单
			setPreferencesOrder("rese");
			break;
		case R.id.allTime: // 都接
			setPreferencesOrder("all");
			break;
		case R.id.automatic:// 自动按钮
			// Saves range 0 without changing the spinner, so the spinner can still show a
			// distance.
			ConstanTaxi.saveRange(0);
			break;
		case R.id.clear:// 清除按钮
			// Only the text is cleared; nothing is saved until the finish button is pressed.
			startTime.setText("");
			endTime.setText("");
			break;
		case R.id.completeBtn:// 收车按钮
			mTts.startSpeaking("收车", null);
			break;
		case R.id.over:// 完成设置按钮
			mTts.startSpeaking("完成设置", null);
			mHandler.sendEmptyMessage(TMainActivity.SETOVER);
			// The time fields are saved only here, and afterwards ConstanTaxi's get calls are
			// repeated in the same set as in init.
			ConstanTaxi.savestartTime(startTime.getText().toString());
			ConstanTaxi.saveendTime(endTime.getText().toString());

			ConstanTaxi.getendTime();
			ConstanTaxi.getOrder();
			ConstanTaxi.getRange();
			ConstanTaxi.getstartTime();
			ConstanTaxi.getTaskType();
			break;
		}
	}
}
