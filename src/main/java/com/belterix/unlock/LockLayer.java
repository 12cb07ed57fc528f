/*
 * Lays a lock view over an activity's window and takes it away again. lock needs setLockView first
 * and does nothing while already locked. unlock removes the view from whatever parent lock added
 * it to. The isLocked flag keeps lock and unlock paired, so the view is added only once.
 */
package com.belterix.unlock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 锁屏层: lock() 把锁屏视图铺满整个窗口 (盖在 Activity 自己的内容之上, 锁屏时也显示),
 * unlock() 再把它移走。
 */
public class LockLayer {

	private Activity mActivity;
	private View mLockView;
	private boolean isLocked = false;

	public LockLayer(Activity activity) {
		mActivity = activity;
	}

	public void setLockView(View v) {
		mLockView = v;
	}

	public void lock() {
		if (mLockView != null && !isLocked) {
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity.getWindow().addContentView(mLockView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			isLocked = true;
		}
	}

	public void unlock() {
		if (isLocked) {
			((ViewGroup) mLockView.getParent()).removeView(mLockView);
			isLocked = false;
		}
	}
}
