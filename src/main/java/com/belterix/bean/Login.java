/*
 * Driver data from a login reply: name, plate number and numeric id, with setters only and no
 * getters.
 */
package com.belterix.bean;

/**
 * 登录返回的司机信息
 */
public class Login {

	private String driverName;		//司机姓名
	private String vehiclePlateNum;	//车牌号
	private int id;

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setVehiclePlateNum(String vehiclePlateNum) {
		this.vehiclePlateNum = vehiclePlateNum;
	}

	public void setId(int id) {
		this.id = id;
	}
}
