/*
 * Carries the driver assigned to a passenger's order, decoded from a 64-byte little-endian record.
 * The record holds an 11-byte number, a 20-byte GBK name, an 8-byte order, a 4-byte path length
 * and a 21-byte msid.
 */
package com.belterix.struct;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NotifyPassenger  implements Serializable {

	private static final long serialVersionUID = 1L;
	private String driver;
	private String driver_Name;
	private String driverMsId;	
	private Long order;
	private int pathlength;
	
	/**
	 * The strings start empty so their getters return "" before parsing; order stays null.
	 */
	public NotifyPassenger() {
		this.driver="";
		this.driver_Name="";
		this.driverMsId="";
	}


	public void paraseBuffer(byte[] src){
		ByteBuffer bb=ByteBuffer.wrap(src); 
		bb.order(ByteOrder.LITTLE_ENDIAN);
		byte[] by = new byte[11];
		bb.get(by,0,11);
		// Built with the platform default charset, as is driverMsId below.
		setDriver(new String(by));
		by = new byte[20];
		bb.get(by,0,20);
		try {
			// If GBK is unavailable the name keeps its previous value.
			setDriver_Name(new String(by, "GBK"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		setOrder(bb.getLong());
		setPathlength(bb.getInt());
		by = new byte[21];
		bb.get(by,0,21);
		setDriverMsId(new String(by));
	}


	/**
	 * Prints driverMsId without a separator after pathlength.
	 */
	@Override
	public String toString() {
		return "NotifyPassenger [driver=" + driver + ", driver_Name="
				+ driver_Name + ", order=" + order + ", pathlength="
				+ pathlength + "driverMsId     "+driverMsId+"]";
	}


	public String getDriver() {
		return driver;
	}


	public void setDriver(String driver) {
		this.driver = driver;
	}


	public String getDriver_Name() {
		return driver_Name;
	}


	public void setDriver_Name(String driver_Name) {
		this.driver_Name = driver_Name;
	}


	public Long getOrder() {
		return order;
	}


	public void setOrder(Long order) {
		this.order = order;
	}


	public int getPathlength() {
		return pathlength;
	}


	public void setPathlength(int length) {
		this.pathlength = length;
	}


	public String getDriverMsId() {
		return driverMsId;
	}


	public void setDriverMsId(String driverMsId) {
		this.driverMsId = driverMsId;
	}
	


}
