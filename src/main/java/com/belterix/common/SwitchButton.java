/*
 * A two-state toggle built from an inflated layout. A click flips the state. setChecked redraws
 * the background and text and notifies the listener, but only when the state really changes. The
 * constructor reads the starting state and an optional label from the layout attributes and draws
 * it without any callback.
 */
package com.belterix.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belterix.taxi.R;

/**
 * 开关按钮：点击切换状态，状态改变时通知 OnSwitchButtonChecked
 * 布局属性：isChecked 初始状态，textOn 打开时显示的文字
 */
public class SwitchButton extends LinearLayout {

	private TextView textTrue;
	private TextView textFalse;
	private boolean isChecked = false;
	private OnSwitchButtonChecked listener;

	/**
	 * Receives the new state after each change, whether it came from a click or from a call to
	 * setChecked.
	 */
	public interface OnSwitchButtonChecked {
		void onCheckedChanged(boolean isChecked);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Attaching to this layout (true) puts the two texts inside it, so findViewById below can
		// find them.
		LayoutInflater.from(context).inflate(R.layout.switcherbutton, this, true);
		textTrue = (TextView) findViewById(R.id.switch_text_true);
		textFalse = (TextView) findViewById(R.id.switch_text_false);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		isChecked = a.getBoolean(R.styleable.SwitchButton_isChecked, false);
		String textOn = a.getString(R.styleable.SwitchButton_textOn);
		if (textOn != null) {
			textTrue.setText(textOn);
		}
		// The TypedArray must be recycled after reading. The listener is still null at this point,
		// so the starting state is drawn without a callback.
		a.recycle();
		showState();

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!isChecked);
			}
		});
	}

	public void setOnCheckedChangeListener(OnSwitchButtonChecked listener) {
		this.listener = listener;
	}

	/**
	 * 状态改变时通知监听器（与 CompoundButton 相同）
	 */
	public void setChecked(boolean checked) {
		// Setting the current state again does nothing, so a listener that calls setChecked with
		// the value it just received does not loop.
		if (isChecked == checked) {
			return;
		}
		isChecked = checked;
		showState();
		if (listener != null) {
			listener.onCheckedChanged(isChecked);
		}
	}

	/**
	 * 打开：绿色底，文字在左，滑块在右；关闭：灰色底，滑块在左，文字在右
	 */
	private void showState() {
		setBackgroundResource(isChecked ? R.drawable.switcher_on : R.drawable.switcher_off);
		textTrue.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		textFalse.setVisibility(isChecked ? View.GONE : View.VISIBLE);
	}
}
