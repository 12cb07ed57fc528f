/*
 * Encodes and decodes an ASPTT cancel frame made of caller id, target id and reserve. toByteArray
 * puts a 12-byte header (length 62, MsNetCmdID.ASPTT_CANCEL, sequence 1) before slots of 21, 21
 * and 8 bytes. getCallASPTTCANCEL reads a bare 50-byte body back, using new String for every
 * field.
 */
package com.belterix.struct;

import android.util.Log;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

public class CallASPTTCANCEL {
    /**
     * These fields have no defaults, so all three must be set before toByteArray, which calls
     * getBytes on each.
     */
    private String  MS_Id ;
    private String  TARGET_MS_Id;
    private String  Reserve;

    private static final int LEN = 50;
    public CallASPTTCANCEL() {
    }

    public String getMS_Id() {
        return MS_Id;
    }

    public void setMS_Id(String mS_Id) {
        MS_Id = mS_Id;
    }

    public String getTARGET_MS_Id() {
        return TARGET_MS_Id;
    }

    public void setTARGET_MS_Id(String tARGET_MS_Id) {
        TARGET_MS_Id = tARGET_MS_Id;
    }

    public String getReserve() {
        return Reserve;
    }

    public void setReserve(String reserve) {
        Reserve = reserve;
    }

    public byte[] toByteArray(){
        int paklen = 12+LEN;
        int cmdid = MsNetCmdID.ASPTT_CANCEL;
        int seq = 0x00000001;

        byte[] ret = new byte[paklen];

        ByteBuffer bb = ByteBuffer.allocate(paklen);
        BufferConvert.putInt(bb, paklen);
        BufferConvert.putInt(bb, cmdid);
        BufferConvert.putInt(bb, seq);

        BufferConvert.putArray(bb, MS_Id.getBytes(),0, 21);
        BufferConvert.putArray(bb, TARGET_MS_Id.getBytes(),0, 21);
        BufferConvert.putArray(bb, Reserve.getBytes(),0, 8);

        // flip sets the limit to the 62 bytes written and the position to 0, so get(ret) copies
        // the whole frame out.
        bb.flip();
        bb.get(ret);
        Log.e("CallASPTTCANCEL:",toString());
        return ret;
    }

    @Override
    public String toString() {
        return "CallASPTT [MS_Id=" + MS_Id + ", TARGET_MS_Id="
                + TARGET_MS_Id + ", Reserve=" + Reserve + ", LEN=" + LEN + "]";
    }

    public static CallASPTTCANCEL getCallASPTTCANCEL(byte[] data){
        CallASPTTCANCEL asptt;
        ByteBuffer bb = ByteBuffer.wrap(data);
        // Only a 50-byte body without header is accepted; any other length returns null.
        if(bb.limit() != LEN){
            return null;
        }
        byte[] tmp ;
        asptt = new CallASPTTCANCEL();

        tmp = new byte[21];
        bb.get(tmp, 0, 21);
        asptt.setMS_Id(new String(tmp));
        tmp = new byte[21];
        bb.get(tmp, 0, 21);
        asptt.setTARGET_MS_Id(new String(tmp));
        tmp = new byte[8];
        bb.get(tmp, 0, 8);
        asptt.setReserve(new String(tmp));
        return asptt;
    }
}
