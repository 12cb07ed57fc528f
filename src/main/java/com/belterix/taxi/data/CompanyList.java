/*
 * Holds one branch company offered at registration, its name and id as strings, both null until
 * set.
 */
package com.belterix.taxi.data;

/**
 * 分公司 (注册时选择): get_ep 返回的 epName, epId
 */
public class CompanyList {
	private String epName = null;
	private String epId = null;

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public String getEpId() {
		return epId;
	}

	public void setEpId(String epId) {
		this.epId = epId;
	}
}
