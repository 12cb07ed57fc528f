package com.belterix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Base activity that gives subclasses progress and message dialogs; subclasses may override
 * OnTimeout and OnCancel.
 */
public class WaitingActivity extends Activity implements DialogInterface.OnClickListener {
	private ProgressDialog processDialog;
	private TextView text;
	private EditText et;
	private int showTime;
	private final int TIME_OUT = 1;
	private final int CANCEL = 2;
	private boolean isTime = false;
	private boolean isCancle= false;
	private boolean IsShow = false;
	/**
	 * Messages are handled on the thread that built the activity, so OnTimeout and OnCancel run on
	 * the UI thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_OUT:
			  // Acts only while a timed wait is active and only for its own timer; waitClose clears
			  // isTime, so a timer that fires after the dialog closed does nothing.
			  if(isTime && msg.obj == timer)
			    OnTimeout();
			  break;
			case CANCEL:
			  OnCancel();

			}
		};
	};
	Runnable mRunnable;
	private Thread timer;
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both result and wait dialogs set IsShow, but waitClose only dismisses processDialog.
		if(IsShow)
		  waitClose();
		
	}
	public void showResult(final String message)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder b = new AlertDialog.Builder(
						WaitingActivity.this);
				TextView text = new TextView(WaitingActivity.this);
				text.setTextSize(20);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setText(message);
				b.setView(text);
				b.setPositiveButton("确定", null);

				AlertDialog dialog = b.create();
				dialog.show();
				IsShow = true;
			}
		});

	}
	public void showResult(final String title,final String message)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder b = new AlertDialog.Builder(
						WaitingActivity.this);
				TextView text = new TextView(WaitingActivity.this);
				text.setTextSize(20);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setText(message);
				b.setTitle(title);
				b.setView(text);
				b.setPositiveButton("确定",null);
				
				AlertDialog dialog = b.create();
				dialog.show();
				IsShow = true;
			}
		});
		
	}
	public void showWait(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each call replaces processDialog, so waitClose can only reach the latest one.
				processDialog = new ProgressDialog(WaitingActivity.this);
				processDialog.setMessage(message);
				processDialog.setIndeterminate(true);
				processDialog.setCancelable(false);
				processDialog.show();
				IsShow = true;
			}
		});

	}
	/**
	 * Background timer: sleeps showTime milliseconds, then posts TIME_OUT, naming its thread,
	 * unless cancel was pressed in the meantime.
	 */
	private Runnable run = new Runnable() {
		  public void run() {  
		    { 
		        try { 
		           Thread.sleep(showTime); 
		           if(!isCancle)
		              handler.sendMessage(handler.obtainMessage(TIME_OUT, Thread.currentThread()));
		        } catch (Exception e) { 
		            e.printStackTrace(); 
		        } 
		    } 
		  } 
		};
	/**
	 * waitTime is in milliseconds. The flags are set before the dialog is posted to the UI thread.
	 */
	public void showWait(final String message,final int waitTime,final boolean isCancel) {
	  showTime = waitTime;
	  isTime = true;
	  isCancle = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				processDialog = new ProgressDialog(WaitingActivity.this);
				processDialog.setMessage(message);
				processDialog.setIndeterminate(true);
				processDialog.setCancelable(false);
				if(isCancel)
				    processDialog.setButton("取消", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which) {
						   // Setting isCancle stops this wait's timer from also
						   // posting TIME_OUT.
						   handler.sendEmptyMessage(CANCEL);
						   isCancle = true;
						}
						
					});
				processDialog.show();
				IsShow = true;
				// Each call starts its own timer thread. An earlier one that is still sleeping
				// posts TIME_OUT when it wakes, and that message is ignored: only the latest
				// timer's TIME_OUT acts.
				timer = new Thread(run);
				timer.start();
			}
		});

	}

	protected void OnTimeout() {
		waitClose();
	}
	protected void OnCancel()
	{
	  waitClose();
	}
	/**
	 * The flags clear at once, but the dismissal runs later on the UI thread and only if the
	 * dialog is still showing.
	 */
	public void waitClose() {
		IsShow = false;
		isTime = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (processDialog != null && processDialog.isShowing()) {
					processDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
