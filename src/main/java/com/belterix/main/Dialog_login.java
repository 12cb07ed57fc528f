/*
 * A ProgressDialog preset with a message; it cannot be cancelled by back or by touching outside.
 */
package com.belterix.main;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框：显示提示文字，不可取消，由调用者 dismiss
 */
public class Dialog_login extends ProgressDialog {

	public Dialog_login(Context context, String msg) {
		super(context);
		setMessage(msg);
		setCancelable(false);
	}
}
