/*
 * Builds the talk-group setup packet from CurrentStatus: a header, the msid, the last group ID and
 * a member count. Then come one 6-byte short ID for each member in Last_MS_ID, the sender's own
 * short ID and an 8-byte reserve. The member IDs joined by commas are also written to a text file
 * and logged.
 */
package com.belterix.struct;

import android.util.Log;

import com.belterix.common.BufferConvert;
import com.belterix.common.TxtFileUtil;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

public class SpttStruct {
	public String ms_id;
	public String grp_id;
	public short ms_count;
	public String short_ms_ids;
	public String reserve ;
	
	public SpttStruct(){
		
	}
	
	public byte[] toSendBytes(){
		// An empty member list yields null instead of a packet, so callers must check the result.
		ms_count = (short) CurrentStatus.Last_MS_ID.size();
		if(ms_count!=0){
			int cmdid = MsNetCmdID.SPTT;
			int seq = 1;
			int packlen = 0;
			// 44 = 21 msid + 21 group ID + 2-byte count, followed by 6 per member, 6 for the
			// sender and 8 of reserve. For 3 members: 44 + 8 + 18 + 6 = 76, and the packet is 88.
			int LEN = 44 + 8 + ms_count * 6 + 6;
			
			packlen = LEN + 12;
			
			byte sendBytes[] = new byte[packlen];
			ByteBuffer bbBuffer = ByteBuffer.wrap(sendBytes);

			BufferConvert.putInt(bbBuffer, packlen);
			BufferConvert.putInt(bbBuffer, cmdid);
			BufferConvert.putInt(bbBuffer, seq);
			
			ms_id = CurrentStatus.ms_id;
			BufferConvert.putArray(bbBuffer, ms_id.getBytes(), 0, 21);
			
			grp_id = CurrentStatus.Last_GRP_ID;
			BufferConvert.putArray(bbBuffer, grp_id.getBytes(), 0, 21);
			
			BufferConvert.putShort(bbBuffer, ms_count);
			
			String msts = "";
			for(int i = 0; i < ms_count; i++){
				String ms_id = CurrentStatus.Last_MS_ID.get(i).substring(15);	//取后6位数字
				msts += "," + ms_id; 
				Log.e("SpttStruct", "SpttStruct,ms_count:"+ms_count+",ms_id:"+ms_id);
				BufferConvert.putArray(bbBuffer, ms_id.getBytes(), 0, 6);
			}
			String ms_id = CurrentStatus.ms_id.substring(15);	//最后再加一人为自己
			msts += "," + ms_id;
			BufferConvert.putArray(bbBuffer, ms_id.getBytes(), 0, 6);
			TxtFileUtil.init().WriterTxt(msts);
			Log.e("SpttStruct", "gprid:"+CurrentStatus.Last_GRP_ID+",count:"+ms_count+",msid:"+msts);
			
	        reserve = "";
	        BufferConvert.putArray(bbBuffer, reserve.getBytes(), 0, 8);
	        bbBuffer.flip();
	        
	        Log.e("SpttStruct", "SpttStruct,String:"+BufferConvert.printHexString(sendBytes));
	        
	        return sendBytes;
		}
		else{
			return null;
		}
   
	}
}
