/*
 * Builds a 14-byte frame: a 12-byte header (MsNetCmdID.ASPTT_CLER_RESP, sequence 1) plus a 2-byte
 * result. It also reads a result back from a received 2-byte body.
 */
package com.belterix.struct;

import android.util.Log;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

public class CallASPTTCLERRESP {
    private short Result;
    private static final int LEN = 2;
    public CallASPTTCLERRESP() {
    }

    public short getResult() {
        return Result;
    }

    public void setResult(short result) {
        Result = result;
    }

    public byte[] toByteArray() {
        int paklen = 12+LEN;
        int cmdid = MsNetCmdID.ASPTT_CLER_RESP;
        int seq = 0x00000001;

        byte[] ret = new byte[paklen];

        ByteBuffer bb = ByteBuffer.allocate(paklen);
        BufferConvert.putInt(bb, paklen);
        BufferConvert.putInt(bb, cmdid);
        BufferConvert.putInt(bb, seq);

        BufferConvert.putShort(bb, Result);

        bb.flip();
        bb.get(ret);
        Log.e("CallASPTTCLERRESP:",toString());
        return ret;
    }

    @Override
    public String toString() {
        return "CallASPTTCLERRESP [Result=" + Result + "]";
    }

    public static short getResult(byte[] data) {

        ByteBuffer bb = ByteBuffer.wrap(data);
        // A body of any length other than 2 yields 1. Otherwise the first byte is returned,
        // sign-extended to short, so 0xFF gives -1.
        if(bb.limit() != LEN){
            return 1;
        }
        return bb.get();
    }
}
