/*
 * Driver profile screen. On create it builds an image loader, binds the views and requests the
 * driver's info. When the reply's flag is "true", the embedded driver JSON is parsed into
 * driver_Info, and each value is appended to its label with two tabs. The avatar is then loaded
 * and a four-cell grid adapter is attached, whose cells load the document images by path. Any
 * other flag toasts the server's message.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belterix.struct.Driver_Info;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.http.AsyncImgLoader;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

/**
 * 司机信息界面
 * 
 * 
 */
public class TDriverInfoActivity extends Activity implements OnClickListener {

	private Context mContext = this;// 保存上下文
	private TextView back = null;// 返回按钮
	private TextView name = null;//姓名
	private TextView add = null;//地址
	private TextView jdk = null;//监督卡号
	private TextView phone = null;//电话
	private TextView carNum = null;//出租车号
	private TextView epName = null;//公司名
	private ImageView head = null;//头像
	/**
	 * Gets its adapter only after a successful reply, so the grid stays empty until then.
	 */
	private GridView mGridView = null;// 网格
	private GridViewAdapter adapter = null;// 适配器
	/**
	 * A new instance is created on each request; the adapter reads its image paths.
	 */
	private Driver_Info driver_Info = null;// 司机信息类
	private HttpResp httpResp = null;
	/**
	 * Shared by the avatar and every grid cell, so all images are fetched through it.
	 */
	private AsyncImgLoader mImgLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		mImgLoader = new AsyncImgLoader(mContext);
		setContentView(R.layout.activity_t_driverinfo);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		name = (TextView)findViewById(R.id.name);
		add = (TextView)findViewById(R.id.add);
		jdk = (TextView)findViewById(R.id.jdk);
		phone = (TextView)findViewById(R.id.phone);
		carNum = (TextView)findViewById(R.id.carNum);
		head = (ImageView)findViewById(R.id.head);
		mGridView = (GridView) findViewById(R.id.gridView1);
		epName = (TextView)findViewById(R.id.epName);
		getDriverInfo();
	}
	
	/**
	 * 获取司机信息
	 */
	private void getDriverInfo(){
		driver_Info = new Driver_Info();
		// Replaced by the parsed reply in onPostExecute.
		httpResp = new HttpResp();
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String str = HttpUtils.doPost(HttpTaxiUrl.GET_INFO, "");
				return str;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				httpResp = ResolveJson.parseDriverInfoResp(result);
				// The flag is compared with equals, so this line needs parseDriverInfoResp to have
				// set a flag.
				if(httpResp.getFlag().equals("true")){
					// The driver object is wrapped in brackets so that parseJson gets a
					// one-element JSON array.
					driver_Info.parseJson("[" + httpResp.getDriverInfo() + "]");
					name.setText(name.getText().toString() + "\t\t" + driver_Info.getName());
					add.setText(add.getText().toString() + "\t\t" + driver_Info.getAddress());
					jdk.setText(jdk.getText().toString() + "\t\t" + driver_Info.getJianduka());
					phone.setText(phone.getText().toString() + "\t\t" + driver_Info.getPhone());
					carNum.setText(carNum.getText().toString() + "\t\t" + driver_Info.getCzcNum());
					epName.setText(epName.getText().toString() + "\t\t" + driver_Info.getEpName());
					// Each image URL is the IMGLOADER prefix followed by the path from the driver
					// data.
					mImgLoader.loadBitmap(HttpTaxiUrl.IMGLOADER + driver_Info.getHead(),head);
					// Attached only after driver_Info is filled, so every cell has a path to load.
					adapter = new GridViewAdapter();
					mGridView.setAdapter(adapter);
				} else{
					Toast.makeText(mContext, httpResp.getJsonStr(), Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}
	
	// 注册图片显示数据适配器
	class GridViewAdapter extends BaseAdapter {
		/**
		 * The captions mean driver's licence, vehicle licence, supervision card and photo of
		 * driver with car. Each caption's index must match the case in getView that picks getJsz,
		 * getXsz, getJdk or getRchy.
		 */
		private final String[] RegisterStr = { "驾驶证", "行驶证", "监督卡", "人车合影" };

		@Override
		public int getCount() {
			return RegisterStr.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the grid needs no item object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh layout on every call, so each call also starts a new image load for
			// that cell.
			LinearLayout layout = (LinearLayout) ((Activity) mContext)
					.getLayoutInflater().inflate(R.layout.register_image_item,
							null);
			TextView tv = (TextView) layout.findViewById(R.id.textView1);
			tv.setText(RegisterStr[position]);
			ImageView view = (ImageView) layout.findViewById(R.id.imageView1);
			// When driver_Info is null, the cell shows only its caption.
			if(driver_Info != null){
				switch(position){
				case 0:
					mImgLoader.loadBitmap(HttpTaxiUrl.IMGLOADER + driver_Info.getJsz(), view);
					break;
				case 1:
					mImgLoader.loadBitmap(HttpTaxiUrl.IMGLOADER + driver_Info.getXsz(), view);
					break;
				case 2:
					mImgLoader.loadBitmap(HttpTaxiUrl.IMGLOADER + driver_Info.getJdk(), view);
					break;
				case 3:
					mImgLoader.loadBitmap(HttpTaxiUrl.IMGLOADER + driver_Info.getRchy(), view);
					break;
				}
			}
			return layout;
		}
	}
}
