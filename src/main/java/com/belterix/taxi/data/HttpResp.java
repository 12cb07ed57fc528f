package com.belterix.taxi.data;

/**
 * Holds one parsed server reply. Every field stays null until a ResolveJson parser sets it, and
 * each parser fills only some of them.
 */
public class HttpResp {
	private String flag = null;
	private String jsonStr = null;
	private String info_integrity = null;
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

	public String getInfo_integrity() {
		return info_integrity;
	}

	public void setInfo_integrity(String info_integrity) {
		this.info_integrity = info_integrity;
	}

	public String getEpid() {
		return epid;
	}

	public void setEpid(String epid) {
		this.epid = epid;
	}

}
