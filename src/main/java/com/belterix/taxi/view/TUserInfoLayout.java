/*
 * Shows the driver's profile panel: name, score, star rating and order count from
 * CurrentStatus.driver_Info, plus a balance fetched from the server. The balance and order count
 * are fetched once when the panel is built and then every minute. A Timer posts REFRESH to a
 * Handler that runs getOrderInfo, until cancelTiming stops it. Taps on more and back go to the
 * host handler given to the constructor, and taps on balance, reservation orders, history orders
 * and the avatar each open their own Activity.
 */
package com.belterix.taxi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;
import com.belterix.taxi.TMainActivity;
import com.belterix.taxi.TCashMoneryActivity;
import com.belterix.taxi.TDriverInfoActivity;
import com.belterix.taxi.TLsOrderActivity;
import com.belterix.taxi.TUnfinishOrderActivity;
import com.belterix.taxi.data.MoneySum;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TUserInfoLayout extends RelativeLayout implements
		android.view.View.OnClickListener {
	/**
	 * 返回键
	 */
	private TextView back = null;
	/**
	 * 个人星级
	 */
	private TextView startLevel = null;
	/**
	 * 司机姓名
	 */
	private TextView userName = null;
	/**
	 * 个人星级显示区域
	 */
	private RatingBar mRatingBar = null;
	/**
	 * 个人任务总数 好评率
	 */
	private TextView taskSum = null;
	private TextView rate = null;
	/**
	 * 个人余额显示区域
	 */
	private TextView money = null;
	/**
	 * 查看更多 箭头显示区域
	 */
	private TextView more = null;
	/**
	 * 余额显示区域
	 */
	private RelativeLayout balance = null;

	private RelativeLayout rl = null;
	/**
	 * 预约单显示形式
	 */
	private ImageView yyOrder = null;
	/**
	 * 历史单显示区域
	 */
	private ImageView lsOrder = null;

	/**
	 * 司机头像
	 */
	private ImageView head = null;
	private Context mContext = null;
	private Handler mHandler = null;

	private final int REFRESH = 1;

	public TUserInfoLayout(Context context, Handler mHandler) {
		super(context);
		mContext = context;
		this.mHandler = mHandler;
		init();
	}

	private void init() {

		// The context must be an Activity, since its layout inflater is used; any other Context
		// fails the cast.
		rl = (RelativeLayout) ((Activity) mContext).getLayoutInflater()
				.inflate(R.layout.activity_t_userinfo, null);

		addView(rl);
		
		userName = (TextView) rl.findViewById(R.id.username);

		startLevel = (TextView) rl.findViewById(R.id.startlevelTxt);
		mRatingBar = (RatingBar) rl.findViewById(R.id.ratingBar1);

		back = (TextView) rl.findViewById(R.id.back);
		back.setOnClickListener(this);

		taskSum = (TextView) rl.findViewById(R.id.tasksum);
		rate = (TextView) rl.findViewById(R.id.rate);
		head = (ImageView) rl.findViewById(R.id.imageView1);
		head.setOnClickListener(this);
		balance = (RelativeLayout) rl.findViewById(R.id.relativeLayout1);
		balance.setOnClickListener(this);
		yyOrder = (ImageView) rl.findViewById(R.id.imageView2);
		yyOrder.setOnClickListener(this);
		lsOrder = (ImageView) rl.findViewById(R.id.imageView3);
		lsOrder.setOnClickListener(this);

		money = (TextView) rl.findViewById(R.id.money);

		userName.setText(CurrentStatus.driver_Info.getName());
		startLevel.setText(CurrentStatus.driver_Info.getScore());
		// Initial count only; each successful refresh replaces it with the server's total.
		taskSum.setText("共" + CurrentStatus.driver_Info.getCount() + "单");

		mRatingBar.setNumStars(5);

		try {
			// Score is divided by evaluation count using integer division, so 17 and 4 give 4,
			// shown as 4.0 of 5 stars. A zero count or non-numeric text throws and is caught,
			// leaving the bar at its default.
			mRatingBar.setRating(Float.parseFloat(new Integer(
					CurrentStatus.driver_Info.getScore())
					/ new Integer(CurrentStatus.driver_Info.getPjCount()) + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		more = (TextView) rl.findViewById(R.id.more);

		more.setOnClickListener(this);
		getOrderInfo();
		timing();
	}

	/**
	 * Created on the thread that constructs this view, so getOrderInfo runs there rather than on
	 * the Timer's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				getOrderInfo();
				break;
			}
		};
	};
	private Timer timer = null;
	private TimerTask task = null;

	/**
	 * 每分钟发送一次刷新消息, 重新获取余额与订单数
	 */
	private void timing() {
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = REFRESH;
				handler.sendMessage(message);
			}
		};
		// A daemon timer, so it does not keep the process alive; the first refresh fires 60 s
		// after construction, then every 60 s.
		timer = new Timer(true);
		timer.schedule(task, 60000, 60000);
	}

	/**
	 * Stops the refresh of timing(); TMainActivity calls it when it is destroyed.
	 */
	public void cancelTiming() {
		// A cancelled Timer cannot be scheduled again, so the refresh stays off for this instance.
		timer.cancel();
	}

	public void getOrderInfo() {
		AsyncTask<Void, Void, MoneySum> asyncTask = new AsyncTask<Void, Void, MoneySum>() {

			@Override
			protected MoneySum doInBackground(Void... params) {
				MoneySum moneySum = new MoneySum();
				// Posts an empty body; the MoneySum is returned whether or not the request
				// succeeded.
				moneySum.parseLJson(HttpUtils.doPost(HttpTaxiUrl.MONEY_NUM,
						""));
				return moneySum;
			}

			@Override
			protected void onPostExecute(MoneySum result) {
				super.onPostExecute(result);
				// result is never null here, because doInBackground always returns a new object. A
				// flag other than "true" puts the raw response text into the balance field and
				// leaves the order count unchanged.
				if (result != null && !result.equals("")) {
					if (result.getFlag() != null
							&& result.getFlag().equals("true")) {
						money.setText(new StringBuilder(result.getMoney() + "")
								.append("元").toString());
						taskSum.setText("共" + result.getTotalOrder() + "单");
					} else {
						money.setText(result.getJsonStr());
					}
				}
			}
		};
		asyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:// 跳转界面
			// USERMORE and USERMAIN are handled by the host handler passed to the constructor.
			mHandler.sendEmptyMessage(TMainActivity.USERMORE);
			break;
		case R.id.back:
			mHandler.sendEmptyMessage(TMainActivity.USERMAIN);
			break;
		case R.id.relativeLayout1:// 余额区域
			Intent intent = new Intent(mContext, TCashMoneryActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.imageView2:// 预约单
			Intent intent2 = new Intent(mContext, TUnfinishOrderActivity.class);
			mContext.startActivity(intent2);
			break;
		case R.id.imageView3:// 历史单
			Intent intent1 = new Intent(mContext, TLsOrderActivity.class);
			mContext.startActivity(intent1);
			break;
		case R.id.imageView1:// 头像
			Intent intent3 = new Intent(mContext, TDriverInfoActivity.class);
			mContext.startActivity(intent3);
			break;
		}
	}
}
