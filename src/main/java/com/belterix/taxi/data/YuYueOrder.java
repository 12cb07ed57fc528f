/*
 * Holds one order record as string fields, four int coordinates and a Long order value, and turns
 * a JSON array text into a list of such records. parseJson can be called on any instance. For each
 * array element it creates a fresh YuYueOrder, fills it from the element's keys through the
 * setters below, and appends it to the caller's list, which it also returns. The remaining methods
 * are plain getters and setters.
 */
package com.belterix.taxi.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约单信息
 */
public class YuYueOrder {
	private String id = null;
	private String passenger_phone = null;
	private String pay_type = null;
	private String chufadi = null;
	private String yuyue_time = null;
	private String money = null;
	private String create_time = null;
	private String mudidi = null;
	private String is_use = null;
	private String passenger_msid = null;

	/**
	 * Appends to mInfolist rather than replacing it, so repeated calls add up, and the same list
	 * object is returned. If any of id, passenger_phone, pay_type, chufadi, money, create_time,
	 * mudidi or is_use is missing, getString throws into the outer catch and the loop ends.
	 * Records parsed before that element stay in the list and later ones are dropped. A null
	 * mInfolist with a non-empty array reaches the NullPointerException branch.
	 */
	public ArrayList<YuYueOrder> parseJson(String strResult,ArrayList<YuYueOrder> mInfolist) {
		try {
			JSONArray jsonObjs = new JSONArray(strResult);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				YuYueOrder mInfo = new YuYueOrder();

				mInfo.setId(jsonObj.getString("id"));
				mInfo.setPassenger_phone(jsonObj.getString("passenger_phone"));
				mInfo.setPay_type(jsonObj.getString("pay_type"));
				mInfo.setChufadi(jsonObj.getString("chufadi"));
				// yuyue_time is read in its own try, so a missing key leaves it null without
				// dropping the record.
				try {
					mInfo.setYuyue_time(jsonObj.getString("yuyue_time"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mInfo.setMoney(jsonObj.getString("money"));
				mInfo.setCreate_time(jsonObj.getString("create_time"));
				mInfo.setMudidi(jsonObj.getString("mudidi"));
				mInfo.setIs_use(jsonObj.getString("is_use"));
				// These six reads share one try. The first missing or non-numeric key skips the
				// rest of the group, but the record is still added. Example: if chufa_lt is
				// absent, chufa_lg is set, while chufa_lt, mudi_lg and mudi_lt stay 0 and
				// passenger_msid and order stay null. getInt converts numbers to int, so any
				// fractional part is dropped.
				try {
					mInfo.setChufa_lg(jsonObj.getInt("chufa_lg"));
					mInfo.setChufa_lt(jsonObj.getInt("chufa_lt"));
					mInfo.setMudi_lg(jsonObj.getInt("mudi_lg"));
					mInfo.setMudi_lt( jsonObj.getInt("mudi_lt"));
					mInfo.setPassenger_msid(jsonObj.getString("passenger_msid"));
					mInfo.setOrder(jsonObj.getLong("order"));
				} catch (Exception e) {
					e.printStackTrace();
				}	
				mInfolist.add(mInfo);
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
		return mInfolist;
	}
	public String getPassenger_msid() {
		return passenger_msid;
	}
	public void setPassenger_msid(String passenger_msid) {
		this.passenger_msid = passenger_msid;
	}
	public Long getOrder() {
		return order;
	}
	public void setOrder(Long order) {
		this.order = order;
	}
	/**
	 * Stays null when the key is absent or an earlier read in the same group failed, so callers
	 * unboxing getOrder() need a null check.
	 */
	private Long order = null;

	/**
	 * A value of 0 can mean either a parsed zero or a key that was never read.
	 */
	private int chufa_lg = 0;// 出发地经度
	private int chufa_lt = 0;// 出发地纬度
	private int mudi_lg = 0;// 目的地经度
	private int mudi_lt = 0;// 目的地纬度

	
	public int getChufa_lg() {
		return chufa_lg;
	}

	public void setChufa_lg(int chufa_lg) {
		this.chufa_lg = chufa_lg;
	}

	public int getChufa_lt() {
		return chufa_lt;
	}

	public void setChufa_lt(int chufa_lt) {
		this.chufa_lt = chufa_lt;
	}

	public int getMudi_lg() {
		return mudi_lg;
	}

	public void setMudi_lg(int mudi_lg) {
		this.mudi_lg = mudi_lg;
	}

	public int getMudi_lt() {
		return mudi_lt;
	}

	public void setMudi_lt(int mudi_lt) {
		this.mudi_lt = mudi_lt;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassenger_phone() {
		return passenger_phone;
	}

	public void setPassenger_phone(String passenger_phone) {
		this.passenger_phone = passenger_phone;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getChufadi() {
		return chufadi;
	}

	public void setChufadi(String chufadi) {
		this.chufadi = chufadi;
	}

	public String getYuyue_time() {
		return yuyue_time;
	}

	public void setYuyue_time(String yuyue_time) {
		this.yuyue_time = yuyue_time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMudidi() {
		return mudidi;
	}

	public void setMudidi(String mudidi) {
		this.mudidi = mudidi;
	}

	public String getIs_use() {
		return is_use;
	}

	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}

}
