/*
 * Decodes a photo response: a little-endian result short, and when result is 1, a packet count
 * followed by that many sequence numbers.
 */
package com.belterix.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PhotoRespStruct {

	private short result;
	private short packNum;
	private short[] packSeq;

	public void paraseBuffer(byte[] buff) {
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);
		bbBuffer.order(ByteOrder.LITTLE_ENDIAN);
		setResult(bbBuffer.getShort());
		// Result 0 or any value other than 1 reads nothing further, leaving packNum and packSeq
		// unchanged.
		if (getResult() == 0) {
			// ok
		} else if (getResult() == 1) {
			setPackNum(bbBuffer.getShort());
			// Clamped to what the buffer holds: packNum 5 with 6 bytes left reads 3 entries, and a
			// negative packNum reads none.
			int seqCount = Math.max(0, Math.min(getPackNum(), bbBuffer.remaining() / 2));
			short[] temp = new short[seqCount];
			for (int i = 0; i < temp.length; i++) {
				temp[i] = bbBuffer.getShort();
			}
			setPackSeq(temp);

		} else {
			getResult();
		}
	}

	public short getResult() {
		return result;
	}

	public void setResult(short result) {
		this.result = result;
	}

	public short getPackNum() {
		return packNum;
	}

	public void setPackNum(short packNum) {
		this.packNum = packNum;
	}

	public short[] getPackSeq() {
		return packSeq;
	}

	public void setPackSeq(short[] packSeq) {
		this.packSeq = packSeq;
	}

}
