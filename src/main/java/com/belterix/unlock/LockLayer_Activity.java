/*
 * Runs a full-screen lock layer that puts push-to-talk, talk-group selection, Bluetooth headset
 * control, replay of the last call and a transport-task panel over the device lock. init builds
 * the layer from a separately inflated layout and passes mHandler to ReceiveRealize, SendRealize,
 * PullDoorView and PhoneStatReceiver, so their events are run on the UI thread by mHandler. Server
 * messages reach showMsg, which queues task numbers in tasks. get_data fetches the head of that
 * queue in the background into job_Values, and set_Task shows it. Sending a step goes through
 * sendTask and reqTsc. Each server confirmation calls show_next_Task, which drops the head and
 * fetches the next number.
 */
package com.belterix.unlock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.util.Bluetooth;
import com.example.util.MyLocationClient;
import com.example.util.TimerThread;
import com.belterix.audio.AudioPlay2File;
import com.belterix.audio.AudioRecordPlayer;
import com.belterix.audio.AudioRecorder;
import com.belterix.bean.New_task;
import com.belterix.bluetooth.BlueToothConnectResult;
import com.belterix.bluetooth.BluetoothConnect;
import com.belterix.db.Constant;
import com.belterix.db.Table_Name;
import com.belterix.json.ParserJson;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.setting.PrefsSetting;
import com.belterix.struct.GroupStruck;
import com.belterix.struct.WlPublicStruck;
import com.belterix.taxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Acts as the click listener for the image buttons, group bar and task buttons, and as the
 * BlueToothConnectResult callback for the BluetoothConnect it creates in init.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LockLayer_Activity extends Activity implements View.OnClickListener, BlueToothConnectResult

