/*
 * Bound Android service that connects to one Bluetooth device over an RFCOMM socket using the
 * standard Serial Port Profile UUID, reads the text it sends, and turns press and release messages
 * into BT_ACTION_DOWN and BT_ACTION_UP broadcasts, which AudioBroadcast is registered here to
 * receive. A client binds, gets the LocalBinder, gives it a Handler, and then drives discovery,
 * device listing, connect and close through it; progress comes back to that Handler as the int
 * codes declared below. Connecting runs on a new thread, each link gets its own ReadThread looping
 * while isRead is true, and every close path goes through the synchronized OnCloceSocket.
 */
package com.belterix.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.pelmelin.receiver.AudioBroadcast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class HandMewService extends Service {
    /**
     * Single-character press and release codes that SendPTT compares against after stripping the
     * "+PTT=" prefix.
     */
    private final String DOW_P = "P";
    private final String UP_R = "R";
    private LocalBinder mLocalBinder;
    /**
     * True from a DOWN broadcast until the matching UP, so repeated press codes send only one
     * DOWN.
     */
    private boolean isDow = false;
    private BluetoothAdapter btAdapt;
    private String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private BluetoothSocket btSocket;
    private InputStream mInputStream;

    public static final String BT_ACTION_DOWN = "com.bluetooth.headset.ACTION_DOWN";
    public static final String BT_ACTION_UP = "com.bluetooth.headset.ACTION_UP";
    public final static int START_QUREY_BT = 1001;
    public final static int STOP_QUREY_BT = 1002;
    public final static int SOCKET_CONNECTION_SUCCEED = 1003;
    public final static int SOCKET_CONNECTION_FAIL = 1004;
    public final static int SOCKET_CONNECTION_CLOSE =1005;

    private Handler mHandler;
    /**
     * Registered in onCreate for the two actions above, so the broadcasts this service sends from
     * SendPTT reach it.
     */
    private AudioBroadcast mAudioBroadcast = new AudioBroadcast(this);
    /**
     * Shared device list with no duplicate check: the discovery receiver and getDevice both append
     * to it, so callers should clear it before a new search or listing.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

    public class LocalBinder extends Binder {
        HandMewService getHandMewService() {
            return HandMewService.this;
        }

        public void clearListDevice() {
            mDevices.clear();
        }

        /**
         * SendHandler drops every status message while no handler is set, so set it before
         * searching or connecting.
         */
        public void setHandler(Handler handler) {
            mHandler = handler;
        }

        public BluetoothAdapter getBtAdapter() {
            return btAdapt;
        }

        /**
         * The receiver is registered before discovery starts so no ACTION_FOUND is missed; it
         * unregisters itself when discovery finishes, so each new search needs this call again.
         */
        public void setBroadcastReceiver() {
            registerReceiver(receiver, getIntentFilter());
            btAdapt.startDiscovery();
            SendHandler(START_QUREY_BT);
        }

        /**
         * Only re-sends START_QUREY_BT to the handler; it does not restart discovery.
         */
        public void onRefresh() {
            SendHandler(START_QUREY_BT);
        }

        /**
         * Gives the remote device of the current socket, or null when there is no link or the
         * lookup throws.
         */
        public BluetoothDevice getSocketDevice() {
            BluetoothDevice mDevice = null;
            try {
                if (btSocket != null)
                    mDevice = btSocket.getRemoteDevice();
            } catch (Exception e) {

            }
            return mDevice;
        }

        public void setStop() {
            if (btAdapt != null && btAdapt.isDiscovering()) {
                btAdapt.cancelDiscovery();
            }
        }

        /**
         * Appends the bonded devices to the shared list on every call and returns that list
         * itself, so two calls without clearListDevice list each bonded device twice.
         */
        public List<BluetoothDevice> getDevice() {
            if (btAdapt != null) {
                Set<BluetoothDevice> bonded = btAdapt.getBondedDevices();
                if (bonded != null && bonded.size() > 0) {
                    for (BluetoothDevice device : bonded) {
                        mDevices.add(device);
                    }
                }
            }
            return mDevices;
        }

        /**
         * connect() blocks, so the link is made on its own thread and the result arrives later as
         * SUCCEED or FAIL through the handler.
         */
        public void ConnectSocket(BluetoothDevice btDev) {
            new Thread(new connectThread(btDev)).start();
        }

        public void CloceSocket() {
            OnCloceSocket();
        }
    }

    /**
     * A null device fails at once; otherwise any earlier link is closed first, which may send
     * CLOSE to the handler before this link's SUCCEED or FAIL.
     */
    private void RunBluetoothSockt(BluetoothDevice btDev) {
        if (btDev == null) {
            SendHandler(SOCKET_CONNECTION_FAIL);
            return;
        }
        try {
            OnCloceSocket();
            UUID uuid = UUID.fromString(SPP_UUID);
            // Both branches create the same kind of socket, whatever the SDK level.
            if (Integer.parseInt(Build.VERSION.SDK) > 10) {
                btSocket = btDev.createRfcommSocketToServiceRecord(uuid);
            } else {
                btSocket = btDev.createRfcommSocketToServiceRecord(uuid);
            }
            // Blocks until linked or throws; any exception leaves btSocket null and reports FAIL.
            btSocket.connect();
            mInputStream = btSocket.getInputStream();
            // The ReadThread constructor sets isRead to true before the thread starts, so its loop
            // does run.
            new Thread(new ReadThread(mInputStream)).start();
            SendHandler(SOCKET_CONNECTION_SUCCEED);
        } catch (Exception e) {
            e.getMessage();
            btSocket = null;
            isRead = false;
            SendHandler(SOCKET_CONNECTION_FAIL);
        }
    }

    /**
     * Locked on the service, the same lock ReadThread takes when it ends, so a finishing reader
     * and a close or reconnect cannot interleave. Closing the stream and socket makes a read
     * blocked in ReadThread fail and end its loop. CLOSE is reported only when a socket was open.
     */
    private synchronized void OnCloceSocket() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (btSocket != null) {
            try {
                isRead = false;
                btSocket.close();
                btSocket = null;
                SendHandler(SOCKET_CONNECTION_CLOSE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a bare Message carrying only the status code; nothing is sent while no handler is set.
     */
    private void SendHandler(int what) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = what;
            mHandler.sendMessage(msg);
        }
    }

    private class connectThread implements Runnable {
        BluetoothDevice mbtDev;

        public connectThread(BluetoothDevice btDev) {
            mbtDev = btDev;
        }

        @Override
        public void run() {
            RunBluetoothSockt(mbtDev);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // One binder is created and returned for every bind.
        if (mLocalBinder == null)
            mLocalBinder = new LocalBinder();
        return mLocalBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null on a device with no Bluetooth adapter, which is why later uses check btAdapt.
        btAdapt = BluetoothAdapter.getDefaultAdapter();
        // 按键广播交给 AudioBroadcast
        IntentFilter filter = new IntentFilter(BT_ACTION_DOWN);
        filter.addAction(BT_ACTION_UP);
        registerReceiver(mAudioBroadcast, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The link is closed and discovery stopped before the AudioBroadcast receiver is
        // unregistered.
        OnCloceSocket();
        isRead = false;
        if (btAdapt != null && btAdapt.isDiscovering()) {
            btAdapt.cancelDiscovery();
        }
        unregisterReceiver(mAudioBroadcast);
        super.onDestroy();
    }

    /**
     * Five actions are registered, but the receiver acts only on ACTION_FOUND and
     * ACTION_DISCOVERY_FINISHED and ignores the rest.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return filter;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Each found device is appended as is, so a device seen twice, or already bonded,
                // can appear more than once.
                mDevices.add(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.e("蓝牙", "搜索结束");
                // Ends the search and unregisters this receiver, so no further found devices are
                // added.
                btAdapt.cancelDiscovery();
                unregisterReceiver(receiver);
            }
        }
    };

    /**
     * Loop flag for ReadThread: set by its constructor, and cleared by OnCloceSocket, by a failed
     * connect and in onDestroy.
     */
    private boolean isRead = false;

    @SuppressWarnings("unused")
    class ReadThread implements Runnable {
        private InputStream mStream = null;

        public ReadThread(InputStream stream) {
            isRead = true;
            mStream = stream;
        }

        @Override
        public void run() {
            String text;
            byte[] btBuf = null;
            while (isRead) {
                try {
                    if (mStream != null) {
                        byte[] buffer = new byte[1024];
                        // read() blocks until data arrives, and gives -1 once the device has
                        // closed the link. Each chunk, at most 1024 bytes, is decoded by itself as
                        // UTF-8, and the loop pauses 50 ms between reads.
                        int len = mStream.read(buffer);
                        if (len > 0) {
                            btBuf = new byte[len];
                            System.arraycopy(buffer, 0, btBuf, 0, len);
                            text = new String(btBuf, "utf-8");
                            SendPTT(text);
                            Log.e("读取内容:", text);
                        } else if (len < 0)
                            break;
                        Thread.sleep(50);
                    } else {
                        isRead = false;
                        break;
                    }
                } catch (Exception e) {
                    // A read error ends the link as the end of the stream does.
                    e.getMessage();
                    break;
                }
            }
            // A link that ended by itself, not by a close or a newer link, is closed here and
            // reported as CLOSE.
            synchronized (HandMewService.this) {
                // Comparing against the field tells whether this reader still owns the current
                // stream; after a reconnect mInputStream holds the new stream, so the new link is
                // left open.
                if (mStream == mInputStream)
                    OnCloceSocket();
            }
        }
    }

    /**
     * Example: "+PTT=P" becomes "P" and sends DOWN if not already down, and "+PTT=R" becomes "R"
     * and sends UP. Only the first character is kept, so a chunk "+PTT=P+PTT=R" becomes "PR", then
     * "P", and its release is lost. Empty text and "AT+VL" in any case are ignored.
     */
    private void SendPTT(String valuePtt) {
        if (valuePtt == null || valuePtt.equals("") || valuePtt.equalsIgnoreCase("AT+VL"))
            return;

        valuePtt = valuePtt.replace("+PTT=", "");
        if (valuePtt.length() > 1)
            valuePtt = valuePtt.substring(0, 1);
        // DOWN needs isDow false and UP needs it true, so a release with no press before it, or a
        // second press, sends nothing.
        if (!isDow && (valuePtt.equals(DOW_P) || valuePtt.equals("0"))) {
            isDow = true;
            sendBroadcast(getIntent(0));
        } else if (isDow && (valuePtt.equals(UP_R) || valuePtt.equals("1"))) {
            sendBroadcast(getIntent(1));
            isDow = false;
        }
    }

    /**
     * Type 0 gives a DOWN intent, type 1 an UP intent, and any other value an intent with no
     * action.
     */
    private Intent getIntent(int type) {

        Intent intent;

        if (type == 0) {

            intent = new Intent();
            intent.setAction(BT_ACTION_DOWN);

        } else if (type == 1) {

            intent = new Intent();
            intent.setAction(BT_ACTION_UP);

        } else
            intent = new Intent();

        return intent;
    }
}
