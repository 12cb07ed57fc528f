/*
 * Shows the driver settings screen. init looks up the views and registers this activity as the
 * click listener for the back button and six menu rows. onClick maps each view id either to finish
 * or to starting the matching activity. The navigation switch starts from ConstanTaxi.isDH, and on
 * each change it shows a toast, updates that static field and calls ConstanTaxi.saveDH. The
 * version label shows the package versionName in parentheses.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belterix.common.SwitchButton;
import com.belterix.taxi.data.ConstanTaxi;

public class TSettingActivity extends Activity implements View.OnClickListener {

    /*************************** 设置界面 *************************************/
    private Context mContext = this;
    private TextView back = null;
    private TextView version = null;
    private RelativeLayout changePW = null;
    private RelativeLayout driverInfo = null;
    private RelativeLayout lsOrder = null; // 历史订单
    private RelativeLayout unfinishOrder = null;// 未完成订单
    private RelativeLayout cashMonery = null; // 提现
    private RelativeLayout bindCard = null; // 绑定银行卡
    private SwitchButton isDH = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_setting);
        init();
    }

    private void init() {
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        isDH = (SwitchButton) findViewById(R.id.isDH);
        // The switch's starting position comes from the in-memory flag ConstanTaxi.isDH.
        isDH.setChecked(ConstanTaxi.isDH);
        isDH.setOnCheckedChangeListener(new SwitchButton.OnSwitchButtonChecked() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                if (isChecked) {
                    Toast.makeText(mContext, "默认提示导航!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "默认不提示导航!", Toast.LENGTH_SHORT).show();
                }
                // Both the static flag and the saved value are updated, so other code reading
                // ConstanTaxi.isDH sees the change at once.
                ConstanTaxi.isDH = isChecked;
                ConstanTaxi.saveDH(isChecked);
            }
        });
        version = (TextView) findViewById(R.id.version);
        // For example, versionName "1.2" shows "(1.2)". A null or empty name shows "(  )". If the
        // lookup fails, the label shows "()".
        version.setText("(" + getAppVersionName(mContext) + ")");
        changePW = (RelativeLayout) findViewById(R.id.changPW);
        changePW.setOnClickListener(this);
        driverInfo = (RelativeLayout) findViewById(R.id.driver_info);
        driverInfo.setOnClickListener(this);
        lsOrder = (RelativeLayout) findViewById(R.id.lsOrder);
        lsOrder.setOnClickListener(this);
        unfinishOrder = (RelativeLayout) findViewById(R.id.UnFinishOrder);
        unfinishOrder.setOnClickListener(this);
        cashMonery = (RelativeLayout) findViewById(R.id.cashMonery);
        cashMonery.setOnClickListener(this);
        bindCard = (RelativeLayout) findViewById(R.id.bindCard);
        bindCard.setOnClickListener(this);

    }

    /**
     * 获取当前版本的名称
     */
    public String getAppVersionName(Context mContext) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName returns two spaces. If getPackageInfo throws, the catch
            // logs the error and the initial empty string is returned.
            if (versionName == null || versionName.length() <= 0) {
                return "  ";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // A single Intent is created for every click, but only the navigation cases give it a
        // target class. Back finishes without using it, and ids not listed here do nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.driver_info: //司机个人信息
                intent.setClass(mContext, TDriverInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.changPW: // 修改密码
                intent.setClass(mContext, TChangePWActivity.class);
                startActivity(intent);
                break;
            case R.id.UnFinishOrder: //未完成订单
                intent.setClass(mContext, TUnfinishOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.lsOrder: // 历史订单
                intent.setClass(mContext, TLsOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.cashMonery: //提现
                intent.setClass(mContext, TCashMoneryActivity.class);
                startActivity(intent);
                break;
            case R.id.bindCard: //绑定银行卡
                intent.setClass(mContext, TBindCardActivity.class);
                startActivity(intent);
                break;
        }
    }
}
