/*
 * Builds the driver's main screen: it inflates the layout, shows today's date, and loads the first
 * page of orders plus today's order count and earnings, then reloads them every minute. A daemon
 * Timer posts REFRESH to a Handler created on the thread that builds this view. That Handler calls
 * getOrderInfo, which fetches both pieces of data in an AsyncTask and updates the views in
 * onPostExecute. Tapping the avatar forwards TMainActivity.USERINFO to the owner's Handler. The
 * owner must call cancelTiming to stop the refresh.
 */
package com.belterix.taxi.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belterix.taxi.R;
import com.belterix.taxi.TMainActivity;
import com.belterix.taxi.data.OrderInfo;
import com.belterix.taxi.data.YuYueOrder;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TMainLayout extends RelativeLayout implements OnClickListener {

	private ImageView userInfo = null;//用户头像--个人信息
	private TextView taskSum = null;//今日单数
	private TextView mode = null;//模式
	private TextView stream = null;//今日流水
	private TextView date = null;//今日日期
	
	private RelativeLayout rl = null;
	private Context mContext = null;
	private Handler mHandler = null;
	private OrderInfo orderInfo = null;
	private ListView mListView = null;
	private TMainOrderAdapter adapter = null;
	private final int REFRESH = 0x01;
	
	public TMainLayout(Context context , Handler mHandler){
		super(context);
		this.mContext = context;
		this.mHandler = mHandler;
		init();
	}
	private void init(){
		// The Context must be an Activity, because its inflater is used; any other Context throws
		// ClassCastException here.
		rl = (RelativeLayout)((Activity)mContext).getLayoutInflater().inflate(R.layout.activity_t_main, null);
		this.addView(rl);
		OrderList = new ArrayList<YuYueOrder>();
		date = (TextView)rl.findViewById(R.id.date);
		// The pattern gives the full month name, the day and the weekday name in the default
		// locale, and it is set once, so the date shown does not change after midnight.
		date.setText(new SimpleDateFormat("MMMM-dd  EEEE").format(new Date()));
		taskSum = (TextView)rl.findViewById(R.id.tasksum);
		mode = (TextView)rl.findViewById(R.id.mode);
		stream = (TextView)rl.findViewById(R.id.stream);
		userInfo = (ImageView)rl.findViewById(R.id.userinfo);
		userInfo.setOnClickListener(this);
		// This searches this view's own children, which works because rl was added just before.
		mListView = (ListView) findViewById(R.id.listView1);
		getOrderInfo();
		timing();
	}
	
	/**
	 * Field initializers run before the constructor body, so this Handler already exists when
	 * init() starts the timer.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case REFRESH:
					getOrderInfo();
					break;
			}
		}
	};
	
	private Timer timer = null;
	private TimerTask task = null;
	
	private void timing(){
		task = new TimerTask() {  
            @Override  
             public void run() {  
                Message message = new Message();      
                message.what = REFRESH;      
                handler.sendMessage(message);   
             }  
        };  
        // The timer thread is a daemon; it first fires after 60 seconds and then every 60 seconds.
        // Its task only sends a message, because views may be touched only on the Handler's
        // thread.
        timer = new Timer(true);
        timer.schedule(task, 60 * 1000L, 60 * 1000L);     
	}	
	
	/** Stops the refresh of timing(); TMainActivity calls it when it is destroyed. */
	public void cancelTiming(){
		// Cancelling stops future runs, but a REFRESH message already queued will still call
		// getOrderInfo once.
		timer.cancel();
	}
	
	private ArrayList<YuYueOrder> OrderList = null;
	private String orderStr = null;
	public void getOrderInfo(){
		// Each call makes a new list and adapter, so the old rows vanish at once and stay empty
		// until the response is parsed.
		OrderList = new ArrayList<YuYueOrder>();
		adapter = new TMainOrderAdapter(OrderList, mContext);
		mListView.setAdapter(adapter);
		
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				// Both requests run one after the other on the background thread. Only page 1 of
				// the order list is fetched. orderStr is written here and read in onPostExecute,
				// which AsyncTask runs after this method completes.
				result = HttpUtils.doPost(HttpTaxiUrl.ORDER_MONEY, "");
				orderStr = HttpUtils.doPost(HttpTaxiUrl.ORDER_LIST, "pageNumber="+1);
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				YuYueOrder yueOrder = new YuYueOrder();
				// A null or empty list response leaves the fresh, empty list on screen.
				if(orderStr != null && orderStr.length() > 0){
					OrderList.clear();
					OrderList = yueOrder.parseJson(orderStr, OrderList);
					adapter.notifyDataSetChanged();
				}
				// When the money response is null or empty, the count and earnings texts keep
				// their previous values.
				if(result !=null && !result.equals("")){
					orderInfo =	OrderInfo.parsejson(result);
					taskSum.setText("今日单数:" + orderInfo.getCountOrder());
					stream.setText("今日流水:" + orderInfo.getSumMoney());	
				}
			}
		}.execute(new Void[0]);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.userinfo:
				mHandler.sendEmptyMessage(TMainActivity.USERINFO);			
				break;
		}
	}
}
