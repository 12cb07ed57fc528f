/*
 * Holds the money total, order count, flag and jsonStr that parseLJson reads from a JSON array
 * response. The getters return null until parsing reaches each field.
 */
package com.belterix.taxi.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneySum {
	private String flag = null;
	private String money = null;
	private String jsonStr = null;
	private String totalOrder = null;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getTotalOrder() {
		return totalOrder;
	}

	public void setTotalOrder(String totalOrder) {
		this.totalOrder = totalOrder;
	}

	/**
	 * Every key is required and read in order, so a missing key leaves earlier fields set and
	 * later ones unchanged. With several elements, the last one wins. Parse and null errors print
	 * a message, other exceptions print only a stack trace, and none of them reach the caller.
	 */
	public void parseLJson(String strResult) {
		try {
			JSONArray jsonObjs = new JSONArray(strResult);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				setFlag(jsonObj.getString("flag"));
				setMoney(jsonObj.getString("money"));
				setTotalOrder(jsonObj.getString("totalOrder"));
				setJsonStr(jsonObj.getString("jsonStr"));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();

		} catch (NullPointerException e) {
			System.out.println("数据为空!");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
