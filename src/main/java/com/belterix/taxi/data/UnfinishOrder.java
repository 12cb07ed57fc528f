/*
 * Holds fields that paraseJson reads from a JSON array response. flag starts as an empty string
 * while the others start null.
 */
package com.belterix.taxi.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnfinishOrder {
	private String passengerInfo = null;
	private String flag = "";
	private String jsonStr = null;
	private String dzInfo = null;
	private String dzList = null;

	/**
	 * flag and jsonStr are required, so a missing one ends parsing through the outer catch.
	 * passengerInfo, dzInfo and dzList are optional and each is read in its own try, so a missing
	 * one is skipped and keeps its earlier value. With several elements, the last one wins.
	 */
	public void paraseJson(String strResult) {
		try {
			JSONArray jsonObjs = new JSONArray(strResult);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				try {
					setPassengerInfo(jsonObj.getString("passengerInfo"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				setFlag(jsonObj.getString("flag"));
				setJsonStr(jsonObj.getString("jsonStr"));
				try {
					setDzInfo(jsonObj.getString("dzInfo"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					setDzList(jsonObj.getString("dzList"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}

	}

	public String getDzList() {
		return dzList;
	}

	public void setDzList(String dzList) {
		this.dzList = dzList;
	}

	public String getPassengerInfo() {
		return passengerInfo;
	}

	public void setPassengerInfo(String passengerInfo) {
		this.passengerInfo = passengerInfo;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getDzInfo() {
		return dzInfo;
	}

	public void setDzInfo(String dzInfo) {
		this.dzInfo = dzInfo;
	}
}
