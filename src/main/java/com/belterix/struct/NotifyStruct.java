package com.belterix.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class NotifyStruct {

	final public int LEN = 10;

	private byte fwdType; // 转发方式
	private String TSC_Id; // 下发消息机id
	private byte operation; // 操作码
	private String msID; // 调度消息机用户ID
	private String grpID; // 群组ID
	private byte msgResp; // 消息紧急程度
	private byte msgFmt; // 消息内容格式
	private short msgLen; // 消息长度
	private String msgContent; // 消息内容
	private byte Count;// 接收者个数
	private String DstMsId = "";// 接收者消息机ID列表

	/**
	 * Parses a little-endian body with fixed field order. A buffer shorter than the layout throws
	 * BufferUnderflowException. DstMsId is never reset, so parsing twice keeps appending
	 * receivers.
	 */
	public void paraseBuffer(byte[] buff) {
		ByteBuffer bf = ByteBuffer.wrap(buff);
		bf.order(ByteOrder.LITTLE_ENDIAN);
		// after locate tcp layer
		bf.get();
		byte[] tempBuf;
		{
			// The single byte before this and these 6 bytes are read but not stored, so fwdType
			// and TSC_Id stay unset.
			tempBuf = new byte[6];
			bf.get(tempBuf);
		}
		setOperation(bf.get());
		{
			tempBuf = new byte[21];
			bf.get(tempBuf);
			setMsID(new String(tempBuf));
		}
		{
			tempBuf = new byte[21];
			bf.get(tempBuf);
			setGrpID(new String(tempBuf));
		}

		// Eight bytes after the group ID are skipped.
		tempBuf = new byte[8];
		bf.get(tempBuf);

		if (getOperation() == 2) {
			// Skips one byte; msgResp is not set from the buffer.
			bf.get();
			setMsgFmt(bf.get());
			setMsgLen(bf.getShort());
			// Clamps the declared length to what is left. For example, msgLen 50 with 20 bytes
			// remaining reads 20, and a negative msgLen reads nothing.
			int contentLen = Math.max(0, Math.min(getMsgLen(), bf.remaining()));
			tempBuf = new byte[contentLen];
			bf.get(tempBuf);
			setMsgContent(new String(tempBuf, Charset.forName("GBK")));
		}
		if (getOperation() == 10) {
			// Count is a signed byte, so a value above 127 is negative and the loop reads no IDs.
			setCount(bf.get());
			for (int i = 0; i < getCount(); i++) {
				byte[] tempBuf2;
				{
					tempBuf2 = new byte[6];
					bf.get(tempBuf2);
					// Each 6-byte ID is appended after a comma, so IDs "A" and "B" give ",A,B".
					setDstMsId(new String(tempBuf2));
				}
			}
		}
	}

	/**
	 * @return the fwdType
	 */
	public byte getFwdType() {
		return fwdType;
	}

	/**
	 * @param fwdType
	 *            the fwdType to set
	 */
	public void setFwdType(byte fwdType) {
		this.fwdType = fwdType;
	}

	/**
	 * @return the tSC_Id
	 */
	public String getTSC_Id() {
		return TSC_Id;
	}

	/**
	 * @param tSC_Id
	 *            the tSC_Id to set
	 */
	public void setTSC_Id(String tSC_Id) {
		TSC_Id = tSC_Id;
	}

	/**
	 * @return the operation
	 */
	public byte getOperation() {
		return operation;
	}

	/**
	 * @param operation
	 *            the operation to set
	 */
	public void setOperation(byte operation) {
		this.operation = operation;
	}

	/**
	 * @return the msID
	 */
	public String getMsID() {
		return msID;
	}

	/**
	 * @param msID
	 *            the msID to set
	 */
	public void setMsID(String msID) {
		this.msID = msID;
	}

	/**
	 * @return the grpID
	 */
	public String getGrpID() {
		return grpID;
	}

	/**
	 * @param grpID
	 *            the grpID to set
	 */
	public void setGrpID(String grpID) {
		this.grpID = grpID;
	}

	/**
	 * @return the msgResp
	 */
	public byte getMsgResp() {
		return msgResp;
	}

	/**
	 * @param msgResp
	 *            the msgResp to set
	 */
	public void setMsgResp(byte msgResp) {
		this.msgResp = msgResp;
	}

	/**
	 * @return the msgFmt
	 */
	public byte getMsgFmt() {
		return msgFmt;
	}

	/**
	 * @param msgFmt
	 *            the msgFmt to set
	 */
	public void setMsgFmt(byte msgFmt) {
		this.msgFmt = msgFmt;
	}

	/**
	 * @return the msgLen
	 */
	public short getMsgLen() {
		return msgLen;
	}

	/**
	 * @param msgLen
	 *            the msgLen to set
	 */
	public void setMsgLen(short msgLen) {
		this.msgLen = msgLen;
	}

	/**
	 * @return the msgContent
	 */
	public String getMsgContent() {
		return msgContent;
	}

	/**
	 * @param msgContent
	 *            the msgContent to set
	 */
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public byte getCount() {
		return Count;
	}

	public void setCount(byte count) {
		Count = count;
	}

	public String getDstMsId() {
		return DstMsId;
	}

	public void setDstMsId(String dstMsId) {
		// Appends rather than replaces, so the stored list always starts with a comma.
		DstMsId = DstMsId + "," + dstMsId;
	}

}
