/*
 * Plain holder for four response strings, all null until set. The ResolveJson parsers fill flag,
 * jsonStr, driverInfo and epid, and some of them reuse flag for other keys.
 */
package com.belterix.taxi.data;

public class HttpResp {
	private String flag = null;
	private String jsonStr = null;
	private String driverInfo = null;
	private String epid = null;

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

	public String getDriverInfo() {
		return driverInfo;
	}

	public void setDriverInfo(String driverInfo) {
		this.driverInfo = driverInfo;
	}

	public String getEpid() {
		return epid;
	}

	public void setEpid(String epid) {
		this.epid = epid;
	}

}
