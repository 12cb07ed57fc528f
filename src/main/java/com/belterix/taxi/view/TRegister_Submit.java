/*
 * Builds the driver registration step where four document photos are picked and the registration
 * is then submitted for review. A grid shows one cell per entry of RegisterStr. Tapping a cell's
 * image asks Helper.selectPic for a picture with the request code at the same index in idS. The
 * result arrives in imageHandler, which records the path in pathS under that index, starts an
 * upload tagged for that document and refreshes the grid so getView decodes the picked file. The
 * submit button posts the driver's phone on a background task and, when the response flag is true,
 * finishes the hosting Activity.
 */
package com.belterix.taxi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belterix.common.Log;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.helper.Helper;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;
import com.belterix.taxi.http.UploadImageDao;

import java.util.HashMap;

/**
 * 
 * 功能描述:注册审核提交
 */
public class TRegister_Submit extends RelativeLayout implements View.OnClickListener {
	private GridViewAdapter adapter = null;
	private Context mContext = null;
	private LinearLayout layout = null;
	private GridView mGridView = null;
	/**
	 * Grid labels; the array length sets the cell count, and each index matches the request code
	 * at the same index in idS and the pathS key that imageHandler writes.
	 */
	private final String[] RegisterStr = { "驾驶证", "行驶证", "监督卡", "人车合影" };
	private Handler mHandler = null;
	private Button submitBtn = null;

	// 选择图片的请求码, 与imageHandler中的消息一一对应
	private Integer[] idS = { Helper.JSZIMG, Helper.XSZIMG, Helper.JDKIMG, Helper.RCIMG };
	/**
	 * Picked file path per grid index 0 to 3; getView reads it, so an index with no entry keeps
	 * the layout's default image.
	 */
	private HashMap<Integer, String> pathS = new HashMap<Integer, String>();

	/**
	 * 
	 * 构造方法:
	 * 
	 * @param context
	 */
	public TRegister_Submit(Context context, Handler mHandler) {
		super(context);
		mContext = context;
		this.mHandler = mHandler;
		init();
	}

	private void init() {
		// The context must be an Activity, since its layout inflater is used here and in getView;
		// any other Context fails the cast.
		layout = (LinearLayout) ((Activity) mContext).getLayoutInflater()
				.inflate(R.layout.register_submit, null);
		addView(layout);

		submitBtn = (Button) layout.findViewById(R.id.button2);
		submitBtn.setOnClickListener(this);

		mGridView = (GridView) layout.findViewById(R.id.gridView1);
		adapter = new GridViewAdapter();
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			submit();
			break;
		}
	}

	private void submit() {

		Toast.makeText(mContext, "正在提交...", Toast.LENGTH_SHORT).show();

		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread; the parsed response is stored in the httpResp field,
				// which onPostExecute then reads on the main thread.
				String str = HttpUtils.doPost(HttpTaxiUrl.SUBMIT, "phone="
						+ CurrentStatus.driverPhone);
				Log.e("123", str);
				httpResp = ResolveJson.parseLoginResp(str);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					// Only a flag of exactly "true" counts as success; any other flag shows the
					// raw response text instead.
					if (httpResp != null
							&& httpResp.getFlag().equals("true")) {
						((Activity) mContext).finish();
						Toast.makeText(mContext, "已提交审核,请耐心等待!",
								Toast.LENGTH_SHORT).show();
					} else {
						// If httpResp is null, this line throws, so the catch block shows the
						// retry message instead.
						Toast.makeText(mContext, String.valueOf(httpResp.getJsonStr()),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "提交失败,请重新提交!",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

		};
		asyncTask.execute();

	}

	/**
	 * Shared by every submit task; each click of the submit button starts a new task that
	 * overwrites it.
	 */
	private HttpResp httpResp = null;

	class GridViewAdapter extends BaseAdapter {
		private int i = -1;
		private String path = null;

		@Override
		public int getCount() {
			return RegisterStr.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		private void setItem(int i, String path) {
			this.i = i;
			this.path = path;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = (LinearLayout) ((Activity) mContext)
					.getLayoutInflater().inflate(R.layout.register_image_item,
							null);
			TextView tv = (TextView) layout.findViewById(R.id.textView1);
			tv.setText(RegisterStr[position]);

			ImageView view = (ImageView) layout.findViewById(R.id.imageView1);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The result comes back through imageHandler with msg.what equal to this request
					// code.
					Helper.selectPic(mContext, idS[position]);
				}
			});
			try {
				// Keyed by grid position, the same index imageHandler uses, so a picked image
				// shows once notifyDataSetChanged redraws the cell.
				String path = pathS.get(position);
				if (path != null) {
					// decodeFile returns null for a file it cannot decode, which clears the image;
					// an OutOfMemoryError from a large photo is swallowed, so the cell simply
					// stays without the picture.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					view.setImageBitmap(bitmap);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError er) {

			}

			return layout;
		}
	}

	public Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String path = msg.getData().getString("path");
			// Each case stores the path at its grid index, uploads it with a short document tag
			// and records it in the adapter; an unknown what value changes nothing but still
			// refreshes the grid.
			switch (msg.what) {
			case Helper.JSZIMG:
				pathS.put(0, path);
				new UploadImageDao().execute(path, "jsz", mContext);
				adapter.setItem(0, path);
				break;
			case Helper.XSZIMG:
				pathS.put(1, path);
				new UploadImageDao().execute(path, "xsz", mContext);
				adapter.setItem(1, path);
				break;
			case Helper.JDKIMG:
				pathS.put(2, path);
				new UploadImageDao().execute(path, "jdk", mContext);
				adapter.setItem(2, path);
				break;
			case Helper.RCIMG:
				pathS.put(3, path);
				new UploadImageDao().execute(path, "rchy", mContext);
				adapter.setItem(3, path);
				break;
			}
			adapter.notifyDataSetChanged();
		};
	};
}
