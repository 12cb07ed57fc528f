/*
 * Turns received frames into application events on a worker thread. addData queues each frame and
 * wakes doLoop, which drains the queue in arrival order while isReading holds and hands each frame
 * to parseBytes. A frame starts with a 12-byte header of length, command ID and sequence, each
 * read through FormatConvert.reverseInt. parseBytes then copies the body and passes it to a struct
 * parser, ReceiveRealize, ParaseQuery or BizSingleCall according to the command ID. startRead
 * clears the queue, so any frame added before it is discarded.
 */
package com.belterix.tcp;

import android.util.Log;

import com.belterix.audio.AudioData;
import com.belterix.call.BizSingleCall;
import com.belterix.common.BufferConvert;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.sess.FormatConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.struct.CallASPTT;
import com.belterix.struct.CallASPTTCLERRESP;
import com.belterix.struct.CallASPTTHUPRESP;
import com.belterix.struct.CallASPTTRESP;
import com.belterix.struct.Driver_JiedanRespStruct;
import com.belterix.struct.GpsDataStruct;
import com.belterix.struct.GpsPoint;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.struct.NotifyMs;
import com.belterix.struct.NotifyStruct;
import com.belterix.struct.PhotoRespStruct;
import com.belterix.struct.PttInStruct;
import com.belterix.struct.PttRespStruct;
import com.belterix.struct.WlPublicStruck;

import java.nio.ByteBuffer;
import java.util.Vector;

public class ReadThread implements Runnable{
	private static ReadThread tcpRead;
	private static boolean isReading = false;
	/**
	 * Static queue of frames not yet decoded; addData and doLoop touch it only under wlock, and
	 * startRead empties it.
	 */
	private static Vector<byte[]> revData = new Vector<byte[]>();

	private Object wlock = new Object();
	
	private String TAG = "ReadThread";
	
	public static ReadThread getInstance(){
		if(tcpRead == null) tcpRead = new ReadThread();
		return tcpRead;
	}
	public void startRead(){
		if(!isReading){
			// frames left from an earlier connection are not this one's
			revData.clear();
			isReading = true;
			new Thread(this).start();
		}
	}
	
	
	/**
	 * This only clears the flag. A loop blocked in wait sees the change after the next addData,
	 * and a loop in the middle of a drain stops before its next frame.
	 */
	public void stopRead(){
		Log.e("ReadThread","stopRead called");
		isReading = false;
	}

