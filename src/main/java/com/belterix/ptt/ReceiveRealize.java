/*
 * Dispatches incoming server events such as order and trip results, GPS points, PTT talk start and
 * stop, group changes, login, heartbeat and audio. Each event is turned into an Android Message
 * and posted to whichever handler a screen has registered through the static setters. All state is
 * static and shared: the handler references plus the audio, timer and map singletons. Several
 * methods also act before notifying the UI. They send acknowledgements through SendRealize, start
 * or stop audio recording, decoding or timers, or update CurrentStatus. Screens must register
 * their handler before events arrive, because while a target handler is null most events are
 * logged or dropped, not queued.
 */
package com.belterix.ptt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.util.Bluetooth;
import com.belterix.audio.AudioData;
import com.belterix.audio.AudioDecoder;
import com.belterix.audio.AudioRecorder;
import com.belterix.call.CallActivity;
import com.belterix.common.Log;
import com.belterix.main.PttNotification;
import com.belterix.map.BaiduPoi;
import com.belterix.map.BaiduUtils;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.Driver_JiedanRespStruct;
import com.belterix.struct.Driver_Struct;
import com.belterix.struct.GetMsGps;
import com.belterix.struct.GpsPointResp;
import com.belterix.struct.GroupStruck;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.struct.NotifyStruct;
import com.belterix.struct.PASSENGER_CANCEL;
import com.belterix.struct.PayOK;
import com.belterix.struct.PhotoRespStruct;
import com.belterix.struct.Sms;
import com.belterix.struct.WlPublicStruck;
import com.belterix.tcp.TimerThread;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 接收的消息都走此处分发
 */
public class ReceiveRealize {
	private static final String TAG = "ReceiveRealize";
	/**
	 * Main screen handler and the target of most events. setHandler replaces it and removeHandler
	 * clears it; only the last registered handler receives messages.
	 */
	private static Handler mHandler;
	/**
	 * Receives only the new-order notices from receiveNotifyDriverStruct.
	 */
	private static Handler mainHandle = null;
	static Context mContext; // 当前context
	private static boolean isPTTIn = false;
	private static int ptt_state = 0;
	private static int ptt_ms_id;
	/**
	 * Receives trip results (in-car, out-of-car, price, pay, passenger GPS, passenger cancel) and
	 * LOGIN_OK.
	 */
	private static Handler taskOverhHandler = null;
	/**
	 * Receives driver-side cancel notices and order-accept results.
	 */
	private static Handler driverHandler = null;
	/**
	 * Secondary target used while set: PTT, talk, group and broadcast events are mirrored to it or
	 * routed to it first.
	 */
	private static Handler LockHandle = null;
	private static Handler taskHandle = null;
	/**
	 * These singletons are fetched once when the class loads and are shared by every static method
	 * below.
	 */
	static AudioDecoder audioDecoder = AudioDecoder.getInstance();
	static AudioRecorder audioRecorder = AudioRecorder.getInstance();
	static TimerThread timer = TimerThread.getInstance();
	static BaiduUtils baiduUtils = BaiduUtils.getInstance();

	public static void setContext(Context context) {
		mContext = context;
	}

	public static void setDriverHandle(Handler driverHandle) {
		ReceiveRealize.driverHandler = driverHandle;
	}

	public static void setMainHandle(Handler handle) {
		ReceiveRealize.mainHandle = handle;
	}

	public static void setOverhHandler(Handler handle) {
		ReceiveRealize.taskOverhHandler = handle;
	}

	// 任务完成的回应
	public static void taskOver(byte[] buff) {
		// The first byte of buff is read as a signed byte and widened to int, so 0xFF arrives as
		// -1. An empty buffer throws BufferUnderflowException from ByteBuffer.get().
		ByteBuffer msgByte = ByteBuffer.wrap(buff);
		Message message = new Message();
		message.what = StaticMsg.PASSENGER_OUT_CARRESP;
		Bundle bundle = new Bundle();
		bundle.putInt("result", msgByte.get());
		message.setData(bundle);
		if (taskOverhHandler != null) {
			taskOverhHandler.sendMessage(message);
		}
	}

