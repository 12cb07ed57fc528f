/*
 * Holds one transport task's details as plain mutable fields with getters and setters and no logic
 * of its own, so every value, null included, is stored and returned unchanged. Nearly every value,
 * including times, counts and quantities, is kept as text, so any format or range check is left to
 * whoever fills or reads the bean. Only id, RemindStatus and Status are ints, each starting at 0.
 * flag starts at "0", and every other field starts as null.
 */
package com.belterix.bean;

/**
 * 任务信息实体类
 *
 */
public class New_task {
	private String cargoName = null;// TB_TANSPORT 货物名称
	private String dispatchOperator = null;// TB_TANSPORT 调度员名
	private String dispatchedTime = null;// TB_TANSPORT 调度时间
	private String driverName = null;// TB_TANSPORT 驾驶员名
	/**
	 * The send count is held as text rather than a number, for example "2", so callers must parse
	 * it before doing arithmetic; null means it was never set.
	 */
	private String hasSendTimes = null;// TB_TANSPORT 发送电子运单次数
	/**
	 * Numeric id that starts at 0, so a fresh bean and one given the id 0 look the same.
	 */
	private int id = 0;
	private String lastSendTime = null;// TB_TANSPORT 上次发送电子运单时间
	/**
	 * Starts as the string "0" rather than null, so getFlag returns "0" on a new bean until
	 * setFlag is called; setFlag accepts null or any other string without checking it.
	 */
	private String flag = "0";
	/**
	 * Int reminder status, 0 until setRemindStatus is called; the setter takes any int without a
	 * range check.
	 */
	private int RemindStatus = 0;

	public int getRemindStatus() {
		return RemindStatus;
	}

