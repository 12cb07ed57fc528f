/*
 * Holds one logged task record as plain string fields with getters and setters and no logic, so
 * any value, null included, is stored and returned unchanged. Every field, including the record
 * number and the times, is text that starts as null, so parsing and validation are left to
 * callers. Many of its fields carry the same kinds of values as New_task, and it adds a record
 * number, a closing time and the process steps.
 */
package com.belterix.bean;

public class Tb_TaskHistory {
	/**
	 * The sequence number is kept as text, so if records are ordered by this value as strings,
	 * "10" sorts before "9".
	 */
	private String Rec_Id = null; //编号(流水号)
	private String MSID = null; // 终端ID
	private String TransportTaskNum = null; // 任务编号
	private String VehiclePlateNum = null; // 车牌号
	private String DriverName = null;  // 驾驶员姓名
	private String CargoName = null; //货物名称
	private String TransportFromPoint = null; //始发地
	private String TransportEndPoint = null; // 目的地
	private String RequireTakeTime = null; // 要求启运时间
	private String DispatchedTime = null; // 调度时间
	private String DispatchOperator = null;// 调度员
	/**
	 * All steps from dispatch to completion are held in a single string; this bean neither splits
	 * them nor checks their order.
	 */
	private String TaskProcessSteps = null;// 记录调度到完成
	/**
	 * The completion time is text, null until it is set, and no date format is enforced.
	 */
	private String TaskClosedTime = null;// 任务完成时间
	private String TaskStatus = null;// 任务状态
	/**
	 * Free-form remark with no descriptive comment in the source; any string or null is accepted.
	 */
	private String Remark = null;
	
	public String getRec_Id() {
		return Rec_Id;
	}
	public void setRec_Id(String rec_Id) {
		Rec_Id = rec_Id;
	}
	public String getMSID() {
		return MSID;
	}
	public void setMSID(String mSID) {
		MSID = mSID;
	}
	public String getTransportTaskNum() {
		return TransportTaskNum;
	}
	public void setTransportTaskNum(String transportTaskNum) {
		TransportTaskNum = transportTaskNum;
	}
	public String getVehiclePlateNum() {
		return VehiclePlateNum;
	}
	public void setVehiclePlateNum(String vehiclePlateNum) {
		VehiclePlateNum = vehiclePlateNum;
	}
	public String getDriverName() {
		return DriverName;
	}
	public void setDriverName(String driverName) {
		DriverName = driverName;
	}
	public String getCargoName() {
		return CargoName;
	}
	public void setCargoName(String cargoName) {
		CargoName = cargoName;
	}
	public String getTransportFromPoint() {
		return TransportFromPoint;
	}
	public void setTransportFromPoint(String transportFromPoint) {
		TransportFromPoint = transportFromPoint;
	}
	public String getTransportEndPoint() {
		return TransportEndPoint;
	}
	public void setTransportEndPoint(String transportEndPoint) {
		TransportEndPoint = transportEndPoint;
	}
	public String getRequireTakeTime() {
		return RequireTakeTime;
	}
	public void setRequireTakeTime(String requireTakeTime) {
		RequireTakeTime = requireTakeTime;
	}
	public String getDispatchedTime() {
		return DispatchedTime;
	}
	public void setDispatchedTime(String dispatchedTime) {
		DispatchedTime = dispatchedTime;
	}
	public String getDispatchOperator() {
		return DispatchOperator;
	}
	public void setDispatchOperator(String dispatchOperator) {
		DispatchOperator = dispatchOperator;
	}
	public String getTaskProcessSteps() {
		return TaskProcessSteps;
	}
	public void setTaskProcessSteps(String taskProcessSteps) {
		TaskProcessSteps = taskProcessSteps;
	}
	public String getTaskClosedTime() {
		return TaskClosedTime;
	}
	public void setTaskClosedTime(String taskClosedTime) {
		TaskClosedTime = taskClosedTime;
	}
	public String getTaskStatus() {
		return TaskStatus;
	}
	public void setTaskStatus(String taskStatus) {
		TaskStatus = taskStatus;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	
	
}
