/*
 * Turns a server response into a table of banks. parseBankList first runs parseJson, which reads
 * the outer array and stores its flag, bankList and jsonStr strings in fields. It then parses the
 * stored bankList text as a second JSON array and fills a three-level array from it. The bank
 * name, code and id fields are plain holders that the parsers here never set.
 */
package com.belterix.taxi.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankList {
	private String bankName = null;
	private String bankCode = null;
	private String bankId = null;
	private String flag = null;
	private String jsonStr = null;
	private String bankList = null;

	/**
	 * Each array element overwrites the fields, so with several elements the last one wins. A
	 * missing key stops parsing at that point, so flag may be set while bankList and jsonStr keep
	 * their earlier values.
	 */
	private void parseJson(String strResult) {
		try {
			JSONArray jsonObjs = new JSONArray(strResult);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				setFlag(jsonObj.getString("flag"));
				setBankList(jsonObj.getString("bankList"));
				setJsonStr(jsonObj.getString("jsonStr"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String[][][] parseBankList(String strResult) {
		// Stays null if parsing fails before the array is allocated, and a failure inside the loop
		// returns it partly filled. Example: a bankList of two banks gives a 1×3×2 array.
		String[][][] banks = null;
		parseJson(strResult);
		try {
			int[] sizes = new int[3];

			JSONArray jsonObjs = new JSONArray(getBankList());

			// banks[0][0] holds the names, banks[0][1] the codes and banks[0][2] the ids, by the list's order.
			sizes[0] = 1;
			sizes[1] = 3;
			sizes[2] = jsonObjs.length();
			banks = new String[sizes[0]][sizes[1]][sizes[2]];

			for (int i = 0; i < sizes[2]; i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);

				banks[0][1][i] = jsonObj.getString("bankCode");
				banks[0][2][i] = jsonObj.getString("bankId");
				banks[0][0][i] = jsonObj.getString("bankName");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return banks;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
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

	public String getBankList() {
		return bankList;
	}

	public void setBankList(String bankList) {
		this.bankList = bankList;
	}

}