	public void setRemindStatus(int remindStatus) {
		RemindStatus = remindStatus;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	private String msId = null;// TB_TANSPORT
	private String requireTakeTime = null;// TB_TANSPORT 要求启运时间
	/**
	 * Text status read by getStatus and written by setStatus(String); it is a separate field from
	 * the int Status declared further down, although the two names differ only in case.
	 */
	private String status = null;// TB_TANSPORT 有效标示
	private String transportEndPoint = null;// TB_TANSPORT 目的地
	private String transportFromPoint = null;// TB_TANSPORT 始发地
	private String transportTaskNum = null;// TB_TANSPORT 运输任务单号
	private String vehiclePlateNum = null;// TB_TANSPORT 车牌号
	private String CargoTotalQTY = null;// TB_TANSPORT 货物数量
	private String PackagingRequire = null;// TB_TANSPORT 包装要求
	private String DeliveryCustomer = null;// TB_TANSPORT 发货客户
	private String RequirePickupTime = null;// TB_TANSPORT 要求提货时间
	private String PickupAddress = null;// TB_TANSPORT  提货地点
	private String ArrivalCustomer = null;// TB_TANSPORT 接货客户
	private String RequireArriveTime = null;// TB_TANSPORT 要求送达时间
	private String ReceiptAddress = null;// TB_TANSPORT  接收地址
	private String TaskType = null;// TB_TANSPORT 任务类型
	private String VehicleType = null;// TB_TANSPORT 车辆类型 
	/**
	 * Written by the setStatus(int) overload; getStatus returns the String status field, not this
	 * one.
	 */
	private int Status = 0;// TB_TANSPORT 状态

	/**
	 * Task progress status as free text, kept apart from both status fields above; nothing in this
	 * class ties their values together.
	 */
	private String TaskStatus = null;// 任务状态
	private String remark = null;//异常备注
	/**
	 * Like the required times above, the actual pickup, arrival and departure times are plain
	 * strings, and no date format is enforced here.
	 */
	private String RealPickupTime = null;//实际提货时间
	private String RealArrivalTime = null;//实际送达时间
	private String RTDTime = null;   //实际离开时间
	//临时记录用
	private String taskProcessSteps=null;//任务步骤
	/**
	 * Holds the container bar code as given; nothing in this class checks its length or content.
	 */
	private String containerBarCode=null;//发起任务的集装箱的条形码
	
	
	public String getContainerBarCode() {
		return containerBarCode;
	}

	public void setContainerBarCode(String containerBarCode) {
		this.containerBarCode = containerBarCode;
	}

	public String getTaskProcessSteps() {
		return taskProcessSteps;
	}

	public void setTaskProcessSteps(String taskProcessSteps) {
		this.taskProcessSteps = taskProcessSteps;
	}

	public String getRealPickupTime() {
		return RealPickupTime;
	}

	public void setRealPickupTime(String realPickupTime) {
		RealPickupTime = realPickupTime;
	}

	public String getRealArrivalTime() {
		return RealArrivalTime;
	}

	public void setRealArrivalTime(String realArrivalTime) {
		RealArrivalTime = realArrivalTime;
	}

	public String getRTDTime() {
		return RTDTime;
	}

	public void setRTDTime(String rTDTime) {
		RTDTime = rTDTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTaskStatus() {
		return TaskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		TaskStatus = taskStatus;
	}
	
	

	public String getCargoName() {
		return cargoName;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public String getDispatchOperator() {
		return dispatchOperator;
	}

	public void setDispatchOperator(String dispatchOperator) {
		this.dispatchOperator = dispatchOperator;
	}

	public String getDispatchedTime() {
		return dispatchedTime;
	}

	public void setDispatchedTime(String dispatchedTime) {
		this.dispatchedTime = dispatchedTime;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	/**
	 * Returns the count exactly as stored, for example "2", or null if it was never set.
	 */
	public String getHasSendTimes() {
		return hasSendTimes;
	}

	public void setHasSendTimes(String hasSendTimes) {
		this.hasSendTimes = hasSendTimes;
	}

	public String getLastSendTime() {
		return lastSendTime;
	}

	public void setLastSendTime(String lastSendTime) {
		this.lastSendTime = lastSendTime;
	}

	public String getMsId() {
		return msId;
	}

	public void setMsId(String msId) {
		this.msId = msId;
	}

	public String getRequireTakeTime() {
		return requireTakeTime;
	}

	public void setRequireTakeTime(String requireTakeTime) {
		this.requireTakeTime = requireTakeTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTransportEndPoint() {
		return transportEndPoint;
	}

	public void setTransportEndPoint(String transportEndPoint) {
		this.transportEndPoint = transportEndPoint;
	}

	public String getTransportFromPoint() {
		return transportFromPoint;
	}

	public void setTransportFromPoint(String transportFromPoint) {
		this.transportFromPoint = transportFromPoint;
	}

	public String getTransportTaskNum() {
		return transportTaskNum;
	}

	public void setTransportTaskNum(String transportTaskNum) {
		this.transportTaskNum = transportTaskNum;
	}

	public String getVehiclePlateNum() {
		return vehiclePlateNum;
	}

	public void setVehiclePlateNum(String vehiclePlateNum) {
		this.vehiclePlateNum = vehiclePlateNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCargoTotalQTY() {
		return CargoTotalQTY;
	}

	public void setCargoTotalQTY(String cargoTotalQTY) {
		CargoTotalQTY = cargoTotalQTY;
	}

	public String getPackagingRequire() {
		return PackagingRequire;
	}

	public void setPackagingRequire(String packagingRequire) {
		PackagingRequire = packagingRequire;
	}

	public String getDeliveryCustomer() {
		return DeliveryCustomer;
	}

	public void setDeliveryCustomer(String deliveryCustomer) {
		DeliveryCustomer = deliveryCustomer;
	}

	public String getRequirePickupTime() {
		return RequirePickupTime;
	}

	public void setRequirePickupTime(String requirePickupTime) {
		RequirePickupTime = requirePickupTime;
	}

	public String getPickupAddress() {
		return PickupAddress;
	}

	public void setPickupAddress(String pickupAddress) {
		PickupAddress = pickupAddress;
	}

	public String getArrivalCustomer() {
		return ArrivalCustomer;
	}

	public void setArrivalCustomer(String arrivalCustomer) {
		ArrivalCustomer = arrivalCustomer;
	}

	public String getRequireArriveTime() {
		return RequireArriveTime;
	}

	public void setRequireArriveTime(String requireArriveTime) {
		RequireArriveTime = requireArriveTime;
	}

	public String getReceiptAddress() {
		return ReceiptAddress;
	}

	public void setReceiptAddress(String receiptAddress) {
		ReceiptAddress = receiptAddress;
	}

	

	public String getTaskType() {
		return TaskType;
	}

	public void setTaskType(String taskType) {
		TaskType = taskType;
	}

	public String getVehicleType() {
		return VehicleType;
	}

	public void setVehicleType(String vehicleType) {
		VehicleType = vehicleType;
	}

	/**
	 * This overload takes an int, and Java picks the overload by argument type, so setStatus(1)
	 * writes the int Status while setStatus("1") writes the String status.
	 */
	public void setStatus(int status) {
		Status = status;
	}
	
	
}