{
    /**
     * When mHandler receives this code it tears the screen down: it destroys the Bluetooth
     * connection, detaches from ReceiveRealize, unlocks the layer and finishes the activity.
     */
    public static int MSG_LOCK_SUCESS = 291;
    public static int UPDATE_TIME = 564;

    /**
     * Message code for the in-layout toast. Callers set the toast text first and then send this
     * code, so the text shows once the queued message is handled.
     */
    public int SHOWTOAT = 1;

    private ImageView talk;
    private ImageView lock_voice;

    private ImageView lock_video;
    private ImageView lock_photo;
    private ImageView lock_sound;
    /**
     * Spinning indicator whose background shows the talk state: red after a PTT error, orange
     * after talking ends, and the plain image on a response or an incoming talk.
     */
    private ImageView lock_roate;
    private AnimationDrawable soundAnimation;

    /**
     * Created in init. lock() shows the layer over the screen and unlock() removes it only when
     * the lock-success message arrives.
     */
    private LockLayer locklay;
    /**
     * A second inflation of activity_lock. Every view this class uses is looked up here, not in
     * the content view set by setContentView, because this copy is what the lock layer displays.
     */
    private FrameLayout lock;

    private LockGroupsList_Adapter lockGroupsList_Adapter;
    private LockGroupsUser_Adapter lockGroupsUser_Adapter;

    private TextView Groups_name;
    private ListView Groupslists;
    private TextView Tak_Type;
    private LinearLayout TaskInfo;
    private Button Btnsend, Btncancel;
    private RelativeLayout groups;
    /**
     * getDefaultAdapter returns null on devices without Bluetooth. The lock_voice branch checks
     * for this before it disables the adapter.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothConnect mBluetoothConnect;

    private AnimationDrawable animArrowDrawable = null;
    private ImageView ivHint;

    /**
     * FIFO of task numbers waiting to be shown. Element 0 is the task on the panel or the one
     * being fetched. Vector is synchronized.
     */
    private Vector<String> tasks = new Vector<String>();

    /**
     * Shares its screen area with the group bar. While it is visible, groups is made invisible.
     */
    private TextView toast;
    private String TAG = "LockLayer_Activity";
    /**
     * The number of the task on the panel (set_Task), which sendTask sends.
     */
    private String TransportTaskNum = "CPTRD-2015-003318";
    private RotateAnimation animation;
    /**
     * Shared player used both to replay the last call and to stop playback when an incoming talk
     * starts.
     */
    private AudioRecordPlayer player = AudioRecordPlayer.getInstance();

    /**
     * Status of the shown task, set by set_Task. Values 0 to 4 choose both the button label and
     * the request sendTask builds.
     */
    private Integer task_type;
    /**
     * Time of the last tap on TaskInfo that started a double-tap window.
     */
    private long firstTime = 0;
    /**
     * True from an accepted press on talk until its release or a PTT error. While it is set, a
     * further ACTION_DOWN is refused.
     */
    private boolean isDown = false;
    /**
     * True while a task panel is shown. New task numbers are then only queued and not fetched.
     */
    private boolean isTaskShown = false;
    /**
     * Whether a headset is taken to be connected. It decides if tapping lock_voice turns Bluetooth
     * off or on.
     */
    private boolean isBuleTooth = false;
    private boolean isOpen = false;
    /**
     * True while this user talks or an incoming talk plays. It blocks replay of the last call.
     */
    private boolean isAudioPlaying = false;
    private NotificationManager nManager;
    private Notification notification;

    private TextView[] textViews = null;
    /**
     * Written by get_data's background thread and read on the main thread by set_Task and
     * sendTask. Only element 0 is used.
     */
    private ArrayList<New_task> job_Values = null;
    /**
     * Mirrors whether Groupslists is visible. The group bar tap toggles both together.
     */
    boolean isVisible = false;

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the creating thread's looper. Messages other components send to it are handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg)

        {

            // Order matters. Bluetooth is released and the ReceiveRealize handle removed before
            // unlocking, so no further messages are routed to a finishing activity.
            if (MSG_LOCK_SUCESS == msg.what) {

                if (mBluetoothConnect != null) {
                    mBluetoothConnect.Destory();
                }
                ReceiveRealize.remove_LockHandle();
                locklay.unlock();
                LockLayer_Activity.this.finish();

            } else

            if (SHOWTOAT == msg.what) {
                // Each show appends a carriage return to the current text. The runnable hides the
                // toast and restores the group bar 1500 ms later.
                toast.setVisibility(View.VISIBLE);
                toast.setText(toast.getText().toString() + "\r");
                groups.setVisibility(View.INVISIBLE);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        toast.setVisibility(View.GONE);
                        groups.setVisibility(View.VISIBLE);

                    }

                }, 1500);

            } else

            if (StaticMsg.WL_PUBLIC == msg.what) {
                // The bundle carries the sender's id and the split message fields. showMsg relies
                // on the first field being the command.
                Bundle bundle = msg.getData();
                String msid = bundle.getString("msid");
                String[] wlmsg = bundle.getStringArray("wlmsg");
                showMsg(msid, wlmsg);

            } else if (StaticMsg.ON_RECEIVE_PTT_RESP_ERROR == msg.what) {
                Bundle bundle = msg.getData();
                // Resets isDown and isAudioPlaying so the next press on talk is accepted and
                // replay is allowed again.
                int errid = bundle.getInt("errid");
                toast.setText(StaticMsg.getMsg(errid));
                mHandler.sendEmptyMessage(SHOWTOAT);
                isDown = false;
                isAudioPlaying = false;
                lock_roate
                        .setBackgroundResource(R.drawable.lock_roate_red);

            } else if (StaticMsg.ON_RECEIVE_PTT_RESP == msg.what) {
                lock_roate.setBackgroundResource(R.drawable.lock_roate);

            } else if (StaticMsg.ON_RECEIVE_TALKING_OVER == msg.what)

            {

                lock_roate
                        .setBackgroundResource(R.drawable.lock_roate_orange);

                talk
                        .setBackgroundResource(R.drawable.lock_talk);

                // animation stays null until startAnimation has run once, so an end-of-talk
                // message that arrives first skips the cancel.
                if (animation != null) {
                    animation.cancel();

                }

                showPTT_IN(false, "");
                isAudioPlaying = false;

            } else if (StaticMsg.GROUP_CHANGED == msg.what) {
                // Group membership counts changed, so the label is rebuilt from CurrentStatus.
                setGroupsName();

            } else if (StaticMsg.ON_RECEIVE_PTTIN == msg.what) {

                // Only the talker's name is shown. grpid and msid are read but not used here.
                Bundle bundle = msg.getData();
                String grpid = bundle.getString("grpid");
                String msid = bundle.getString("msid");
                String msname = bundle.getString("pttmsname");
                talk
                        .setBackgroundResource(R.drawable.lock_ptt_in);
                showPTT_IN(true, msname);

                lock_roate.setBackgroundResource(R.drawable.lock_roate);
                startAnimation(lock_roate);

                isAudioPlaying = true;
                // Any replay of the last call is stopped so it does not overlap the incoming talk.
                player.stopPlaying();
            }
        }

    };

    /**
     * Uses the first group whose name equals Last_GRP_NAME and caches the label in Last_GRP_INFO.
     * For example, group A with 3 of 10 members online gives "\rA\r(3/10)". With no match the
     * label is left unchanged.
     */
    private void setGroupsName() {
        for (int i = 0; i < CurrentStatus.groups.size(); i++) {
            GroupStruck grp = CurrentStatus.groups.get(i);
            if (grp.group_name.equals(CurrentStatus.Last_GRP_NAME)) {
                CurrentStatus.Last_GRP_INFO = "\r" + grp.group_name + "\r("
                        + (grp.number_online) + "/" + (grp.number_total) + ")";
                Groups_name.setText(CurrentStatus.Last_GRP_INFO);
                break;
            }
        }
    }

    /**
     * Uses the same toast and group-bar swap as SHOWTOAT, but without a timer. The name stays
     * until talking-over calls this with false.
     */
    private void showPTT_IN(boolean show, String msname) {
        if (show) {
            toast.setVisibility(View.VISIBLE);
            toast.setText(msname + "\r");
            groups.setVisibility(View.INVISIBLE);
        } else {
            toast.setVisibility(View.GONE);
            groups.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ID becomes the notification title and txt both the ticker and the body. Every call notifies
     * under the same id -1, so a new notification replaces the previous one. Of the three
     * assignments to defaults, the last leaves DEFAULT_ALL.
     */
    private void show_notify(String ID, String txt) {

        nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = txt;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults = Notification.DEFAULT_VIBRATE;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.setLatestEventInfo(this, ID, txt, null);
        nManager.notify(-1, notification);
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        sdf.format(date);
    }

    /**
     * Dispatches on the command in wlmsg[0]. Its length must fit the command: NEWTASK needs two
     * fields, TASKREMIND three, and the two GPS commands four. An unknown command is ignored.
     */
    private void showMsg(String msId, String[] wlmsg) {
        if (wlmsg[0].equals("NEWTASK")) {
            toast.setText("你有一条新的任务");
            mHandler.sendEmptyMessage(SHOWTOAT);
            show_notify("示例运输", "你有一条任务需要及时处理!");
            // wlmsg[1] is the new task's number. It goes to the tail of the queue.
            tasks.add(wlmsg[1]);
            // If a panel is already showing, the new number just waits in tasks until
            // show_next_Task reaches it. Otherwise the head is fetched, which may be an earlier
            // number still being fetched.
            if (!isTaskShown) {
                get_data(tasks.get(0));
            }

        } else if (wlmsg[0].equals("LOADING_REQ")) {
            // Each confirmation branch from here through ACCEPTTASK_RES ends the shown task with
            // show_next_Task. For example, with tasks [A, B], COMPLETE_REQ removes A and fetches
            // B.
            toast.setText("前往装货成功");
            mHandler.sendEmptyMessage(SHOWTOAT);
            show_next_Task();

        } else if (wlmsg[0].equals("SETOUT_REQ")) {
            toast.setText("装完出发成功");
            mHandler.sendEmptyMessage(SHOWTOAT);
            show_next_Task();

        } else if (wlmsg[0].equals("UNLOADING_REQ")) {
            toast.setText("到达卸货成功");
            mHandler.sendEmptyMessage(SHOWTOAT);
            show_next_Task();

        } else if (wlmsg[0].equals("COMPLETE_REQ")) {
            toast.setText("卸完结单成功");
            mHandler.sendEmptyMessage(SHOWTOAT);
            show_next_Task();

        } else if (wlmsg[0].equals("ABNORMALTASK_REQ")) {
            toast.setText("交货异常成功");
            mHandler.sendEmptyMessage(SHOWTOAT);
            show_next_Task();

        } else if (wlmsg[0].equals("CANCELTASK_REQ")) {
            toast.setText("取消任务成功");
            mHandler.sendEmptyMessage(SHOWTOAT);
            show_next_Task();

        } else if (wlmsg[0].equals("ACCEPTTASK_RES")) {
            toast.setText("接受任务成功");
            mHandler.sendEmptyMessage(SHOWTOAT);
            show_next_Task();

        } else if (wlmsg[0].equals("TASKREMIND")) {
            // Acknowledges the reminder by echoing wlmsg[1] under this device's ms_id, then queues
            // the task number from wlmsg[2]. For example, {TASKREMIND, 7, T1} sends
            // "REQTASKREMIND|7|" and queues T1.
            reqTsc(CurrentStatus.ms_id, "REQTASKREMIND|" + wlmsg[1] + "|");
            show_notify("示例运输", "你有一条任务需要及时处理!");
            tasks.add(wlmsg[2]);
            if (!isTaskShown) {
                get_data(tasks.get(0));
            }

        } else if (wlmsg[0].equals("SETGPSSWITCH")) {
            // The reply echoes wlmsg[3] to the sender. A wlmsg[1] of "1" turns location reporting
            // on.
            reqTsc(msId, "REQSETGPSSWITCH|" + wlmsg[3]);
            if (wlmsg[1].equals("1")) {
                MyLocationClient locationClient = MyLocationClient
                        .getInstance(this.getApplicationContext());
                // Starts reporting only when the location client has no active client, so a
                // repeated switch-on does not start a second source.
                if (locationClient.client == null) {
                    // Long intervals use the timer, short ones the location client
                    if (CurrentStatus.gps_update > 60000) {
                        TimerThread.newInstance(this).LocationStop();
                        TimerThread.newInstance(this).LocationStart();
                    } else {
                        locationClient.StartRequest();

                    }
                }
            } else {
                // Any value other than "1" stops both sources.
                TimerThread.newInstance(this).LocationStop();
                MyLocationClient.getInstance(this.getApplicationContext())
                        .StopRequest();
            }

        } else if (wlmsg[0].equals("GPSINTERVALTIME")) {
            // The reply is sent before parsing. A non-numeric interval throws before anything is
            // stopped, and the catch then leaves location reporting as it was.
            reqTsc(msId, "REQGPSINTERVALTIME|" + wlmsg[3]);
            try {
                int update = Integer.parseInt(wlmsg[1]);
                // The interval arrives in seconds and is saved in milliseconds. For example, "30"
                // becomes 30000.
                PrefsSetting.saveGps_Upload(update * 1000);
                TimerThread.newInstance(this).LocationStop();
                MyLocationClient.getInstance(this.getApplicationContext())
                        .StopRequest();
                // Both sources are stopped at once and one is restarted after 5 s. The choice uses
                // CurrentStatus.gps_update as it stands when the runnable runs.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (CurrentStatus.gps_update > 60000) {
                            TimerThread.newInstance(
                                    LockLayer_Activity.this)
                                    .LocationStart();
                        } else {
                            MyLocationClient.getInstance(
                                    LockLayer_Activity.this
                                            .getApplicationContext())
                                    .StartRequest(true);
                        }
                    }

                }, 5000);
            } catch (Exception e) {
            }
        }
    }

    /**
     * All view and listener setup happens in init.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Registering mHandler with the other components comes before talk, groups and toast are
     * looked up. Messages sent to mHandler queue on this thread and are only handled after init
     * returns, when these fields are set.
     */
    private void init() {
        setContentView(R.layout.activity_lock);
        lock = (FrameLayout) View.inflate(this, R.layout.activity_lock, null);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothConnect = new BluetoothConnect(this, this);
        locklay = new LockLayer(this);
        locklay.setLockView(lock);
        // Views are looked up after the layer starts showing the inflated layout. They are the
        // same objects, so later changes appear on the lock screen.
        locklay.lock();

        ivHint = (ImageView) lock.findViewById(R.id.iv_hint);
        // The tip arrow is a frame animation that runs continuously from here.
        ivHint.setImageResource(R.anim.slider_tip_anim);
        animArrowDrawable = (AnimationDrawable) ivHint.getDrawable();
        animArrowDrawable.start();

        lock_video = (ImageView) lock.findViewById(R.id.lock_call);
        lock_photo = (ImageView) lock.findViewById(R.id.lock_refuse);
        lock_voice = (ImageView) lock.findViewById(R.id.lock_voice);
        lock_roate = (ImageView) lock.findViewById(R.id.lock_roate);
        lock_sound = (ImageView) lock.findViewById(R.id.lock_sound);
        lock_video.setOnClickListener(this);
        lock_photo.setOnClickListener(this);
        lock_voice.setOnClickListener(this);
        lock_sound.setOnClickListener(this);

        // Sets the starting icon. The receiver keeps it current afterwards.
        if (Constant.isBlueToothHeadsetConnected()) {
            lock_voice
                    .setImageResource(R.drawable.lock_bluetooth);
            isBuleTooth = true;

        } else {
            lock_voice
                    .setImageResource(R.drawable.lock_voice);

            isBuleTooth = false;
        }

        Groups_name = (TextView) lock.findViewById(R.id.group_name);
        Groupslists = (ListView) lock.findViewById(R.id.groups_list);
        // The group list stays hidden until the group bar is tapped.
        Groupslists.setVisibility(View.GONE);

        // position indexes CurrentStatus.groups directly, the same list the adapter shows. The
        // label is rebuilt here because Last_GRP_NAME is not updated in this class.
        Groupslists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                isVisible = false;
                GroupStruck grp = CurrentStatus.groups.get(position);
                Groups_name.setText("\r" + grp.group_name + "\r("
                        + (grp.number_online) + "/" + (grp.number_total)
                        + ")");

                Groupslists.setVisibility(View.GONE);
                // Tells the sending side to talk in the group at this position.
                SendRealize.setGroupsID(position);

            }

        });

        TaskInfo = (LinearLayout) lock.findViewById(R.id.tasks_info);
        TaskInfo.setVisibility(View.GONE);
        TaskInfo.setOnClickListener(new View.OnClickListener() {
            RelativeLayout.LayoutParams layoutParams;

            @Override
            public void onClick(View v) {

                isVisible = false;
                Groupslists.setVisibility(View.GONE);

                // A second tap within 800 ms toggles the task panel between expanded and collapsed
                long secondTime = System.currentTimeMillis();
                // Example: taps at 1000 ms and 1500 ms differ by 500, which toggles the panel.
                // firstTime is not moved on a toggle, so a third tap at 1700 ms also toggles.
                if (secondTime - firstTime > 800) {

                    firstTime = secondTime;
                } else {

                    if (isOpen) {
                        isOpen = false;
                        Log.e(TAG, "收起");
                        // When collapsed, the panel
                        // fills the height above talk_layout. When open, it wraps its content.
                        layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ABOVE,
                                R.id.talk_layout);

                    } else {
                        isOpen = true;
                        Log.e(TAG, "打开");
                        layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    }

                    // Both layouts get a 20 dp margin, converted to pixels for this display, and
                    // sit below the group bar.
                    int dp = Constant.dip2px(LockLayer_Activity.this, 20);
                    layoutParams.setMargins(dp, dp, dp, dp);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.groups);
                    TaskInfo.setLayoutParams(layoutParams);
                }
            }
        });

        PullDoorView.setMainHandler(mHandler);
        ReceiveRealize.setLockHandler(mHandler);
        PhoneStatReceiver.setHandle(mHandler);
        SendRealize.setLockHandle(mHandler);

        // The receiver handles headset connection changes. It unregisters itself on a bond state
        // change.
        registerReceiver(receiver, getIntentFilter());

        talk = (ImageView) lock.findViewById(R.id.lock_talk);

        talk.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // A press is only accepted when no earlier press is still marked down.
                        if (!isDown) {
                            // With a headset whose SCO link is up and usable, audio is switched to
                            // normal mode before talking. The release path switches back to
                            // in-call mode when SCO is not up.
                            if (Bluetooth.isBlueToothHeadsetConnected()
                                    && Bluetooth.isBluetoothSco()
                                    && Bluetooth
                                    .isBluetoothAvailable()) {
                                Bluetooth.InMode(AudioManager.MODE_NORMAL);
                            }
                            Bluetooth.isNOT_BT = false;

                            // Obtains the recorder singleton before the talk request goes out.
                            AudioRecorder.getInstance();
                            isVisible = false;
                            Groupslists.setVisibility(View.GONE);
                            talk
                                    .setBackgroundResource(R.drawable.lock_talk_down);

                            isDown = true;
                            isAudioPlaying = true;
                            // isSptt chooses between a single-call talk and a group talk on the
                            // last selected group. The release path sends the matching hangup.
                            if (CurrentStatus.isSptt) {
                                SendRealize.sendSPTT(
                                        LockLayer_Activity.this);
                            } else {
                                SendRealize
                                        .sendPtt(CurrentStatus.Last_GRP_ID);

                            }
                            startAnimation(lock_roate);

                        } else {
                            return false;

                        }
                        break;

                    // The hangup is sent on every release, including after a rejected press.
                    // animation is set by startAnimation during the press. A press the system
                    // cancels ends as a release.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (Bluetooth.isBlueToothHeadsetConnected()
                                && !Bluetooth.isBluetoothSco()
                                && Bluetooth.isBluetoothAvailable()) {
                            Bluetooth
                                    .InMode(AudioManager.MODE_IN_CALL);
                        }

                        isDown = false;
                        if (CurrentStatus.isSptt) {

                            SendRealize.sendSptt_Hup();

                        } else {
                            SendRealize
                                    .sendPTTHangup(CurrentStatus.Last_GRP_ID);

                        }
                        animation.cancel();
                        talk
                                .setBackgroundResource(R.drawable.lock_talk);
                        break;
                }
                return true;
            }
        });

        // button1 sends the next step for the shown task and button2 skips that task without
        // sending.
        Btnsend = (Button) lock.findViewById(R.id.button1);
        Btnsend.setOnClickListener(this);

        Btncancel = (Button) lock.findViewById(R.id.button2);
        Btncancel.setOnClickListener(this);

        groups = (RelativeLayout) lock.findViewById(R.id.groups);
        groups.setOnClickListener(this);
        // The adapter reads the shared CurrentStatus.groups list. Each tap on the group bar calls
        // notifyDataSetChanged so the online counts refresh.
        lockGroupsList_Adapter = new LockGroupsList_Adapter(this,
                CurrentStatus.groups);

        Groupslists.setAdapter(lockGroupsList_Adapter);


        Groups_name = (TextView) lock.findViewById(R.id.group_name);
        // Fills the group label from the current selection once, at start.
        setGroupsName();

        toast = (TextView) lock.findViewById(R.id.toast);

    }

    /**
     * Of the seven actions registered, the receiver acts only on connection state and bond state
     * changes. The others reach it and are ignored.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intent.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        return intent;
    }

    /**
     * One full turn around the view centre every 3000 ms, repeating until cancelled. Each call
     * replaces the field that the handler and ACTION_UP cancel; callers are on the main thread,
     * where it runs at once, so the field is set before the press's release comes.
     */
    private void startAnimation(final ImageView iv) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(3000);
                animation.setRepeatCount(Animation.INFINITE);
                lock_roate.setAnimation(animation);
                animation.start();
            }
        });

    }

    /**
     * Runs on the main thread, so it can update lock_voice directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
                    .equals(action)) {
                // Re-reads the headset state on every adapter connection change instead of
                // trusting the intent extras.
                if (Constant.isBlueToothHeadsetConnected()) {
                    lock_voice
                            .setImageResource(R.drawable.lock_bluetooth);
                    isBuleTooth = true;
                } else {
                    lock_voice
                            .setImageResource(R.drawable.lock_voice);

                    isBuleTooth = false;
                }

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
                    .equals(action)) {
                Log.e("蓝牙", "蓝牙状态发生改变");
                // After this unregisters, later connection changes no longer update the icon.
                LockLayer_Activity.this.unregisterReceiver(receiver);
            }

        }
    };

    /**
     * Precondition: job_Values is non-empty, which get_data checks before calling. Only the first
     * record is shown. A null field leaves just its label, for example "派单:".
     */
    private void set_Task() {

        TaskInfo.setVisibility(View.VISIBLE);

        isTaskShown = true;

        // The 15 row views are looked up again on every call. Each is reset to white 16-unit text
        // before filling.
        textViews = new TextView[15];
        textViews[0] = (TextView) lock.findViewById(R.id.textView1);
        textViews[1] = (TextView) lock.findViewById(R.id.textView2);
        textViews[2] = (TextView) lock.findViewById(R.id.textView3);
        textViews[3] = (TextView) lock.findViewById(R.id.textView4);
        textViews[4] = (TextView) lock.findViewById(R.id.textView5);
        textViews[5] = (TextView) lock.findViewById(R.id.textView6);
        textViews[6] = (TextView) lock.findViewById(R.id.textView7);
        textViews[7] = (TextView) lock.findViewById(R.id.textView8);
        textViews[8] = (TextView) lock.findViewById(R.id.textView9);
        textViews[9] = (TextView) lock.findViewById(R.id.textView10);
        textViews[10] = (TextView) lock.findViewById(R.id.textView11);
        textViews[11] = (TextView) lock.findViewById(R.id.textView12);
        textViews[12] = (TextView) lock.findViewById(R.id.textView13);
        textViews[13] = (TextView) lock.findViewById(R.id.textView14);
        textViews[14] = (TextView) lock.findViewById(R.id.textView15);
        Tak_Type = (TextView) lock.findViewById(R.id.task_type);
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(Color.WHITE);
            textViews[i].setTextSize(16);
        }

        if (job_Values != null) {
            // Stores the shown task's number so a press on button1 sends the request for this
            // task.
            TransportTaskNum = job_Values.get(0).getTransportTaskNum();
            textViews[0].setText("编号:"
                    + job_Values.get(0).getTransportTaskNum());
            if (job_Values.get(0).getDispatchOperator() == null) {
                textViews[1].setText("派单:");
            } else {
                textViews[1].setText("派单:"
                        + job_Values.get(0).getDispatchOperator());
            }
            textViews[2].setText("接单:" + job_Values.get(0).getDriverName());
            if (job_Values.get(0).getTaskType() == null) {
                textViews[3].setText("类型:");
            } else {
                textViews[3].setText("类型:" + job_Values.get(0).getTaskType());
            }

            if (job_Values.get(0).getDispatchedTime() == null) {
                textViews[4].setText("时间:");
            } else {
                textViews[4].setText("时间:"
                        + job_Values.get(0).getDispatchedTime());

            }

            if (job_Values.get(0).getCargoName() == null) {
                textViews[5].setText("名称:");
            } else {
                textViews[5].setText("名称:" + job_Values.get(0).getCargoName());
            }
            if (job_Values.get(0).getCargoTotalQTY() == null) {
                textViews[6].setText("数量:");
            } else {
                textViews[6].setText("数量:"
                        + job_Values.get(0).getCargoTotalQTY());
            }

            if (job_Values.get(0).getPackagingRequire() == null) {
                textViews[7].setText("包装:");
            } else {
                textViews[7].setText("包装:"
                        + job_Values.get(0).getPackagingRequire());
            }

            if (job_Values.get(0).getDeliveryCustomer() == null) {
                textViews[8].setText("客户:");
            } else {
                textViews[8].setText("客户:"
                        + job_Values.get(0).getDeliveryCustomer());
            }
            if (job_Values.get(0).getRequirePickupTime() == null) {
                textViews[9].setText("要求时间:");
            } else {
                textViews[9].setText("要求时间:"
                        + job_Values.get(0).getRequirePickupTime());
            }

            if (job_Values.get(0).getPickupAddress() == null) {
                textViews[10].setText("地点:");
            } else {
                textViews[10].setText("地点:"
                        + job_Values.get(0).getPickupAddress());
            }

            if (job_Values.get(0).getArrivalCustomer() == null) {
                textViews[11].setText("客户:");
            } else {
                textViews[11].setText("客户:"
                        + job_Values.get(0).getArrivalCustomer());
            }

            if (job_Values.get(0).getRequireArriveTime() == null) {
                textViews[12].setText("要求时间:");
            } else {
                textViews[12].setText("要求时间:"
                        + job_Values.get(0).getRequireArriveTime());
            }

            if (job_Values.get(0).getReceiptAddress() == null) {
                textViews[13].setText("地点:");
            } else {
                textViews[13].setText("地点:"
                        + job_Values.get(0).getReceiptAddress());

            }
        }

        // Only fourteen rows carry data. The fifteenth is hidden.
        textViews[14].setVisibility(View.GONE);
        // Statuses 0 to 4 set the status label and the next action on button1. For example, status
        // 2 shows "提货中" with button "出发", and sendTask then sends SETOUT. Any other status leaves
        // both texts from the previous task.
        task_type = new Integer(job_Values.get(0).getTaskStatus());
        if (task_type == 0) {
            Tak_Type.setText("未接受");
            Btnsend.setText("接受");
        } else if (task_type == 1) {
            Tak_Type.setText("已接受");
            Btnsend.setText("装货");
        } else if (task_type == 2) {
            Tak_Type.setText("提货中");
            Btnsend.setText("出发");
        } else if (task_type == 3) {
            Tak_Type.setText("运输中");
            Btnsend.setText("卸货");
        } else if (task_type == 4) {
            Tak_Type.setText("卸货中");
            Btnsend.setText("结单");
        }

        // The reminder suffix is appended after the status label is set, for example "运输中(超时卸货)"
        // for status 3 with remind 2.
        int RemindStatus = job_Values.get(0).getRemindStatus();
        getRemind(RemindStatus, Tak_Type);
    }

    // Appends the reminder / overtime hint for the given remind status to the label
    private void getRemind(int remind, TextView v) {
        // Negative values are advance reminders and positive values are overtime warnings for
        // pickup (1), unloading (2) and completion (3). A value of 0 or any other value leaves the
        // label unchanged.
        switch (remind) {

            case 0:
                v.setText(v.getText());
                break;
            case 1:
                v.setText(v.getText() + "(超时提货)");
                break;
            case -1:
                v.setText(v.getText() + "(提货提醒)");
                break;
            case -2:
                v.setText(v.getText() + "(卸货提醒)");
                break;
            case 2:
                v.setText(v.getText() + "(超时卸货)");
                break;
            case -3:
                v.setText(v.getText() + "(结束提醒)");
                break;
            case 3:
                v.setText(v.getText() + "(超时结束)");
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the task's JSON by appending the number to Constant.task_value and parses it off the
     * main thread. onPostExecute then shows the panel on the UI thread. An empty result shows
     * nothing and leaves the number at the queue head. When two fetches overlap, the later one to
     * finish decides job_Values.
     */
    private void get_data(final String TransportTaskNum) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                job_Values = ParserJson
                        .parseJsonMulti(Constant.get_jobData(Constant.task_value
                                + TransportTaskNum));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // isTaskShown is only set once a record is actually displayed.
                if (job_Values.size() > 0) {
                    set_Task();
                }
            }

        }.execute();
    }

    /**
     * Each branch except the group toggle first closes the group list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_voice:
                isVisible = false;
                Groupslists.setVisibility(View.GONE);

                // Disabling stops SCO first. The icon and flag change only if disable() reports
                // that switching off has started.
                if (isBuleTooth) {
                    Bluetooth.stopSco();
                    if (bluetoothAdapter != null) {
                        boolean success;
                        success = bluetoothAdapter.disable();
                        if (success) {
                            toast.setText("蓝牙关闭成功");
                            mHandler.sendEmptyMessage(SHOWTOAT);
                            lock_voice
                                    .setImageResource(R.drawable.lock_voice);
                            isBuleTooth = false;
                        }
                    }
                } else {
                    isVisible = false;
                    Groupslists.setVisibility(View.GONE);
                    toast.setText("正在打开蓝牙,请稍后...");
                    mHandler.sendEmptyMessage(SHOWTOAT);
                    // openBluetooth enables the adapter and then starts the connection. Its result
                    // arrives through connectSuccess or connect3Loser.
                    openBluetooth();

                }
                break;
            case R.id.lock_sound:
                isVisible = false;
                Groupslists.setVisibility(View.GONE);
                // Replays the last call only if one is recorded and no talk is in progress.
                if (Table_Name.Audio_LastName == null) {
                    toast.setText("当前最后一次通话不存在!");
                    mHandler.sendEmptyMessage(SHOWTOAT);

                } else if (isAudioPlaying) {
                    toast.setText("当前正在通话...");
                    mHandler.sendEmptyMessage(SHOWTOAT);
                } else {
                    isVisible = false;
                    Groupslists.setVisibility(View.GONE);

                    // The player is started, fed the last call's bytes from file by
                    // AudioPlay2File.addBytes, and then stopped.
                    player
                            .startPlaying();

                    AudioPlay2File.addBytes(player, Table_Name.Audio_LastName);
                    player.stopPlaying();

                    // The lock_sound background must be an AnimationDrawable. It loops until
                    // stopAnimation stops it about a second later.
                    soundAnimation = (AnimationDrawable) lock_sound
                            .getBackground();
                    soundAnimation.setOneShot(false);
                    soundAnimation.start();
                    stopAnimation();
                }
                break;
            case R.id.groups:
                if (isVisible) {
                    isVisible = false;
                    Groupslists.setVisibility(View.GONE);
                } else {
                    isVisible = true;
                    Groupslists.setVisibility(View.VISIBLE);
                }
                lockGroupsList_Adapter.notifyDataSetChanged();
                break;

            case R.id.button1:
                isVisible = false;
                Groupslists.setVisibility(View.GONE);
                // Sends the step that matches the shown task's status, using the number stored by
                // the last set_Task.
                sendTask(task_type, TransportTaskNum);
                break;

            case R.id.button2:
                isVisible = false;
                Groupslists.setVisibility(View.GONE);
                // Drops the shown task without telling the server and moves to the next queued
                // task.
                show_next_Task();
                break;

        }

    }

    /**
     * Sleeps on a worker thread so the UI thread is not blocked, then stops the sound animation
     * after 1000 ms.
     */
    private void stopAnimation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                soundAnimation.stop();
            }
        }).start();

    }

    /**
     * enable() only starts turning the adapter on and is skipped if it is already on.
     * connectBluetooth then runs on the main thread in onPostExecute.
     */
    private void openBluetooth() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mBluetoothConnect.connectBluetooth();
            }

        }.execute();
    }

    @Override
    public void bluetoothfind(boolean found) {

    }

    /**
     * Shows the connection failure text from BluetoothConnect in the in-layout toast.
     */
    @Override
    public void connect3Loser(String text) {
        toast.setText(text);
        mHandler.sendEmptyMessage(SHOWTOAT);

    }

    @Override
    public void closeBluetooth() {
    }

    /**
     * On success the icon and flag switch to headset mode. On failure only the retry text is shown
     * and the flag is left unchanged.
     */
    @Override
    public void connectSuccess(boolean success) {
        if (success) {
            lock_voice
                    .setImageResource(R.drawable.lock_bluetooth);
            isBuleTooth = true;
            toast.setText("蓝牙连接成功");
            mHandler.sendEmptyMessage(SHOWTOAT);

        } else {
            toast.setText("蓝牙连接失败,正在尝试重新连接。");
            mHandler.sendEmptyMessage(SHOWTOAT);

        }
    }

    /**
     * Hides the panel and removes the head task, then fetches the new head if one remains. For
     * example, [A, B] becomes [B] and B is fetched. [A] becomes empty and nothing is fetched. An
     * empty queue is left untouched.
     */
    private void show_next_Task() {
        isTaskShown = false;
        TaskInfo.setVisibility(View.GONE);
        if (tasks.size() > 0) {
            tasks.remove(0);
        }
        if (tasks.size() >= 1) {
            get_data(tasks.get(0));
        }
    }

    /**
     * Each status sends the command for the step after it, as "COMMAND|number". The server's
     * confirmation arrives later in showMsg. A status outside 0 to 4 sends nothing.
     */
    private void sendTask(int type, String TransportTaskNum) {
        switch (type) {
            case 0:
                reqTsc(CurrentStatus.ms_id, "ACCEPTTASK|"
                        + TransportTaskNum);
                toast.setText("正在接受,请稍后...");
                mHandler.sendEmptyMessage(SHOWTOAT);
                break;

            case 1:
                reqTsc(CurrentStatus.ms_id, "LOADING|"
                        + TransportTaskNum);
                toast.setText("前往装货,请稍后...");
                mHandler.sendEmptyMessage(SHOWTOAT);
                break;
            case 2:
                reqTsc(CurrentStatus.ms_id, "SETOUT|"
                        + TransportTaskNum);
                toast.setText("装完出发,请稍后...");
                mHandler.sendEmptyMessage(SHOWTOAT);
                break;
            case 3:
                reqTsc(CurrentStatus.ms_id,
                        "UNLOADING|" + TransportTaskNum);
                toast.setText("到达卸货,请稍后...");
                mHandler.sendEmptyMessage(SHOWTOAT);
                break;
            case 4:
                // Completion also carries the container barcodes, with commas turned into field
                // separators. For example, "a,b" for task N gives "COMPLETE|N|a|b".
                reqTsc(CurrentStatus.ms_id, "COMPLETE|"
                        + TransportTaskNum
                        + "|"
                        + job_Values.get(0).getContainerBarCode()
                        .replaceAll(",", "|"));
                toast.setText("正在结单,请稍后...");
                mHandler.sendEmptyMessage(SHOWTOAT);
                break;
            default:
                break;
        }

    }

    /**
     * Wraps a pipe-separated command and the given station id into a WlPublicStruck and sends it
     * through SendRealize. Task steps and acknowledgements both go out this way.
     */
    private void reqTsc(String msId, String msgStr) {
        WlPublicStruck wl = new WlPublicStruck();
        wl.setMsId(msId);
        wl.setMsgStr(msgStr);
        SendRealize.sendWlPublic(wl);
    }
}
