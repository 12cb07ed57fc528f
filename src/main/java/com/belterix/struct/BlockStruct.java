/*
 * Builds a 66-byte outgoing frame with command code MsNetCmdID.SET_BLOCK. It writes a 12-byte
 * header of total length, command id and sequence 1. A 54-byte body follows, holding the ms id
 * from CurrentStatus, a count of 1, operation byte 0x05 and the given group id.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

public class BlockStruct {
    byte fwdType;
    String grpid;
    String msid;
    short oPCount;
    byte operation;
    String reserve;
    final int LEN = 54;
    public BlockStruct() {

    }
    public byte[] toByteArray(String grpid){
        // 16+50 equals the 12-byte header plus LEN, where 54 = 1+21+2+1+21+8.
        int packlen = 16+50;
        int cmdid = MsNetCmdID.SET_BLOCK; //需要发送什么消息，需要填什么命令码
        int seq = 0x01;

        byte[] ret = new byte[packlen];
        ByteBuffer bb = ByteBuffer.wrap(ret);
        BufferConvert.putInt(bb, packlen);
        BufferConvert.putInt(bb, cmdid);
        BufferConvert.putInt(bb, seq);

        fwdType = 0x00 ;
        BufferConvert.putZero(bb, 1);
        msid = CurrentStatus.ms_id;
        BufferConvert.putArray(bb, msid.getBytes(),0, 21);

        oPCount = 0x0001;
        BufferConvert.putShort(bb, oPCount);
        operation = 0x05;
        bb.put(operation);
        this.grpid=grpid;
        BufferConvert.putArray(bb, grpid.getBytes(),0, 21);

        reserve = "";
        BufferConvert.putZero(bb, 8);

        bb.flip();//flip翻转功能，将postion值赋给limit，position归零，mark值抛弃
        return ret;
    }
}
