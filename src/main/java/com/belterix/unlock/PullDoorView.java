/*
 * Tracks a vertical drag from ACTION_DOWN through ACTION_MOVE, offsetting the view only upwards.
 * On ACTION_UP it decides whether to slide the view out and report the unlock to the handler set
 * through the static setMainHandler. The handler is static, so every instance shares it.
 */
package com.belterix.unlock;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 上滑解锁: 视图跟着手指向上移动, 松手时移过自身高度的三分之一就滑出并向
 * setMainHandler 给的 Handler 发送 LockLayer_Activity.MSG_LOCK_SUCESS (291), 否则弹回原处。
 */
public class PullDoorView extends RelativeLayout {

	private static Handler mMainHandler;
	private float mDownY;

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setMainHandler(Handler handler) {
		mMainHandler = handler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// raw coordinates, since the view itself moves under the finger
			mDownY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getRawY() - mDownY;
			setTranslationY(dy < 0 ? dy : 0);// 只能向上拉
			break;
		case MotionEvent.ACTION_UP:
			// For a 900-pixel view the threshold is 300: a drag to -301 slides out, while -300
			// springs back.
			if (-getTranslationY() > getHeight() / 3) {
				animate().translationY(-getHeight()).setDuration(200);
				if (mMainHandler != null) {
					mMainHandler.sendEmptyMessage(LockLayer_Activity.MSG_LOCK_SUCESS);
				}
			} else {
				animate().translationY(0).setDuration(200);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			animate().translationY(0).setDuration(200);
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