	/**
	 * One notify per frame is enough because a woken loop drains every queued frame.
	 */
	public void addData(byte[] revBytes){
		synchronized (wlock) {
			revData.add(revBytes);
			wlock.notify();
		}
	}
	private void doLoop(){
		while(isReading){
			synchronized (wlock) {
				Log.e("ReadThread","isReading:" + isReading);
				// The loop waits only on an empty queue; after any wake-up the inner loop rechecks
				// the size, so a spurious wake-up parses nothing.
				if(revData.size() <= 0){
					try {
						wlock.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Frames are parsed while wlock is held, so addData blocks until the whole queue
				// has been drained.
				while (revData.size() > 0) {
					if (isReading) {
						byte[] tmpData = revData.remove(0);
						parseBytes(tmpData);
					}else{
						wlock.notify();
						break;
					}
				}
			}
		}
	}
	private void parseBytes(byte[] buff){
		// The 12 bytes are the header: length, command ID and sequence, four bytes each.
		if(buff == null || buff.length < 12){
			Log.e("ReadThread","packet too short");
			return;
		}
		
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);
		
		int packetlen = FormatConvert.reverseInt(bbBuffer.getInt());
		Log.e("ReadThread","buff len:" +buff.length +",packet len:" + packetlen);
		
		int cmdid = FormatConvert.reverseInt(bbBuffer.getInt());
		int cmdseq =  FormatConvert.reverseInt(bbBuffer.getInt());
		// packetlen includes the header, so overlen is the body size; for example, packetlen 120
		// leaves 108 body bytes.
		int overlen = packetlen - 12;
		// This bound ensures every overlen-sized copy below fits within the buffer; any bytes
		// beyond packetlen are ignored.
		if(overlen < 0 || overlen > bbBuffer.remaining()){
			Log.e("ReadThread","invalid packet len:" + packetlen + ",buff len:" + buff.length);
			return;
		}
		
		switch (cmdid) {
		case MsNetCmdID.PTT_IN:
			Log.e("ReadThread","MMsNetCmdID.PTT_IN");
			PttInStruct pttin = new PttInStruct();

			// PTT_IN reads a fixed 108-byte body rather than overlen bytes.
			byte[] pttByte = new byte[108];
			bbBuffer.get(pttByte, 0, 108);
			pttin.paraseBuffer(pttByte);
			
			ReceiveRealize.receivePTT_IN(pttin.grp_id, pttin.ms_id, pttin.ptt_ms_id, pttin.ptt_ms_name);
			
			ReceiveRealize.receivePTT_IN_Lock(pttin.grp_id, pttin.ms_id, pttin.ptt_ms_id, pttin.ptt_ms_name);
			break; 
			
		case MsNetCmdID.MO_GPS:	// GPS数据
			byte[] gpsBytes = new byte[overlen];
			bbBuffer.get(gpsBytes, 0, overlen);

			GpsDataStruct gpsDataStruct = new GpsDataStruct();
			// The GPS handler is called only when the struct reports a successful parse.
			if(gpsDataStruct.paraseBytes(gpsBytes)){
				ReceiveRealize.receiveGPSdata(gpsDataStruct.msid, gpsDataStruct.lat,
						gpsDataStruct.lon, gpsDataStruct.speed);
			}
			
			break; 
		
		case MsNetCmdID.PTT_RESP:
			// 发话权请求数据相应。
			Log.e("ReadThread","MMsNetCmdID.PTT_RESP");
			PttRespStruct resp = new PttRespStruct();
			byte[] respbf = new byte[overlen];
			bbBuffer.get(respbf,0,overlen);
			resp.paraseBuffer(respbf);

			// The same response goes to both the normal handler and the lock handler.
			ReceiveRealize.receivePtt_Resp(resp.rescode, resp.reserve);
			ReceiveRealize.receiveLockPtt_Resp(resp.rescode, resp.reserve);

			break; 
		
		// HUPIN_RESP, SET_PTT_TYPE_RESP, CONN_RESP and HUP_RESP read only a 2-byte code from the
		// body.
		case MsNetCmdID.HUPIN_RESP:
			int hpresp_code = FormatConvert.reverseShort(bbBuffer.getShort());
			ReceiveRealize.receivePTT_IN_Hangup_Resp(hpresp_code,"");
			break;
		case MsNetCmdID.NOTIFY:
			Log.e("ReadThread", "MsNetCmdID.NOTIFY");
			
			NotifyStruct notify = new NotifyStruct();

			byte[] notifyByte = new byte[overlen];
			bbBuffer.get(notifyByte, 0, overlen);
			
			notify.paraseBuffer(notifyByte); 
			Log.e("ReadThread",notify.getMsgContent() + "<<<<");
			
			// Only operation 10 leads to a single call; all other notify operations are only
			// logged.
			if(notify.getOperation() == 10){
				ReceiveRealize.SendSingleCall(notify.getDstMsId(),notify.getGrpID());
			}
			break; 
			
		case MsNetCmdID.NOTIFY_DRIVER:
			
			final NotifyDriverStruct driverStruct = new NotifyDriverStruct();
			
			Log.e("ReadThread","MsNetCmdID.NOTIFY_DRIVER<<<<<<<<<<<<");
			byte[] drivers = new byte[overlen];
			bbBuffer.get(drivers,0,overlen);
			driverStruct.paraseBuffer(drivers);
			
			
			ReceiveRealize.receiveNotifyDriverStruct(driverStruct);
			
			break;
		case MsNetCmdID.NOTIFY_MS:
			Log.e("ReceiveRealize","receiveNotifyMS....");

			byte[] notifyMsBytes = new byte[overlen];
			bbBuffer.get(notifyMsBytes, 0, overlen);
			NotifyMs msNotify = new NotifyMs();
			msNotify.paraseBytes(notifyMsBytes);

			ReceiveRealize.receiveNotifyMS(msNotify.msid, msNotify.notifyType, msNotify.grpid);

			break;
		case MsNetCmdID.GPS_POINT:
			Log.e("GpsPoint","MsNetCmdID.GPS_POINT");
			byte[] gpsPointBytes = new byte[overlen];
			bbBuffer.get(gpsPointBytes, 0, overlen);
			GpsPoint gpsPoint = new GpsPoint();
			gpsPoint.paraseNavi(gpsPointBytes);
			// gpType 0 goes to the navigation handler and 1 to the SMS handler; any other type is
			// dropped.
			if(gpsPoint.gpType == 0){
				ReceiveRealize.receiveGps_Navi(gpsPoint.navi_id, gpsPoint.msid, gpsPoint.operator, gpsPoint.navi);
			}else if(gpsPoint.gpType == 1){
				ReceiveRealize.receivedSMS(gpsPoint.navi_id, gpsPoint.msid, gpsPoint.operator, gpsPoint.navi);
			}
			break;
		case MsNetCmdID.HB:
			Log.e("ReadThread", "recieve 下发.HB");
			ReceiveRealize.receiveHB();
			
			break; 
		
		case MsNetCmdID.HB_RESP:
			
			// The HB_RESP body is read as a 4-byte code, 2 mark bytes and 4 reserve bytes, and the
			// reserve is passed on as a string.
			int hbresp_code = bbBuffer.getInt();
			byte[] mark = new byte[2];
			byte[] reserv = new byte[4];
			bbBuffer.get(mark, 0, 2);
			bbBuffer.get(reserv, 0, 4);
			
			String hbresp_mark = new String(mark);
			String hbresp_reserve = new String(reserv);
			
			Log.e("ReadThread", "收到.HB_RESP,resp_code:" + hbresp_code 
					+ ",mark:" + BufferConvert.printHexString(mark) 
					+ ",reserve:" + BufferConvert.printHexString(reserv));
			
			ReceiveRealize.receiveHB_Resp(hbresp_code,hbresp_reserve);
			
			break; 
			
		case MsNetCmdID.SET_PTT_TYPE_RESP:
			short resp_code = FormatConvert.reverseShort(bbBuffer.getShort());
			ReceiveRealize.receiveSetPttResp(resp_code);
			break;
		
		case MsNetCmdID.PHOTO_RESP:
			
			PhotoRespStruct photoResp = new PhotoRespStruct();
			byte[] photoRespBytes = new byte[overlen];
			bbBuffer.get(photoRespBytes, 0, overlen);
			photoResp.paraseBuffer(photoRespBytes);
			
			ReceiveRealize.receivePhotoResp(photoResp);
			
			break;
	
		case MsNetCmdID.QUERY_RESP:
			byte[] queryRespBytes = new byte[overlen];
			bbBuffer.get(queryRespBytes, 0, overlen);
			// Query replies are decoded on this thread, so group updates and the change to
			// QueryGrpThread's flag happen here.
			ParaseQuery.paraseBuffer(queryRespBytes);
			Log.e("ReadThread", "MsNetCmdID.QUERY_RESP");
			break;
		
		case MsNetCmdID.WL_PUBLIC:	// 组权限广播包
			
			WlPublicStruck wl = new WlPublicStruck();
			
			byte[] wlPublic = new byte[overlen];
			bbBuffer.get(wlPublic, 0, overlen);
			
			wl.paraseBuffer(wlPublic);
			ReceiveRealize.receiveWlPublic_Lock(wl);
			break;
		
		case MsNetCmdID.CONN_RESP:
			
			Log.e(TAG,"MsNetCmdID.CONN_RESP");
			
			short rescode = FormatConvert.reverseShort(bbBuffer.getShort());
			ReceiveRealize.receiveLogin_resp(rescode,"");
			
			break;
		
		case MsNetCmdID.HUPIN:	// PTT_IN_HUP
			
			// One byte is skipped, then two 21-byte IDs are read; dst can be reused because each
			// String copies its bytes.
			bbBuffer.get();
			
			byte[] dst = new byte[21];
			
			bbBuffer.get(dst,0,21);
			String grp_id = new String(dst);
			
			bbBuffer.get(dst,0,21);
			String ms_id = new String(dst);
			
			ReceiveRealize.receivePTT_IN_Hangup(grp_id, ms_id);
			
			break; 
		
		case MsNetCmdID.HUP_RESP:
			short pin_hup_respcode = FormatConvert.reverseShort(bbBuffer.getShort());
			ReceiveRealize.receivePTTHangup_resp(pin_hup_respcode,"HUP_RESP");
			break;

		case MsNetCmdID.DRIVER_STATUS_RESP:
			Log.e(TAG,"MsNetCmdID.DRIVER_STATUS_RESP<><<<<<<<<<<<<<<收到司机状态恢复");
			byte[] driverStatusBytes = new byte[overlen];
			bbBuffer.get(driverStatusBytes,0,overlen);

			ReceiveRealize.getDriver_status_resp(driverStatusBytes);

			break;
		case MsNetCmdID.DRIVER_JIEDAN_RESP:	// 接单应答
			Driver_JiedanRespStruct jiedanRespStruct=new Driver_JiedanRespStruct();
			byte[]jiedanRespBytes=new byte[overlen];
			bbBuffer.get(jiedanRespBytes,0,overlen);
			jiedanRespStruct.paraseBuffer(jiedanRespBytes);
			ReceiveRealize.receiveDriver_JiedanRespStruct(jiedanRespStruct);

			break;
		case MsNetCmdID.PASSENGER_CANCEL:
			Log.e(TAG,"MsNetCmdID.PASSENGER_CANCEL<<<<<<<<<<");

			byte[]pasCan=new byte[overlen];
			bbBuffer.get(pasCan,0,overlen);

			// The same cancel payload goes to both the passenger handler and the driver handler.
			ReceiveRealize.passenger_cancel(pasCan);
			ReceiveRealize.driver_cancel(pasCan);

			break;
		case MsNetCmdID.GET_MS_GPS_RESP:	// 乘客GPS
			byte[]passengerGpsBytes=new byte[overlen];
			bbBuffer.get(passengerGpsBytes,0,overlen);
			ReceiveRealize.getPassengerGPS(passengerGpsBytes);

			break;
		case MsNetCmdID.PASSENGER_IN_CAR_RESP:	// 乘客上车
			byte[] passengerInCarBytes = new byte[overlen];
			bbBuffer.get(passengerInCarBytes, 0, overlen);
			ReceiveRealize.passengerInCarResp(passengerInCarBytes);

			break;
		case MsNetCmdID.PASSENGER_OUT_CAR_RESP:	// 任务结束
			byte[] taskOverBytes = new byte[overlen];
			bbBuffer.get(taskOverBytes, 0, overlen);
			ReceiveRealize.taskOver(taskOverBytes);

			break;
		case MsNetCmdID.FOR_PRICE_RESP:	// 计价应答
			byte[] forPriceBytes = new byte[overlen];
			bbBuffer.get(forPriceBytes, 0, overlen);
			ReceiveRealize.forPriceResp(forPriceBytes);

			break;
		case MsNetCmdID.PAY_OK:	// 支付完成
			byte[] payBytes = new byte[overlen];
			bbBuffer.get(payBytes,0,overlen);
			ReceiveRealize.payOK(payBytes);

			break;
			
		case MsNetCmdID.MT_VOICE:
			// 下发声音
			int atmlen = packetlen - 12 - 8;
			// The audio length is packetlen minus 20, read from the start of the body, so the last
			// 8 body bytes are left unread; for example, packetlen 340 gives 320 audio bytes. A
			// negative length skips the frame.
			if(atmlen < 0){
				break;
			}
			byte[] data = new byte[atmlen];
			bbBuffer.get(data,0,atmlen);
			AudioData audioData = new AudioData();
			audioData.setRealData(data);
			audioData.setSize(atmlen);
			ReceiveRealize.receiveAudio(audioData);
			break;

		case MsNetCmdID.ASPTT_REQ:	// 单呼请求
			Log.e("APP收到单呼请求","APP收到单呼请求");
			byte[] callReqBytes = new byte[overlen];
			bbBuffer.get(callReqBytes, 0, overlen);
			CallASPTT aspReq = CallASPTT.getCallASPTT(callReqBytes);
			// A null parse result drops the request.
			if(aspReq!=null) {
				final String msId = aspReq.getMS_Id();
				BizSingleCall.On().ReceiveSingleREQ(msId);
			}
			break;
		case MsNetCmdID.ASPTT_REQ_RESP:	// 单呼应答
			Log.e("APP单呼恢复","APP单呼恢复");
			byte[] callRespBytes= new byte[overlen];
			bbBuffer.get(callRespBytes, 0, overlen);
			CallASPTTRESP callResp = CallASPTTRESP.getCallASPTTRESP(callRespBytes);
			if(callResp!=null){
				BizSingleCall.On().TranspondMessage(callResp);
			}
			break;
		// Hang-up, clear and cancel events parse no body here. Each becomes a CallASPTTRESP with a
		// fixed result code passed to BizSingleCall: 6 for hang-up, 7 or 8 for the hang-up reply,
		// 9 for clear, 10 or 11 for the clear reply and 12 for cancel.
		case MsNetCmdID.ASPTT_HUP:	// 单呼挂断
			Log.e("APP收到单呼挂断","APP收到单呼挂断");
			CallASPTTRESP hupMsg = new CallASPTTRESP();
			hupMsg.setResult((short) 6);
			BizSingleCall.On().TranspondMessage(hupMsg);
			break;
		case MsNetCmdID.ASPTT_HUP_RESP:	// 单呼挂断应答
				Log.e("APP收到单呼挂断回复","APP收到单呼回复");
				byte[] hupRespBytes = new byte[overlen];
				bbBuffer.get(hupRespBytes, 0, overlen);
				CallASPTTRESP hupRespMsg = new CallASPTTRESP();
			 	// A result of 0 from the reply body maps to 7; any other value maps to 8.
			 	if(CallASPTTHUPRESP.getResult(hupRespBytes) == 0){
					 hupRespMsg.setResult((short) 7);
				}else {
					 hupRespMsg.setResult((short) 8);
				 }
				//  处理消息
				BizSingleCall.On().TranspondMessage(hupRespMsg);
			break;
		case MsNetCmdID.ASPTT_CLER:	// 退出单呼
			Log.e("APP退出单呼","APP退出单呼");
			CallASPTTRESP clerMsg = new CallASPTTRESP();
			clerMsg.setResult((short) 9);
			BizSingleCall.On().TranspondMessage(clerMsg);
			break;
		case MsNetCmdID.ASPTT_CLER_RESP:	// 退出单呼应答
				Log.e("APP退出单呼回复","APP退出单呼回复");
				byte[] clerRespBytes = new byte[overlen];
				bbBuffer.get(clerRespBytes, 0, overlen);
				CallASPTTRESP clerRespMsg = new CallASPTTRESP();
				// A result of 0 from the reply body maps to 10; any other value maps to 11.
				if(CallASPTTCLERRESP.getResult(clerRespBytes) == 0){
					clerRespMsg.setResult((short) 10);
				}else {
					clerRespMsg.setResult((short) 11);
				}
				//  处理消息
				BizSingleCall.On().TranspondMessage(clerRespMsg);
				break;
			case MsNetCmdID.ASPTT_CANCEL:	// 取消单呼请求
				Log.e("APP取消单呼请求","APP取消单呼请求");
				CallASPTTRESP cancelMsg = new CallASPTTRESP();
				cancelMsg.setResult((short) 12);
				//  处理消息
				BizSingleCall.On().TranspondMessage(cancelMsg);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void run() {
		// Returns once isReading is false, which ends this worker thread.
		doLoop();
	}
	
}
