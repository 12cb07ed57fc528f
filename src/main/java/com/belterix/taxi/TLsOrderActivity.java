/*
 * Shows the driver's past orders in a list and fetches them page by page from the server. onCreate
 * binds OrderAdapter to the shared OrderList and asks for page 1. Each time scrolling stops with
 * the last row visible, pageNumber is raised and the next page is posted on a background task. The
 * reply is parsed into OrderList on the main thread and the adapter is refreshed, so rows pile up
 * in the order the pages arrive.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belterix.taxi.data.OrderAdapter;
import com.belterix.taxi.data.YuYueOrder;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

import java.util.ArrayList;

/**
 * 历史订单界面：the driver's past orders, one page at a time as the list scrolls.
 */
public class TLsOrderActivity extends Activity implements View.OnClickListener {

    private ListView mListview = null;
    private TextView back = null;
    private ArrayList<YuYueOrder> OrderList = new ArrayList<YuYueOrder>();
    private OrderAdapter adapter = null;
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_lsorder);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        mListview = (ListView) findViewById(R.id.listView1);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到最后一行时加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // pageNumber is raised before the request is sent, so each stop at the last
                    // row asks for a new page number, whatever the previous reply held.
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
        getData(pageNumber);
    }

    private void getData(final int page) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread because doPost blocks; a null result means the server
                // could not be reached or did not answer 200.
                return HttpUtils.doPost(HttpTaxiUrl.ORDER_LIST, "pageNumber=" + page);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // dz/list 直接返回订单数组 (同 TMainLayout), 追加到 OrderList
                new YuYueOrder().parseJson(result, OrderList);
                // OrderList is changed only here on the main thread, just before the adapter is
                // told, so the list and the adapter stay in step.
                adapter.notifyDataSetChanged();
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
