/*
 * Runs a four-step registration wizard. A disabled GridView shows the step numbers and labels with
 * one step highlighted, and a ViewPager holds the four step pages. Each page receives the
 * activity's Handler, and sending SETPWD, SETINFO or SETDATA to that Handler moves the highlight
 * and the visible page together. An int extra "item" in the launching intent can open the wizard
 * directly at the third or fourth step. Picked images come back through onActivityResult, which
 * first crops the saved file and then passes its path to the info or submit page's own handler.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belterix.db.Constant;
import com.belterix.db.Table_Name;
import com.belterix.taxi.helper.Helper;
import com.belterix.taxi.view.TRegister_Info;
import com.belterix.taxi.view.TRegister_PassWord;
import com.belterix.taxi.view.TRegister_Phone;
import com.belterix.taxi.view.TRegister_Submit;
import com.belterix.taxi.view.Viewpage_Adapter;

import java.io.File;
import java.util.ArrayList;

public class TRegisteredActivity extends Activity {

    private GridView mGridView = null;
    private mGridViewAdapter gridViewAdapter = null;
    private ViewPager mViewPager = null;
    private Viewpage_Adapter viewpage_Adapter = null;
    private ArrayList<Object> list = null;


    public static final int SETPWD = 1;
    public static final int SETINFO = 2;
    public static final int SETDATA = 3;

    /**
     * 切换注册步骤的消息处理
     */
    private Handler mhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case sets the highlighted step and the pager page to the same index, so the
            // indicator and the page stay matched. Pager indices are zero-based, so SETPWD (1)
            // shows the password page, which is the second entry in the list. No case resets to
            // index 0; the phone page is shown only as the starting page.
            switch (msg.what) {
                case SETPWD:
                    gridViewAdapter.setItem(1);
                    gridViewAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(1);
                    break;
                case SETINFO:
                    gridViewAdapter.setItem(2);
                    gridViewAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(2);
                    break;

                case SETDATA:
                    gridViewAdapter.setItem(3);
                    gridViewAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(3);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_creataccount);
        init();

    }

    private void init() {
        mGridView = (GridView) findViewById(R.id.gridView1);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        gridViewAdapter = new mGridViewAdapter();
        mGridView.setAdapter(gridViewAdapter);
        // The grid is only a progress indicator, so it is disabled to stop taps on a step from
        // doing anything.
        mGridView.setEnabled(false);
        phone = new TRegister_Phone(this, mhandle);
        passWord = new TRegister_PassWord(this, mhandle);
        info = new TRegister_Info(this, mhandle);
        submit = new TRegister_Submit(this, mhandle);
        list = new ArrayList<Object>();
        list.add(phone);
        list.add(passWord);
        list.add(info);
        list.add(submit);
        // The order of the list fixes the page indices the handler relies on: 0 phone, 1 password,
        // 2 info, 3 submit.
        viewpage_Adapter = new Viewpage_Adapter(list);
        mViewPager.setAdapter(viewpage_Adapter);
        // 禁止手动滑动切换页面
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // With no extras the wizard starts at step 1. If a bundle exists but has no "item" key,
        // getInt returns 0, which also jumps to the info page. For example, item=1 sends SETDATA,
        // which highlights step 4 and shows the submit page.
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            item = bundle.getInt("item");
            if (item == 0) {
                // The message is queued on the main looper, so the page switch happens after
                // onCreate has returned.
                mhandle.sendEmptyMessage(SETINFO);
                //修改基础信息
            } else if (item == 1) {
                mhandle.sendEmptyMessage(SETDATA);
                //修改资料信息
            }
        }
    }

    private Bundle bundle = null;
    private int item = 0;
    private TRegister_Phone phone = null;
    private TRegister_PassWord passWord = null;
    private TRegister_Info info = null;
    private TRegister_Submit submit = null;

    class mGridViewAdapter extends BaseAdapter {

        /**
         * Row 0 holds the step numbers and row 1 the step labels. getCount uses the length of row
         * 0, so both rows must have the same length.
         */
        private final String[][] steps = {
                {"1", "2", "3", "4"}, {"验证手机", "设置密码", "基本信息", "上传资料"}};
        /**
         * Index of the highlighted cell. It starts at 0, so step 1 is lit until the handler
         * changes it.
         */
        private int item = 0;

        public mGridViewAdapter() {

        }

        public void setItem(int item) {
            this.item = item;
        }

        @Override
        public int getCount() {
            return steps[0].length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new cell is inflated on every call and convertView is not reused.
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.register_item, null);
            TextView tv = (TextView) ll.findViewById(R.id.textView1);
            tv.setText(steps[0][position]);
            TextView tv1 = (TextView) ll.findViewById(R.id.textView2);
            tv1.setText(steps[1][position]);
            // Only the cell whose position equals item gets the "true" background; every other
            // cell gets the "false" background.
            if (position == item) {
                tv.setBackgroundResource(R.drawable.t_register_item_true);
            } else {
                tv.setBackgroundResource(R.drawable.t_register_item_false);
            }

            return ll;
        }

    }

    /**
     * 当界面跳转回来的时候做出的操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two passes. When isIMG is false, it is set to true before starting the crop with the
        // same requestCode, so the crop result comes back with isIMG true and is routed to setImg
        // instead of cropping again. Code HEADIMG goes to the info page and every other code goes to
        // the submit page.
        File f = new File(Table_Name.User_path + Constant.FileName);
        // Both passes run only when the result is RESULT_OK and the file at User_path + FileName
        // exists. Otherwise nothing happens and Constant.isIMG keeps its current value.
        if (resultCode == RESULT_OK && f.isFile()) {
            if (Constant.isIMG) {
                if (requestCode == Helper.HEADIMG) {
                    setImg(info.imageHandler, Helper.HEADIMG, data, Table_Name.User_path
                            + Constant.FileName);
                } else {
                    setImg(submit.imageHandler, requestCode, data,
                            Table_Name.User_path + Constant.FileName);
                }
            } else {
                Constant.isIMG = true;
                startPhotoZoom(
                        Uri.fromFile(new File(Table_Name.User_path
                                + Constant.FileName)), requestCode);
            }
        }

    }

    /*
     * 截取图片
     */
    public void startPhotoZoom(Uri uri, int cmd) {
        // The crop output is written back to the same uri it reads from. The cropped 400x400 JPEG
        // therefore replaces the source file, which is why the second pass reads the same path.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("output", uri);
        intent.putExtra("outputFormat", "JPEG");
        // cmd is used as the request code, so the crop result reaches onActivityResult with the
        // original code. That code decides whether the info page or the submit page gets the
        // image.
        startActivityForResult(intent, cmd);
    }

    /***
     * 设置图片
     */
    private void setImg(Handler handle, int cmd, Intent data, String path) {
        // Only the path is sent, under the key "path", and the data intent is not used.
        // message.what carries the request code so the receiving page can tell which image it
        // belongs to.
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        Message message = new Message();
        message.what = cmd;
        message.setData(bundle);
        handle.sendMessage(message);
    }

}
