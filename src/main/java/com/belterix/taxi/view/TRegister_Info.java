/*
 * A registration page for driver details, built as a RelativeLayout. It holds a form for name,
 * address, plate number and userCard, a head image, and a company spinner that starts hidden. The
 * next button checks that all four fields are filled, then posts the plate number to CHECK_CPH. If
 * that reply's flag is "true", its epid becomes companyID and submitInfo posts the whole form to
 * SETDRIVERINFO. A "true" reply there sends SETDATA to the host's handler. Tapping the head image
 * starts a picture pick, and imageHandler later shows and uploads the chosen file.
 */
package com.belterix.taxi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;
import com.belterix.taxi.TRegisteredActivity;
import com.belterix.taxi.data.CompanyList;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.helper.Helper;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;
import com.belterix.taxi.http.UploadImageDao;

import java.util.ArrayList;

public class TRegister_Info extends RelativeLayout implements View.OnClickListener {

	private Context mContext = null;
	private LinearLayout layout = null;

	private Handler mHandler = null;

	private EditText userName = null;
	private EditText userAdd = null;
	private EditText userCarNum = null;
	private EditText userCard = null;
	private Button nextBtn = null;

	private ImageView headImg = null;
	private Spinner comSpinner = null;

	/**
	 * Written by submitInfo's background work and read in its onPostExecute, which runs afterwards
	 * on the UI thread.
	 */
	private HttpResp httpResp = null;

	/**
	 * Filled by getCom. The spinner listener indexes it by position, so its order must match the
	 * adapter's name array.
	 */
	private ArrayList<CompanyList> companyLists = null;

	/**
	 * Set in three places: spinner selection, getCom's default first entry, and the CHECK_CPH
	 * reply. In the submit path the reply's epid is written just before submitInfo reads it, so
	 * the reply's value is the one sent.
	 */
	private String companyID = null;

	/**
	 * Holds the CHECK_CPH reply between the worker thread and onPostExecute.
	 */
	private HttpResp compangIDResp = null;

	public TRegister_Info(Context context, Handler mHandler) {
		super(context);
		this.mContext = context;
		this.mHandler = mHandler;
		init();
	}

	private void init() {
		// The cast requires the context to be an Activity. The layout is inflated with no parent
		// and then added to this view.
		layout = (LinearLayout) ((Activity) mContext).getLayoutInflater()
				.inflate(R.layout.register_info, null);
		this.addView(layout);

		userName = (EditText) layout.findViewById(R.id.editText1);
		userAdd = (EditText) layout.findViewById(R.id.editText2);
		userCarNum = (EditText) layout.findViewById(R.id.editText4);
		userCard = (EditText) layout.findViewById(R.id.editText5);
		nextBtn = (Button) layout.findViewById(R.id.button2);

		headImg = (ImageView) layout.findViewById(R.id.imageView1);
		comSpinner = (Spinner) layout.findViewById(R.id.editText3);
		// With the spinner hidden, the submit path takes the company from the plate check reply
		// rather than from a user choice.
		comSpinner.setVisibility(View.GONE);

		comSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A position maps to the same index in companyLists, because getCom builds
						// the spinner names in list order.
						companyID = companyLists.get(position).getEpId();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		nextBtn.setOnClickListener(this);
		headImg.setOnClickListener(this);

	}

	/**
	 * Fetches the company list for CurrentStatus.driverPhone on a worker thread. Then, on the UI
	 * thread, it picks the first company as the default and fills the spinner with company names.
	 */
	private void getCom() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				String s1 = HttpUtils.doPost(HttpTaxiUrl.CHECK_CPH,
						"cph=" + "123456");

				String str = HttpUtils.doPost(HttpTaxiUrl.GETCOMPANY, "phone="
						+ CurrentStatus.driverPhone);

				Log.e("Info", s1 + "<<<<<<<<<");