	// 乘客上车回应
	public static void passengerInCarResp(byte[] buff) {
		// Same one-byte layout as taskOver, but tagged PASSENGER_IN_CARRESP so the receiving
		// handler can tell the two results apart.
		ByteBuffer msgByte = ByteBuffer.wrap(buff);
		Message message = new Message();
		message.what = StaticMsg.PASSENGER_IN_CARRESP;
		Bundle bundle = new Bundle();
		bundle.putInt("result", msgByte.get());
		message.setData(bundle);
		if (taskOverhHandler != null) {
			taskOverhHandler.sendMessage(message);
		}
	}

	// 结算完成
	public static void payOK(byte[] buff) {
		PayOK payok = new PayOK();
		// The whole parsed PayOK object travels as a Serializable under "result", so the handler
		// reads every field from it.
		payok.paraseBuffer(buff);
		Message message = new Message();
		message.what = StaticMsg.PAY_OK;
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", payok);
		message.setData(bundle);
		if (taskOverhHandler != null) {
			taskOverhHandler.sendMessage(message);
		}
	}

	// 车主状态回应
	public static void getDriver_status_resp(byte[] buff) {
		Driver_Struct driverStruct = new Driver_Struct();
		// paraseResult's return value replaces the new object. Only its result byte is forwarded,
		// and it goes to mHandler rather than the trip handler.
		driverStruct = driverStruct.paraseResult(buff);
		Message message = new Message();
		message.what = StaticMsg.DRIVER_STATUS_RESP;
		Bundle bundle = new Bundle();
		bundle.putByte("result", driverStruct.getResult());
		message.setData(bundle);
		if (mHandler != null) {
			mHandler.sendMessage(message);
		}

	}

	// 服务器下发乘客的GPS
	public static void getPassengerGPS(byte[] buff) {
		GetMsGps result = new GetMsGps();
		result.paraseBuffer(buff);
		Message message = new Message();
		message.what = StaticMsg.GET_PASSENGER_GPS;
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", result);
		message.setData(bundle);
		if (taskOverhHandler != null) {
			taskOverhHandler.sendMessage(message);
		}
	}

	// 乘客取消订单通知
	public static void passenger_cancel(byte[] buff) {
		PASSENGER_CANCEL passenger_cancel = new PASSENGER_CANCEL();
		passenger_cancel.paraseBuffer(buff);
		Message message = new Message();
		message.what = StaticMsg.PASSENGER_CANCEL;
		Bundle bundle = new Bundle();
		// Only the order number is forwarded, as a long under "result".
		bundle.putLong("result", passenger_cancel.getOrder());
		message.setData(bundle);
		if (taskOverhHandler != null) {
			taskOverhHandler.sendMessage(message);
		}
	}

	// 车主取消订单通知
	public static void driver_cancel(byte[] buff) {
		PASSENGER_CANCEL passenger_cancel = new PASSENGER_CANCEL();
		passenger_cancel.paraseBuffer(buff);
		Message message = new Message();
		// Same layout and same what code as passenger_cancel, but delivered to driverHandler, so
		// the driver screen handles it with its own PASSENGER_CANCEL case.
		message.what = StaticMsg.PASSENGER_CANCEL;
		Bundle bundle = new Bundle();
		bundle.putLong("result", passenger_cancel.getOrder());
		message.setData(bundle);
		if (driverHandler != null) {
			driverHandler.sendMessage(message);
		}
	}

	// 服务器返回车费回应
	public static void forPriceResp(byte[] buff) {
		ByteBuffer msgByte = ByteBuffer.wrap(buff);
		Message message = new Message();
		message.what = StaticMsg.FOR_PRICE_RESP;
		Bundle bundle = new Bundle();
		// One signed result byte, read the same way as in taskOver.
		bundle.putInt("result", msgByte.get());
		message.setData(bundle);
		if (taskOverhHandler != null) {
			taskOverhHandler.sendMessage(message);
		}
	}

