/*
 * Encodes and decodes a MsNetCmdID.ASPTT_REQ_RESP frame holding a caller id, a target id and a
 * short result. toByteArray writes a 12-byte header plus a body of 21 + 21 + 2 = 44 bytes, 56
 * bytes in all. getCallASPTTRESP rebuilds an instance from a bare 44-byte body.
 */
package com.belterix.struct;

import android.util.Log;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

/**
 * 请求主呼的响应
 */
public class CallASPTTRESP {
    /**
     * Defaults of empty strings and 0 let toByteArray run on a freshly built instance.
     */
    private String MS_Id =  "";
    private String TARGET_MS_Id = "";
    private short Result = 0;
    private static final int LEN = 44;

    public CallASPTTRESP() {
    }

    public String getMS_Id() {
        return MS_Id;
    }

    public String getTARGET_MS_Id() {
        return TARGET_MS_Id;
    }


    public short getResult() {
        return Result;
    }

    public void setMS_Id(String mS_Id) {
        MS_Id = mS_Id;
    }

    public void setTARGET_MS_Id(String tARGET_MS_Id) {
        TARGET_MS_Id = tARGET_MS_Id;
    }

    public void setResult(short Result) {
        this.Result = Result;
    }


    public byte[] toByteArray() {
        int paklen = 12 + LEN;
        int cmdid = MsNetCmdID.ASPTT_REQ_RESP;
        int seq = 0x00000001;

        byte[] ret = new byte[paklen];

        ByteBuffer bb = ByteBuffer.allocate(paklen);
        BufferConvert.putInt(bb, paklen);
        BufferConvert.putInt(bb, cmdid);
        BufferConvert.putInt(bb, seq);

        BufferConvert.putArray(bb, MS_Id.getBytes(), 0, 21);
        BufferConvert.putArray(bb, TARGET_MS_Id.getBytes(), 0, 21);
        // The result occupies the last two body bytes, at offsets 42 and 43.
        BufferConvert.putShort(bb, Result);


        bb.flip();
        bb.get(ret);
        Log.e("CallASPTTRESP:", toString());
        return ret;
    }

    @Override
    public String toString() {
        return "CallASPTT [MS_Id=" + MS_Id + ", TARGET_MS_Id="
                + TARGET_MS_Id + ", Result=" + Result + ", LEN=" + LEN + "]";
    }

    public static CallASPTTRESP getCallASPTTRESP(byte[] data) {
        CallASPTTRESP asptt = null;

        ByteBuffer bb = ByteBuffer.wrap(data);
        // Anything but 44 bytes returns null.
        if (bb.limit() != LEN) {
            return null;
        }
        byte[] tmp;
        asptt = new CallASPTTRESP();

        tmp = new byte[21];
        bb.get(tmp, 0, 21);
        asptt.setMS_Id(new String(tmp));
        tmp = new byte[21];
        bb.get(tmp, 0, 21);
        asptt.setTARGET_MS_Id(new String(tmp));

        // Only the byte at body offset 42 is read here, sign-extended into the short result.
        asptt.setResult(bb.get());
        return asptt;
    }


}
