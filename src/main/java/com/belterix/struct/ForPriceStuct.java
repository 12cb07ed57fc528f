/*
 * Carries a price quote for an order and encodes it as a 70-byte request; toString prints every
 * field except LEN.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ForPriceStuct {
	private String Passenger = null ;
	private String Driver = null;
	private String DriverName = null;
	private Long Order = null;
	private float Price = 0;
	/**
	 * 58 = 11 passenger + 11 driver + 20 driver name + 8 order + 4 price + 4 trailing zero bytes,
	 * so packlen is 70.
	 */
	private final int LEN = 58;
	
	public float getPrice() {
		return Price;
	}
	public void setPrice(float price) {
		Price = price;
	}
	public String getDriverName() {
		return DriverName;
	}
	public void setDriverName(String driverName) {
		DriverName = driverName;
	}
	@Override
	public String toString() {
		
		String str ="Passenger :"+Passenger +"   Driver :" +Driver+"   DriverName :" +DriverName
		 +"   Order :" +Order +"   Price :" +Price ;
		return str;
	}

	public byte[] toSendBytes() {
		int packlen = LEN + 12;	
		int cmdid = MsNetCmdID.FOR_PRICE;
		int seq = 1;
		byte[] ret = new byte[packlen];
		ByteBuffer bb = ByteBuffer.wrap(ret);
        BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		// Passenger, Driver and DriverName must be non-null first, or getBytes throws
		// NullPointerException; the name is encoded in GBK, two bytes per Chinese character, so
		// its 20-byte slot holds ten of them.
		BufferConvert.putArray(bb, Passenger.getBytes(),0,11);
		BufferConvert.putArray(bb, Driver.getBytes(),0,11);
		BufferConvert.putArray(bb, DriverName.getBytes(Charset.forName("GBK")),0,20);
		BufferConvert.putArray(bb, BufferConvert.longToByte(Order),0,8);
		// The price goes out as a whole number of tenths, truncated toward zero: 12.35 becomes
		// 123.
		BufferConvert.putInt(bb, (int)(getPrice()*10));
		BufferConvert.putInt(bb, 0);

		return ret;
	}
	public String getPassenger() {
		return Passenger;
	}
	public void setPassenger(String passenger) {
		Passenger = passenger;
	}
	public String getDriver() {
		return Driver;
	}
	public void setDriver(String driver) {
		Driver = driver;
	}
	public Long getOrder() {
		return Order;
	}
	public void setOrder(Long order) {
		Order = order;
	}
	public ForPriceStuct(){
		
	}	
}