				companyLists = ResolveJson.parseCompanyList(str);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// get(0) on an empty list throws. The exception is caught, so companyID keeps its
				// previous value.
				try {
					companyID = companyLists.get(0).getEpId();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Names are copied in list order, so spinner position i shows companyLists entry
				// i.
				String[] string = new String[companyLists.size()];

				for (int i = 0; i < companyLists.size(); i++) {
					string[i] = companyLists.get(i).getEpName();
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, android.R.layout.simple_spinner_item, string);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 将adapter 添加到spinner中
				comSpinner.setAdapter(adapter);
			}

		}.execute();
	}

	/**
	 * Fields are checked in order, and only the first empty one is reported. For example, if the
	 * name is filled but the address is empty, only the address toast appears and nothing is sent.
	 */
	private void getCompanyID() {
		if (userName.getText().toString() == null
				|| userName.getText().toString().equals("")) {
			Toast.makeText(mContext, "姓名不能为空!", Toast.LENGTH_SHORT).show();
		} else if (userAdd.getText().toString() == null
				|| userAdd.getText().toString().equals("")) {
			Toast.makeText(mContext, "地址不能为空!", Toast.LENGTH_SHORT).show();
		} else if (userCarNum.getText().toString() == null
				|| userCarNum.getText().toString().equals("")) {
			Toast.makeText(mContext, "车牌号不能为空!", Toast.LENGTH_SHORT).show();
		} else if (userCard.getText().toString() == null
				|| userCard.getText().toString().equals("")) {
			Toast.makeText(mContext, "监督卡不能为空!", Toast.LENGTH_SHORT).show();
		} else {

			Toast.makeText(mContext, "正在提交...", Toast.LENGTH_SHORT).show();

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					String s = HttpUtils.doPost(HttpTaxiUrl.CHECK_CPH, "cph="
							+ userCarNum.getText().toString());

					Log.e("TRegister_Info", s + "<<<<<<<<<<");

					// The reply is parsed with parseLoginResp, which supplies the flag, jsonStr
					// and epid read below.
					compangIDResp = ResolveJson.parseLoginResp(s);

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// A null flag shows a failure toast, and "false" shows the server's text. Only
					// "true" moves on; any other flag value does nothing.
					if (compangIDResp.getFlag() == null) {
						Toast.makeText(mContext, "验证车牌号码失败!",
								Toast.LENGTH_SHORT).show();
					} else if (compangIDResp.getFlag().equals("false")) {
						Toast.makeText(mContext, String.valueOf(compangIDResp.getJsonStr()),
								Toast.LENGTH_SHORT).show();
					} else if (compangIDResp.getFlag().equals("true")) {
						companyID = compangIDResp.getEpid();
						// submitInfo reads companyID, so the epid must be stored first.
						submitInfo();
					}
				}

			}.execute();

		}
	}

	private void submitInfo() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// The form body lists phone, name, address, enterpriseId, czcNum and jianduka, in
				// that order, each joined with "&".
				String content = "phone=" + CurrentStatus.driverPhone + "&name="
						+ userName.getText().toString() + "&address="
						+ userAdd.getText().toString() + "&enterpriseId="
						+ companyID + "&czcNum="
						+ userCarNum.getText().toString() + "&jianduka="
						+ userCard.getText().toString();

				String str = HttpUtils
						.doPost(HttpTaxiUrl.SETDRIVERINFO, content);

				httpResp = ResolveJson.parseLoginResp(str);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					// The null check comes first, so getFlag is only called on a parsed reply.
					if (httpResp != null && httpResp.getFlag().equals("true")) {

						// SETDATA tells the owning activity to advance past this step.
						mHandler.sendEmptyMessage(TRegisteredActivity.SETDATA);

					} else {
						Toast.makeText(mContext, httpResp.getJsonStr(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	// Receives the path of the picked head image, shows it and uploads it
	public Handler imageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Helper.HEADIMG:
				// The picked file's path arrives in the message bundle under "path".
				String path = msg.getData().getString("path");

				headImg.setImageBitmap(BitmapFactory.decodeFile(path));

				// The upload is given the path, the type "head" and the context.
				new UploadImageDao().execute(path, "head", mContext);

				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			getCompanyID();
			break;
		case R.id.imageView1:
			// HEADIMG is the same code that imageHandler switches on when the chosen image comes
			// back.
			Helper.selectPic(mContext, Helper.HEADIMG);
			break;
		}
	}
}
