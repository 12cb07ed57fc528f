/*
 * Builds the call signalling structures for requests, responses, hang-up, clear and cancel, and
 * hands each one's byte array to SendRealize.sendMessage. It also turns incoming events into
 * broadcasts or activity starts using the application context from PubApp. The only state is that
 * context, set when the instance is built, and no method depends on another having been called
 * first.
 */
package com.belterix.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belterix.common.PubApp;
import com.belterix.ptt.SendRealize;
import com.belterix.struct.CallASPTT;
import com.belterix.struct.CallASPTTCANCEL;
import com.belterix.struct.CallASPTTCLER;
import com.belterix.struct.CallASPTTCLERRESP;
import com.belterix.struct.CallASPTTHUP;
import com.belterix.struct.CallASPTTHUPRESP;
import com.belterix.struct.CallASPTTRESP;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.taxi.view.TTaskLayout;

public class BizSingleCall {

    public static BizSingleCall bizSingleCall = null;
    private Context mContext;

    /**
     * Creates the shared instance on the first call and returns it afterwards; the public
     * constructor still allows other instances.
     */
    public static BizSingleCall On() {
        if (bizSingleCall == null)
            bizSingleCall = new BizSingleCall();
        return bizSingleCall;
    }

    public BizSingleCall() {
        // A new instance's field is always null here, so the context always comes from
        // PubApp.getInstance().
        if (mContext == null) {
            mContext = PubApp.getInstance();
        }
    }

    /**
     * The sender is this device's own id from PubApp, and the reserve field is filled with
     * "00000000", as in the hang-up, clear and cancel messages.
     */
    public void ASPTT_REQ(String TARGET_MS_Id) {
        CallASPTT callreq = new CallASPTT();
        callreq.setMS_Id(PubApp.getMs_id());
        callreq.setTARGET_MS_Id(TARGET_MS_Id);
        callreq.setReserve("00000000");
        Log.e("asptt", callreq.toString());
        SendRealize.sendMessage(callreq.toByteArray());
    }

    /**
     * Unlike ASPTT_REQ, both ids come from the caller, not from PubApp.
     */
    public void ASPTT_REQ_RESP(String whMS_Id, String TARGET_MS_Id, short result) {
        CallASPTTRESP resp = new CallASPTTRESP();
        resp.setMS_Id(whMS_Id);
        resp.setTARGET_MS_Id(TARGET_MS_Id);
        resp.setResult(result);
        SendRealize.sendMessage(resp.toByteArray());
    }

    public void ASPTT_HUP_REQ() {
        CallASPTTHUP req = new CallASPTTHUP();
        req.setMS_Id(PubApp.getMs_id());
        req.setReserve("00000000");
        SendRealize.sendMessage(req.toByteArray());
    }

    /**
     * Carries only a fixed result of 0 and no ids; ASPTT_CLER_RESP is built the same way.
     */
    public void ASPTT_HUP_RESP() {
        CallASPTTHUPRESP resp = new CallASPTTHUPRESP();
        resp.setResult((short) 0);
        SendRealize.sendMessage(resp.toByteArray());
    }

    public void ASPTT_CLER(String whMS_Id, String TARGET_MS_Id) {
        CallASPTTCLER clear = new CallASPTTCLER();
        clear.setMS_Id(whMS_Id);
        clear.setTARGET_MS_Id(TARGET_MS_Id);
        clear.setReserve("00000000");
        SendRealize.sendMessage(clear.toByteArray());
    }

    public void ASPTT_CLER_RESP() {
        CallASPTTCLERRESP resp = new CallASPTTCLERRESP();
        resp.setResult((short) 0);
        SendRealize.sendMessage(resp.toByteArray());
    }

    public void ASPTT_CANCEL(String whMS_Id, String TARGET_MS_Id) {
        CallASPTTCANCEL cancel = new CallASPTTCANCEL();
        cancel.setMS_Id(whMS_Id);
        cancel.setTARGET_MS_Id(TARGET_MS_Id);
        cancel.setReserve("00000000");
        SendRealize.sendMessage(cancel.toByteArray());
    }

    /**
     * Broadcasts the incoming request with the caller's id under the "msid" extra.
     */
    public void ReceiveSingleREQ(String msid) {
        Intent incomingIntent = getInSingleCall();
        incomingIntent.putExtra("msid", msid);
        mContext.sendBroadcast(incomingIntent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
     * Activity, as the application context is. Both branches build the same intent, which carries
     * only CallType.
     */
    public void startIncomingCall(String msid) {
        Intent call = new Intent();
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        call.putExtra("CallType", CallActivity.TYPE_INCOMING_CALL);
        if (mContext != null) {
            call.setClass(mContext, CallActivity.class);
            mContext.startActivity(call);
        } else {
            call.setClass(mContext, CallActivity.class);
            mContext.startActivity(call);
        }
    }

    /**
     * The driver struct is passed under "values" through a Bundle via putSerializable, so it must
     * be Serializable.
     */
    public void startTask(NotifyDriverStruct driverStruct) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        if (mContext != null) {
            intent.setClass(mContext, TTaskLayout.class);
            bundle.putSerializable("values", driverStruct);
            intent.putExtras(bundle);

            mContext.startActivity(intent);
        } else {
            intent.setClass(mContext, TTaskLayout.class);
            intent.putExtras(bundle);
            bundle.putSerializable("values", driverStruct);
            mContext.startActivity(intent);
        }
    }


    /**
     * Forwards only the response's result, under the "msg" extra.
     */
    public void TranspondMessage(CallASPTTRESP resp) {
        Intent incomingIntent = getInSingleMessage();
        incomingIntent.putExtra("msg", resp.getResult());
        mContext.sendBroadcast(incomingIntent);

    }

    /**
     * Receivers must listen for exactly these action strings to get the incoming call and message
     * broadcasts.
     */
    private Intent getInSingleCall() {
        Intent intent = new Intent();
        intent.setAction("com.broadcast.DH.MSG_INCOMING_CALL");
        return intent;
    }
    private Intent getInSingleMessage() {
        Intent intent = new Intent();
        intent.setAction("com.broadcast.DH.MSG_INCOMING_MESSAGE");
        return intent;
    }
}
