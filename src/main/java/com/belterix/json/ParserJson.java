/*
 * Turns a JSON array string into a list of New_task beans. Each element's fields are copied one by
 * one into setters, and some keys differ from the setter names: transportTaskCode goes to
 * TransportTaskNum and dispatchedBy goes to DispatchOperator. id and remindStatus are read as
 * ints, and every other field is read as a string.
 */
package com.belterix.json;

import com.belterix.bean.New_task;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将JSON数组及解析出来的数据封装在JavaBaen中
 * */
public class ParserJson {
	
	public static ArrayList<New_task> parseJsonMulti(String strResult) {

		ArrayList<New_task> job_Values = new ArrayList<New_task>();
		// All exceptions are caught, and the list is returned even when parsing fails, so the
		// caller never gets null. Beans added before a failure stay in it. If the third element
		// lacks a key, getString throws, and only the first two beans are returned.
		try {
			JSONArray jsonObjs = new JSONArray(strResult);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				New_task job_Value=new New_task();
				job_Value.setTransportTaskNum(jsonObj.getString("transportTaskCode"));
				job_Value.setDispatchedTime(jsonObj.getString("dispatchedTime"));
				job_Value.setDriverName(jsonObj.getString("driverName"));
				job_Value.setId(jsonObj.getInt("id"));
				job_Value.setDispatchOperator(jsonObj.getString("dispatchedBy"));
				job_Value.setCargoName(jsonObj.getString("cargoName"));
				job_Value.setRealArrivalTime(jsonObj.getString("realArrivalTime"));
				job_Value.setRealPickupTime(jsonObj.getString("realPickupTime"));
				job_Value.setRTDTime(jsonObj.getString("RTDTime"));
				job_Value.setRemark(jsonObj.getString("remark"));
				job_Value.setCargoTotalQTY(jsonObj.getString("cargoTotalQTY"));
				job_Value.setRemindStatus(jsonObj.getInt("remindStatus"));
				job_Value.setPackagingRequire(jsonObj.getString("packagingRequire"));
				job_Value.setDeliveryCustomer(jsonObj.getString("deliveryCustomer"));
				job_Value.setRequirePickupTime(jsonObj.getString("requirePickupTime"));
				job_Value.setPickupAddress(jsonObj.getString("pickupAddress"));
				job_Value.setArrivalCustomer(jsonObj.getString("arrivalCustomer"));
				job_Value.setRequireArriveTime(jsonObj.getString("requireArriveTime"));
				job_Value.setReceiptAddress(jsonObj.getString("receiptAddress"));
				job_Value.setTaskType(jsonObj.getString("taskType"));
				job_Value.setTaskStatus(jsonObj.getString("taskStatus"));
				job_Value.setContainerBarCode(jsonObj.getString("containerBarCode"));
				
				
				job_Values.add(job_Value);
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		} catch (NullPointerException e) {
			// Logged separately from JSON errors, and the partial list is still returned.
			System.out.println("数据为空!");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return job_Values;
	}
	
}
