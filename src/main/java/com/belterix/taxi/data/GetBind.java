package com.belterix.taxi.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 司机绑定的提现账号 (get_bind)。accType "1" 银行卡, "2" 支付宝。
 */
public class GetBind {
	private String id = null;
	private String accType = null;
	private String btName = null;
	private String account = null;

	/**
	 * Reads [{"flag":"true","jsonStr":...,"bindList":[{"id","accType","btName","account"},...]}];
	 * bindList may also come as a string holding that array. Returns one GetBind per account, in
	 * order, or null when the flag is not "true" or the reply does not parse.
	 */
	public static ArrayList<GetBind> parseBindList(String strResult) {
		try {
			JSONObject reply = new JSONArray(strResult).getJSONObject(0);
			if (!"true".equals(reply.getString("flag"))) {
				return null;
			}
			ArrayList<GetBind> list = new ArrayList<GetBind>();
			JSONArray jsonObjs = new JSONArray(reply.getString("bindList"));
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				GetBind bind = new GetBind();
				bind.id = jsonObj.getString("id");
				bind.accType = jsonObj.getString("accType");
				bind.btName = jsonObj.getString("btName");
				bind.account = jsonObj.getString("account");
				list.add(bind);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public String getAccType() {
		return accType;
	}

	public String getBtName() {
		return btName;
	}

	public String getAccount() {
		return account;
	}
}
