/*
 * Holds an order count and a money sum as strings, both empty by default, parsed from a JSON array
 * response.
 */
package com.belterix.taxi.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfo {
	private String countOrder = "";
	private String sumMoney = "";

	public String getCountOrder() {
		return countOrder;
	}

	public void setCountOrder(String countOrder) {
		this.countOrder = countOrder;
	}

	public String getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(String sumMoney) {
		this.sumMoney = sumMoney;
	}

	/**
	 * Always returns a new object. The last array element wins, and a parse error or missing key
	 * leaves the defaults or the values read so far.
	 */
	public static OrderInfo parsejson(String strResult) {
		OrderInfo info = new OrderInfo();
		try {
			JSONArray jsonObjs = new JSONArray(strResult);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				info.setCountOrder(jsonObj.getString("countOrder"));
				info.setSumMoney(jsonObj.getString("sumMoney"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

}