	public static void receivedSMS(int packet_id, String from_msid,
			String to_msid, String text) {
		Log.e(TAG, "receivedSMS,~~~~~~~~~~~`:");
		GpsPointResp resp = new GpsPointResp();
		// The acknowledgement is built from packet_id and from_msid and sent first, whether or not
		// any screen is listening.
		byte[] buff = resp.toSendBytes(packet_id, from_msid);
		SendRealize.sendBytes(buff);
		Sms s = new Sms();
		s.sender = to_msid;
		s.context = text;
		// Only HH:mm:ss is stored, for example 14:05:09, so messages received on different days
		// cannot be ordered by this field.
		SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
		s.revTime = f.format(new Date());
		// The message is stored and the unread counter raised even with no handler, so a later
		// screen can read it from CurrentStatus. SMS_DATA itself carries no payload.
		CurrentStatus.smsList.add(s);
		CurrentStatus.sms_num_new++;

		if (mHandler == null) {
			Log.e(TAG, "receivedSMS,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			mHandler.obtainMessage(StaticMsg.SMS_DATA).sendToTarget();
		}
	}

	// 发送状态上报
	public static void send_notify(String msid, String notify) {
		// Posts what 11 with the text under "notify" and the id under "ID"; nothing is sent while
		// mHandler is null.
		if (mHandler != null) {
			Bundle bundle = new Bundle();
			bundle.putString("notify", notify);
			bundle.putString("ID", msid);
			Message msg = mHandler.obtainMessage();
			msg.what = 11;
			msg.setData(bundle);
			msg.sendToTarget();
		}

	}

	// 接收到的状态上报
	public static void receiveNotify(NotifyStruct notify) {

	}

	public static void receiveWlPublic(WlPublicStruck wl) {
		Log.e(TAG, "receiveCPWL,msID:" + wl.getMsId());
		// With no main handler the broadcast is dropped after logging.
		if (mHandler == null)
			return;
		Message msg = mHandler.obtainMessage();
		msg.what = StaticMsg.WL_PUBLIC;
		// This uses the same what (WL_PUBLIC) and bundle keys as the lock-screen version, so either
		// handler can read it.
		Bundle bundle = new Bundle();
		bundle.putString("msid", wl.getMsId());
		bundle.putStringArray("wlmsg", wl.getMessage());
		msg.setData(bundle);
		msg.sendToTarget();
	}
	public static void remove_LockHandle(){
		// After this call the lock-screen variants fall back to mHandler or drop their events.
		LockHandle = null;
	}
	public static void receiveWlPublic_Lock(WlPublicStruck wl) {
		// Exactly one handler receives the broadcast: the lock handler when set, otherwise the
		// main one through receiveWlPublic.
		if(LockHandle==null){
			receiveWlPublic(wl);
		}else{
    		Log.e(TAG, "receiveCPWL,msID:" + wl.getMsId());
    		Message msg = LockHandle.obtainMessage();
    		msg.what = StaticMsg.WL_PUBLIC;
    		Bundle bundle = new Bundle();
    		bundle.putString("msid", wl.getMsId());
    		bundle.putStringArray("wlmsg", wl.getMessage());
    		msg.setData(bundle);
    		msg.sendToTarget();
		}

	}
	public static void setLockHandler(Handler h){
		LockHandle = h;
	}

	public static void receivePhotoResp(PhotoRespStruct photo) {
		// Result and packet count go as shorts and the per-packet sequence numbers as a short
		// array under "PACKSEQARR".
		if (mHandler == null)
			return;
		Message msg = mHandler.obtainMessage();
		msg.what = StaticMsg.PHOTORESP;
		Bundle bundle = new Bundle();
		bundle.putShort("RESULT", photo.getResult());
		bundle.putShort("PACKNUM", photo.getPackNum());
		bundle.putShortArray("PACKSEQARR", photo.getPackSeq());
		msg.setData(bundle);
		msg.sendToTarget();

	}

	// 接收乘客通知车主
	public static void receiveNotifyDriverStruct(NotifyDriverStruct notifyStruct) {
		if (mainHandle != null) {
			Log.e(TAG, "通知接单");
			Message msg = mainHandle.obtainMessage();
			msg.what = StaticMsg.NotifyDriver;
			Bundle bundle = new Bundle();
			// The whole notice object is passed as a Serializable under "values".
			bundle.putSerializable("values", notifyStruct);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	public static void setTaskHandle(Handler handler) {
		ReceiveRealize.taskHandle = handler;
	}

	// 车主接单回应
	public static void receiveDriver_JiedanRespStruct(Driver_JiedanRespStruct resp) {
		if (driverHandler != null) {
			Message msg = driverHandler.obtainMessage();
			msg.what = StaticMsg.DRIVER_JIEDAN_RESP;
			Bundle bundle = new Bundle();
			// The full accept response is passed under "RESULT", so the driver screen reads the
			// outcome from it.
			bundle.putSerializable("RESULT", resp);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/*
	 * 收到定位消息
	 */
	public static void receiveGPSdata(String msid, double lat, double lon,
			float speed) {
		BaiduPoi baiduPoi = new BaiduPoi();
		baiduPoi.ms_id = msid;
		baiduPoi.speed = speed;
		baiduPoi.lat = lat;
		baiduPoi.lon = lon;
		// GpsDataStruct already gives degrees, so the map pair holds the same values.
		baiduPoi.lat_baidu = lat;
		baiduPoi.lon_baidu = lon;
		// Reusing receiveBaiduPoi means these points obey the same rule: dropped while mHandler is
		// null or the app is not active.
		receiveBaiduPoi(baiduPoi);

	}

	public static void stopPtt(String groupid) {
		Log.e(TAG, "stopPtt停止录制");
		// Recording stops locally before the hangup request goes out for the given group.
		audioRecorder.stopRecording();
		SendRealize.sendPTTHangup(groupid);
	}

	public static void showMember(BaiduPoi baiduPoi) {
		// Builds the same bundle as receiveBaiduPoi but skips the CurrentStatus.isActive check, so
		// it posts even while the app is not active.
		if (baiduPoi != null) {
			Log.e(TAG, "showMember,lat:" + baiduPoi.lat + "~~~~~~~~~~~`:");

			if (mHandler == null || baiduPoi == null) {
				Log.e(TAG, "receiveGroupChanged,mHandler or poi is nulll~~~~~~~~~~~`:");
			} else {
				Bundle pBundle = new Bundle();
				pBundle.putString("msid", baiduPoi.ms_id);
				pBundle.putDouble("lat", baiduPoi.lat);
				pBundle.putDouble("lon", baiduPoi.lon);
				pBundle.putDouble("lat_baidu", baiduPoi.lat_baidu);
				pBundle.putDouble("lon_baidu", baiduPoi.lon_baidu);
				pBundle.putFloat("speed", baiduPoi.speed);
				Message msg = mHandler.obtainMessage();
				msg.setData(pBundle);
				msg.what = StaticMsg.GET_GPS_SHOW_MEMBER;
				msg.sendToTarget();
			}
		}

	}

	// 回应消息，并下发导航消息
	public static void receiveGps_Navi(int packet_id, String from_msid,
			String to_msid, String text) {
		Log.e(TAG, "receiveGps_Navi,~~~~~~~~~~~`:");
		GpsPointResp resp = new GpsPointResp();
		byte[] buff = resp.toSendBytes(packet_id, from_msid);
		// The ack is sent with the same packet_id/from_msid pairing as in receivedSMS.
		SendRealize.sendBytes(buff);
		if (mHandler == null) {
			Log.e(TAG, "receiveGps_Navi,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			// The text is wrapped as "(TNC,024,<text>)". For example, "abc" becomes
			// "(TNC,024,abc)". The server ack above is sent before this, with or without a
			// handler.
			String sms = "(TNC,024," + text + ")";
			Bundle bundle = new Bundle();
			bundle.putString("Data", sms);
			Message msg = mHandler.obtainMessage();
			msg.setData(bundle);
			msg.what = StaticMsg.DongNavi;
			msg.sendToTarget();
		}
	}

	// 错误信息
	public static void receiveErrorMessage(int res_code, String res_msg) {
		Log.e(TAG, "receiveErrorMessage停止录制");
		// Stops recording, then the heartbeat and voice timers, before telling the UI the
		// connection is lost.
		audioRecorder.stopRecording();
		timer.stopHB();
		timer.stopVoice();
		if (mHandler != null) {
			mHandler.obtainMessage(StaticMsg.NET_DISCONN).sendToTarget();
			Log.e(TAG, "receiveErrorMessage,mHandler is nulll~~~~~~~~~~~`:");
		}

	}

	// 组信息变化
	public static void receiveGroupChanged() {
		// The notification name is refreshed first, even when no screen is registered. The lock
		// handler is only told when mHandler is also set.
		PttNotification.setMsName();
		if (mHandler == null) {
			Log.e(TAG, "receiveGroupChanged,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			mHandler.obtainMessage(StaticMsg.GROUP_CHANGED).sendToTarget();
			if(LockHandle!=null)
				LockHandle.obtainMessage(StaticMsg.GROUP_CHANGED).sendToTarget();
		}

	}

	/*
	 * 心跳应答,不做任何响应
	 */
	public static void receiveHB_Resp(int res_code, String res_msg) {
		// Stored in epoch milliseconds, so it can be compared with later
		// System.currentTimeMillis() values.
		CurrentStatus.lastHB = System.currentTimeMillis(); // 取当前系统时间，作为最新更新心跳
		Log.e(TAG, "receiveHB_Resp,resp_code:" + res_code);
	}

	// 收到心跳请求
	public static void receiveHB() {
		// The heartbeat request is answered at once, with no UI involvement.
		SendRealize.sendHB();
	}
	public static void volumeReduced(){
		if (mHandler == null) {
			Log.e(TAG, "volumeReduced,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			// Posts a bare VOLUME_REDUCED with no payload.
			mHandler.obtainMessage(StaticMsg.VOLUME_REDUCED).sendToTarget();
		}
	}
	public static void volumeRaised(){
		if (mHandler == null) {
			Log.e(TAG, "volumeRaised,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			// Posts a bare VOLUME_RAISED with no payload.
			mHandler.obtainMessage(StaticMsg.VOLUME_RAISED).sendToTarget();
		}
	}
	/*
	 * 设置PTT状态应答
	 */
	public static void receiveSetPttResp(int res) {
		// The result is only logged; no UI or state changes.
		Log.e(TAG, "receiveSetPttResp,res:" + res);
	}

	// 组成员状态变化
	public static void receiveNotifyMS(String msid, byte state, String grp_id) {
		Log.e(TAG, "receiveNotifyMS,state:" + state + ",msid:" + msid);
		// 修改内存中成员当前状态，并提示界面更新
		if (msid != null) {
			// The member state is written before GROUP_CHANGED is posted, so the refresh reads the
			// new state.
			CurrentStatus.setMS_State(msid, state, grp_id);

			if (mHandler == null) {
				Log.e(TAG, "receiveGroupInfo,mHandler is nulll~~~~~~~~~~~`:");
			} else {
				mHandler.obtainMessage(StaticMsg.GROUP_CHANGED).sendToTarget();
				if(LockHandle!=null)
					LockHandle.obtainMessage(StaticMsg.GROUP_CHANGED).sendToTarget();
			}

		}

	}

	// 接收定位信息
	// BAIDU
	public static void receiveBaiduPoi(BaiduPoi baiduPoi) {
		// Points are silently dropped, not buffered, while no screen is registered or the app is
		// not active.
		if (mHandler == null || (!CurrentStatus.isActive)) {// 当前终端处于不可见状态时不更新轨迹
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("msid", baiduPoi.ms_id);
			bundle.putDouble("lat", baiduPoi.lat);
			bundle.putDouble("lon", baiduPoi.lon);
			bundle.putDouble("lat_baidu", baiduPoi.lat_baidu);
			bundle.putDouble("lon_baidu", baiduPoi.lon_baidu);
			bundle.putFloat("speed", baiduPoi.speed);
			Message msg = mHandler.obtainMessage();
			msg.setData(bundle);
			msg.what = StaticMsg.GET_GPS_SHOW_MEMBER;
			msg.sendToTarget();
		}

	}

	// GPS定位状态
	public static void gpsStateOK() {
		if (mHandler == null) {
			Log.e(TAG, "gpsStateOK,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			// Posts RECEIVE_GPS_STATE_OK with no payload.
			mHandler.obtainMessage(StaticMsg.RECEIVE_GPS_STATE_OK).sendToTarget();
		}
	}

	public static void gpsStateFailed() {
		if (mHandler == null) {
			Log.e(TAG, "gpsStateFailed,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			// Posts RECEIVE_GPS_STATE_CLOSED with no payload.
			mHandler.obtainMessage(StaticMsg.RECEIVE_GPS_STATE_CLOSED).sendToTarget();
		}
	}

	public static void resetGPS_Update() {
		if (mHandler == null) {
			Log.e(TAG, "resetGPS_Update,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			// Posts GET_GPS_RESET with no payload.
			mHandler.obtainMessage(StaticMsg.GET_GPS_RESET).sendToTarget();
		}
	}

	// 登录应答
	public static void receiveLogin_resp(int resp_code, String msg) {
		Log.e(TAG, "receiveLogin_resp,resp_code:" + resp_code + ",resp_msg:" + msg);
		// On success, heartbeats start and the re-login timer stops, then the voice type is sent
		// and all groups are queried before either screen is told LOGIN_OK.
		if (resp_code == 0) {
			timer.startHB();
			timer.stopReLogin();
			SendRealize.sendVoiceType();
			SendRealize.queryAllGroup();
			if (taskOverhHandler != null) {
				Log.e(TAG, "taskOverhHandler 发送成功！");
				taskOverhHandler.sendEmptyMessage(StaticMsg.LOGIN_OK);
			} else {
				Log.e(TAG, "taskOverhHandler 发送失败！");
			}
			if (mHandler != null) {
				mHandler.obtainMessage(StaticMsg.LOGIN_OK).sendToTarget();
			}
		} else if (resp_code == 2) {
			if (mHandler != null) {
				mHandler.obtainMessage(StaticMsg.LOGIN_FALL).sendToTarget();
			}
		} else if (mHandler != null) {
			// Any other code becomes the message's what value directly. For example, resp_code 5
			// posts a message with what 5, so the handler must recognise raw codes.
			mHandler.obtainMessage(resp_code).sendToTarget();
		}
	}

	/*
	 * 设置handler，每次显示相关UI都应该重新设置
	 */
	public static void setHandler(Handler handler) {
		Log.e(TAG, "setHandler mHandler ");
		// Calling a method on the argument makes a null handler throw NullPointerException here,
		// before mHandler changes.
		handler.getLooper();

		// Any previously registered handler is overwritten, so each screen should call this again
		// whenever it is shown.
		mHandler = handler;
	}

	public static void removeHandler() {
		// Events aimed at mHandler after this are logged or dropped until setHandler is called
		// again.
		mHandler = null;
		Log.e(TAG, "removeHandler......:");
	}

	/*
	 * 收到PTT开关应答
	 */
	public static void receivePtt_Resp(int res_code, String res_msg) {
		Log.e("receivePtt_Resp", "resp_code:" + res_code + "~~~~~~~~~~~`:");
		if (mHandler == null) {
			Log.e(TAG, "receivePtt_Resp,mHandler is nulll~~~~~~~~~~~`:");
		} else if (res_code != 0) {// 0是成功，其余值表示失败，错误信息分散主要界面中提示
			Bundle bundle = new Bundle();
			bundle.putInt("errid", res_code);
			Message msgerr = mHandler.obtainMessage();
			msgerr.what = StaticMsg.ON_RECEIVE_PTT_RESP_ERROR;
			msgerr.setData(bundle);
			msgerr.sendToTarget();
		}

	}
	public static void receiveLockPtt_Resp(int res_code, String res_msg) {
		Log.e("receivePtt_Resp", "resp_code:" + res_code + "~~~~~~~~~~~`:");
		// Goes only to LockHandle, with no fallback to mHandler.
		if (LockHandle == null) {
			Log.e(TAG, "receivePtt_Resp,mHandler is nulll~~~~~~~~~~~`:");
		} else if (res_code != 0) {// 0是成功，其余值表示失败，错误信息分散主要界面中提示
			Bundle bundle = new Bundle();
			bundle.putInt("errid", res_code);
			Message msgerr = LockHandle.obtainMessage();
			msgerr.what = StaticMsg.ON_RECEIVE_PTT_RESP_ERROR;
			msgerr.setData(bundle);
			msgerr.sendToTarget();
		}

	}
	/*
	 * 收到语音数据，按15字节一帧交给解码模块处理
	 */
	public static void receiveAudio(AudioData data) {
		Log.e(TAG, "receiveAudio:" + data.getSize());
		// Recording the arrival time before splitting lets other code judge how recent the voice
		// traffic is.
		CurrentStatus.lastVoice = System.currentTimeMillis();
		int size = data.getSize();
		byte[] payload = new byte[size];
		// Only the first size bytes of the incoming buffer are copied.
		System.arraycopy(data.getRealData(), 0, payload, 0, size);
		int offset = 0;
		// Cuts the payload into 15-byte frames. With size 40, frames start at offsets 0 and 15,
		// and the trailing 10 bytes are not passed to the decoder.
		for (; (size - offset) >= 15; offset += 15) {
			AudioData frame = new AudioData();
			byte[] frameBytes = new byte[15];
			System.arraycopy(payload, offset, frameBytes, 0, 15);
			frame.setRealData(frameBytes);
			frame.setSize(15);
			audioDecoder.addData(frame);
		}

	}

	/*
	 * 收到强制终止通话回应
	 */
	public static void receiveTerminate_resp(int res_code, String res_msg) {
		Log.e(TAG, "receiveTerminate_resp停止录制");
		Log.e(TAG, "receiveTerminate_resp,resp_code:" + res_code + ",resp_msg:"
				+ res_msg);
		// Recording stops before the UI is told the talk is over.
		audioRecorder.stopRecording();
		if (mHandler == null) {
			Log.e(TAG, "receivePtt_Resp,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			Message message = new Message();
			message.what = StaticMsg.ON_RECEIVE_TALKING_OVER;

			Bundle bundle = new Bundle();
			bundle.putBoolean("isPlay", true);
			message.setData(bundle);

			mHandler.sendMessage(message);
			if(LockHandle!=null)
				LockHandle.sendMessage(Message.obtain(message));
		}

	}

	/*
	 * 收到PTT_IN通知，不论是否是自己或者其他
	 */
	public static void receivePTT_IN(String grp_Id, String ms_id,
			String ptt_ms_id, String ptt_ms_name) {
        try{
            // When a Bluetooth headset is connected and available but SCO is not active, SCO is
            // stopped and restarted with a 200 ms pause between.
            if (!Bluetooth.isBluetoothSco()&&Bluetooth.isBluetoothAvailable()&&Bluetooth.isBlueToothHeadsetConnected()) {
                Bluetooth.stopSco();
                Thread.sleep(200);
                Bluetooth.startSco();
            }
        }catch(Exception e){
            // Any exception from the SCO steps is caught here, so decoding and the acknowledgement
            // below still happen.
            e.getMessage();
        }

		// Decoding starts and the acknowledgement is sent before any UI message, so audio that
		// follows is decoded even with no screen registered.
		audioDecoder.startDecoding();
		SendRealize.sendPPT_IN_resp(0, "ok");
		Log.e(TAG, "receivePTT_IN,grp_Id:" + grp_Id + ",ms_id:" + ms_id);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = StaticMsg.ON_RECEIVE_PTTIN;
			Bundle bundle = new Bundle();
			bundle.putString("grpid", grp_Id);
			// "msid" carries ptt_ms_id, the speaker; ms_id is only logged.
			bundle.putString("msid", ptt_ms_id);
			bundle.putString("pttmsname", ptt_ms_name);
			msg.setData(bundle);
			msg.sendToTarget();
		}

		// CallActivity's static handler is told ON_RECEIVE_TALKING whether or not mHandler is set.
		CallActivity.mHandle.sendEmptyMessage(StaticMsg.ON_RECEIVE_TALKING);

		if (mHandler == null) {
			Log.e(TAG, "receivePTT_IN,mHandler is nulll~~~~~~~~~~~`:");

		} else {
			mHandler.sendEmptyMessage(StaticMsg.ON_RECEIVE_TALKING);
		}
	}

	public static void receivePTT_IN_Lock(String grp_Id, String ms_id,
			String ptt_ms_id, String ptt_ms_name) {
		if (LockHandle == null) {
			Log.e(TAG, "receivePTT_IN,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			Log.e(TAG, "receivePTT_IN,grp_Id:" + grp_Id + ",ms_id:" + ms_id);
			Message msg = LockHandle.obtainMessage();
			msg.what = StaticMsg.ON_RECEIVE_PTTIN;
			Bundle bundle = new Bundle();
			bundle.putString("grpid", grp_Id);
			bundle.putString("msid", ptt_ms_id);
			bundle.putString("pttmsname", ptt_ms_name);
			msg.setData(bundle);
			msg.sendToTarget();
			LockHandle.sendEmptyMessage(StaticMsg.ON_RECEIVE_TALKING);
		}
	}

	/*
	 * 收到PTT挂机回应
	 */
	public static void receivePTTHangup_resp(int res_code, String ms_id) {
		Log.e(TAG, "receivePTTHangup_resp停止录制");
		// Only stops local recording and logs; no UI message is posted.
		audioRecorder.stopRecording();
		Log.e(TAG, "receivePTTHangup_resp,resp_code:" + res_code + ",msg:"
				+ ms_id);
	}

	/*
	 * 收到PTT_IN挂机消息，
	 */
	public static void receivePTT_IN_Hangup(String grp_id, String ms_id) {
		Log.e(TAG, "receivePTT_IN_Hangup,grp_ip:" + grp_id + ",ms_id:" + ms_id);
		// Decoding stops before the acknowledgement with code 0 is sent for the given member.
		audioDecoder.stopDecoding();
		SendRealize.sendPTT_IN_Hangup_resp(0, ms_id);

		if (mHandler == null) {
			Log.e(TAG, "receivePTT_IN_Hangup,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			Message message = new Message();
			message.what = StaticMsg.ON_RECEIVE_TALKING_OVER;

			Bundle bundle = new Bundle();
			bundle.putBoolean("isPlay", true);
			message.setData(bundle);

			mHandler.sendMessage(message);
			if(LockHandle!=null)
				LockHandle.sendEmptyMessage(StaticMsg.ON_RECEIVE_TALKING_OVER);

		}
	}

	/*
	 * 收到PTT_IN挂机请求回应
	 */
	public static void receivePTT_IN_Hangup_Resp(int res_code, String ms_id) {

	}

	// 对讲组信息
	public static void receiveGroupInfo(GroupStruck group) {
		Log.e(TAG, "receiveGroupInfo,group:" + group.group_name);
		// Reading group.group_name for the log means a null group throws before anything is
		// stored.
		CurrentStatus.addGroup(group);
		if (mHandler == null) {
			Log.e(TAG, "receiveGroupInfo,mHandler is nulll~~~~~~~~~~~`:");
		} else {
			mHandler.obtainMessage(StaticMsg.GROUP_CHANGED).sendToTarget();
			// The group is stored in CurrentStatus first, so the GROUP_CHANGED refresh on either handler
			// reads the new group.
			if(LockHandle!=null)
				LockHandle.obtainMessage(StaticMsg.GROUP_CHANGED).sendToTarget();

		}
	}


	public static void SendSingleCall(String DstMsId, String TomsId){
		// Only posts the request to the main screen under "DstMsId" and "tomsid"; no bytes are
		// sent from here, and it is dropped while mHandler is null.
		Message message = new Message();
		message.what = StaticMsg.SEND_SINGLE_CALL;
		Bundle bundle = new Bundle();
		bundle.putString("DstMsId",DstMsId);
		bundle.putString("tomsid",TomsId);
		message.setData(bundle);
		if (mHandler != null)
			mHandler.sendMessage(message);
	}
	
}
