/*
 * Lists unfinished booked orders with paging. onStart clears the list and loads page 1, and
 * stopping a scroll at the last row requests the next page. Each page is fetched by an AsyncTask
 * POST to YUYUE_LIST, and the parsed result is fed into OrderList, which the adapter displays.
 * Tapping a row copies that order's start point, end point, order id and passenger fields into a
 * NotifyDriverStruct of type 2 and opens TTaskInfoActivity with it. onStart also sends driver
 * status 2 when ConstanTaxi.isBusy is false.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belterix.ptt.SendRealize;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.Driver_Struct;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.taxi.data.ConstanTaxi;
import com.belterix.taxi.data.OrderAdapter;
import com.belterix.taxi.data.UnfinishOrder;
import com.belterix.taxi.data.YuYueOrder;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

import java.util.ArrayList;

public class TUnfinishOrderActivity extends Activity implements View.OnClickListener {

    /**
     * 未完成订单界面
     */
    private ListView mListview = null;
    private TextView back = null;
    private Context mContext = this;
    private UnfinishOrder unfinishOrder = null;
    private ArrayList<YuYueOrder> OrderList = null;
    private OrderAdapter adapter = null;
    /**
     * Holds the page to request next. onStart resets it to 1 and the scroll listener increases it.
     */
    private int pageNumber = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_t_unfinish_order);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        OrderList = new ArrayList<YuYueOrder>();
        mListview = (ListView) findViewById(R.id.listView1);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                NotifyDriverStruct driverStruct = new NotifyDriverStruct();
                // position indexes OrderList directly, so the adapter's rows must stay in the same
                // order as OrderList.
                driverStruct.setEnd_lg(OrderList.get(position).getMudi_lg()); // 预约订单的目的地经度，纬度
                driverStruct.setEnd_lt(OrderList.get(position).getMudi_lt());
                driverStruct.setEnd_Site(OrderList.get(position).getMudidi());
                driverStruct.setOrder(OrderList.get(position).getOrder());
                driverStruct.setType((byte) 2); //任务类型是 预约订单
                // 乘客信息
                driverStruct.setPassenger(OrderList.get(position).getPassenger_phone());
                driverStruct.setPassenger_MsId(OrderList.get(position).getPassenger_msid());

                driverStruct.setStart_lg(OrderList.get(position).getChufa_lg());
                driverStruct.setStart_lt(OrderList.get(position).getChufa_lt());
                driverStruct.setStart_Site(OrderList.get(position).getChufadi());
                unFinishOrder(driverStruct);
            }
        });

        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This fires only when scrolling stops with the last row visible. For example,
                // with 10 rows the last visible position is 9 and getCount() - 1 is 9, so page 2
                // is requested. pageNumber increases on each such stop.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    Log.e("123", "加载更多功能的代码  <<<<<<<<");
                    pageNumber = pageNumber + 1;
                    getData(pageNumber);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        adapter = new OrderAdapter(OrderList, this);
        mListview.setAdapter(adapter);
    }


    private void changeStatus(int status) {
        Driver_Struct driverstruct = new Driver_Struct();
        driverstruct.setStatus((byte) status);
        // The status is reported under the current driver's phone number taken from
        // CurrentStatus.driver_Info.
        driverstruct.setDriver(CurrentStatus.driver_Info.getPhone());
        SendRealize.sendDriverStatus(driverstruct);

    }

    protected void onStart() {
        super.onStart();
        OrderList.clear(); //添加未完成之前清除数组
        // The assignment inside the call resets the paging counter and requests page 1 in one
        // step. Because the list is cleared first, returning to this screen reloads from the first
        // page.
        getData(pageNumber = 1);
        if (!ConstanTaxi.isBusy)
            changeStatus(2);// 切换在线状态
    }

    /**
     * 订单处理
     */
    private void unFinishOrder(NotifyDriverStruct driverStruct) {
        Intent intent = new Intent(mContext, TTaskInfoActivity.class);
        Bundle bundle = new Bundle();
        // The whole struct is passed as a Serializable under the key "values".
        bundle.putSerializable("values", driverStruct);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void getData(int pageNumber) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                // Here pageNumber is the method parameter, not the field, so the body carries the
                // page this call was given, e.g. "pageNumber=3".
                String param = "pageNumber=" + pageNumber;
                // This runs on a background thread. The returned string is handed to onPostExecute
                // on the UI thread, where the adapter is updated.
                result = HttpUtils.doPost(HttpTaxiUrl.YUYUE_LIST, param);
                Log.e("TUnfinishOrderActivity", "" + result);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                unfinishOrder = new UnfinishOrder();
                unfinishOrder.paraseJson(result);
                if (unfinishOrder != null) {
                    // Rows are taken from the response only when its flag is the string "true".
                    // Otherwise the list is left unchanged.
                    if (unfinishOrder.getFlag().equals("true")) {
                        YuYueOrder yueOrder = new YuYueOrder();
                        // The current list is passed to parseJson and the returned list replaces
                        // OrderList. notifyDataSetChanged then redraws the ListView.
                        OrderList = yueOrder.parseJson(unfinishOrder.getDzList(), OrderList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }
}
