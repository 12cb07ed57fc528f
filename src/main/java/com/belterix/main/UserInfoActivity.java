/*
 * Shows the current user's ID and name from CurrentStatus. They are read once in onCreate, so
 * later changes are not reflected until the screen is recreated. The back button closes the
 * screen.
 */
package com.belterix.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belterix.common.WaitingActivity;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;

public class UserInfoActivity extends WaitingActivity implements View.OnClickListener {
	Button refresh;
	Button goback;
	TextView txt_ms_id;
	TextView txt_ms_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main);

		refresh = (Button) findViewById(R.id.btn_refresh);
		refresh.setOnClickListener(this);
		goback = (Button) findViewById(R.id.btn_goback);
		goback.setOnClickListener(this);

		txt_ms_id = (TextView) findViewById(R.id.txt_ms_id);
		txt_ms_id.setText(CurrentStatus.ms_id);

		txt_ms_name = (TextView) findViewById(R.id.txt_ms_name);
		txt_ms_name.setText(CurrentStatus.ms_name);

	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view ID. Only btn_goback has a case here.
		switch (v.getId()) {
		case R.id.btn_goback:
			finish();
			break;
		}
	}
}
