/*
 * A launch screen that plays the loading animation from its image's background. After the screen
 * has been resumed for one second, it opens LoginActivity and finishes. Pausing cancels the
 * pending switch, so leaving early never starts the login screen in the background.
 */
package com.belterix.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.belterix.taxi.R;

public class SplashActivity extends Activity {
	private ImageView loadingImageView;
	private AnimationDrawable anim;
	private final int SWITCH_TO_LOGINACTIVITY = 0x20001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		loadingImageView = (ImageView) findViewById(R.id.imageView1);
		// The layout must give imageView1 an AnimationDrawable background, or this cast fails.
		anim = (AnimationDrawable) loadingImageView.getBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		anim.start();
		// Each resume schedules a new switch. The matching removal in onPause keeps pending
		// switches from piling up.
		mHandler.sendEmptyMessageDelayed(SWITCH_TO_LOGINACTIVITY, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeMessages(SWITCH_TO_LOGINACTIVITY);
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SWITCH_TO_LOGINACTIVITY:
				Intent intent = new Intent(SplashActivity.this,
						LoginActivity.class);
				SplashActivity.this.startActivity(intent);
				// Build.VERSION.SDK is a string, so it is parsed before the comparison. The custom
				// transition is applied only on ECLAIR or later.
				if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
					overridePendingTransition(R.anim.switch_activity_in,
							R.anim.switch_activity_out);
				}
				// Finishing takes the splash off the back stack, so Back from the login screen
				// does not return here.
				SplashActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
}
