/*
 * Shows an HTML help page bundled in the app's assets inside a WebView, and its back button closes
 * the screen. onCreate calls InitViews before InitDataEvent because the second uses the WebView
 * the first looks up.
 */
package com.belterix.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.belterix.taxi.R;

public class TermsServiceActivity extends Activity {
	private WebView WBService;
	private Button back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termsservice);
		InitViews();
		InitDataEvent();
	}

	public void InitViews() {
		WBService = (WebView) findViewById(R.id.Wv_service);

		findViewById(R.id.btn_goback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void InitDataEvent() {
		SettingWebView(WBService);
		WBService.loadUrl("file:///android_asset/PocHelp/PocHelp.html");
	}

	/**
	 * Turns off zoom, overlays the scrollbars, enables JavaScript and DOM and database storage,
	 * allows file access, sets UTF-8 as the default encoding and keeps the default cache mode.
	 */
	private void SettingWebView(WebView mainWebview) {
		mainWebview.getSettings().setSupportZoom(false);
		mainWebview.getSettings().setBuiltInZoomControls(false);
		mainWebview.setScrollbarFadingEnabled(true);
		mainWebview
				.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mainWebview.getSettings().setJavaScriptEnabled(true);
		mainWebview.getSettings().setDatabaseEnabled(true);
		mainWebview.getSettings().setDomStorageEnabled(true);
		mainWebview.getSettings().setAllowFileAccess(true);
		mainWebview.getSettings().setDefaultTextEncodingName("UTF-8");
		mainWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Removes any JavaScript interface registered under this name before the page loads.
		mainWebview.removeJavascriptInterface("searchBoxJavaBridge_");
	}
}
