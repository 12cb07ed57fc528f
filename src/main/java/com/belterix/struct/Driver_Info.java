/*
 * Holds one driver record as plain strings and fills part of it from JSON array text. parseJson
 * walks the array and copies thirteen keys into the matching fields through the setters. The other
 * twenty fields start as null and change only when a caller uses their setters. No value is
 * converted, so fields such as count or score stay strings, and toString prints just five fields.
 */
package com.belterix.struct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Driver_Info {
	/**
	 * Every field starts as null, so a getter returns null until its setter or parseJson has
	 * assigned it.
	 */
	private String address = null;

	private String checkCode = null;

	private String checkTime = null;

	private String count = null;

	private String createTime = null;

	private String czcId = null;

	private String enterpriseId = null;

	private String headPath = null;

	private String id = null;

	private String infoIntegrity = null;

	private String isCheck = null;

	private String jdkPicPath = null;

	private String jianduka = null;

	private String jiashizheng = null;

	private String jszPicPath = null;

	private String msId = null;

	private String name = null;

	private String phone = null;

	private String regCzcNum = null;

	private String score = null;

	private String sfzPicPath = null;

	private String sh = null;

	private String shenfenzheng = null;

	private String xingshizheng = null;

	private String xszPicPath = null;

	private String czcNum = null;

	private String head = null;

	private String jdk = null;

	private String jsz = null;

	private String rchy = null;

	private String xsz = null;
	
	/**
	 * Set only through setPjCount; parseJson never reads a key for it.
	 */
	private String pjCount = null;
	
	private String epName = null;
	public String getPjCount() {
		return pjCount;
	}

	public void setPjCount(String pjCount) {
		this.pjCount = pjCount;
	}
	@Override
	public String toString() {
		
		// String concatenation turns a null field into the text "null", so calling this before
		// parseJson gives "  Address  = null  name  = null ..." rather than throwing.
		String str ="  Address  = " +address+"  name  = " +name
		+"  jdk  = " + jdk +"  phone  = " + phone
		+ "  czcNum  = " + czcNum;
		return str;
	}
	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}


	/**
	 * Expects the text of a JSON array of objects; the text of a single JSON object makes the
	 * JSONArray constructor throw JSONException, which is caught below. Every exception is printed
	 * and the method returns normally, so the caller cannot tell a parsed result from a failed
	 * one.
	 */
	public void parseJson(String result) {
		try {

			JSONArray jsonObjs = new JSONArray(result);

			// Each element overwrites the same fields, so after an array of three objects the
			// instance holds the third object's values; an empty array leaves every field as it
			// was.
			for (int i = 0; i < jsonObjs.length(); i++) {

				JSONObject jsonObj = jsonObjs.getJSONObject(i);

				// getString throws JSONException when a key is absent, and the setters run in this
				// order: a missing "jdk" leaves address through head already taken from that
				// element, while jdk and the keys after it keep their earlier values.
				setAddress(jsonObj.getString("address"));
				setCzcNum(jsonObj.getString("czcNum"));
				setEnterpriseId(jsonObj.getString("enterpriseId"));
				setEpName(jsonObj.getString("epName"));
				setHead(jsonObj.getString("head"));
				setJdk(jsonObj.getString("jdk"));
				setJianduka(jsonObj.getString("jianduka"));
				setJsz(jsonObj.getString("jsz"));
				setName(jsonObj.getString("name"));
				setPhone(jsonObj.getString("phone"));
				setRchy(jsonObj.getString("rchy"));
				setXsz(jsonObj.getString("xsz"));
				setInfoIntegrity(jsonObj.getString("infoIntegrity"));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}  catch (NullPointerException e) {
			System.out.println("数据为空!");
			e.printStackTrace();
		}catch(Exception e){
			// Reached for any other exception; this broad clause must stay after the two specific
			// ones, because Java rejects a catch clause that an earlier broader one makes
			// unreachable.
			e.printStackTrace();
		}
	}

	public String getCzcNum() {
		return czcNum;
	}

	public void setCzcNum(String czcNum) {
		this.czcNum = czcNum;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getJdk() {
		return jdk;
	}

	public void setJdk(String jdk) {
		this.jdk = jdk;
	}

	public String getJsz() {
		return jsz;
	}

	public void setJsz(String jsz) {
		this.jsz = jsz;
	}

	public String getRchy() {
		return rchy;
	}

	public void setRchy(String rchy) {
		this.rchy = rchy;
	}

	public String getXsz() {
		return xsz;
	}

	public void setXsz(String xsz) {
		this.xsz = xsz;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCzcId() {
		return czcId;
	}

	public void setCzcId(String czcId) {
		this.czcId = czcId;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfoIntegrity() {
		return infoIntegrity;
	}

	public void setInfoIntegrity(String infoIntegrity) {
		this.infoIntegrity = infoIntegrity;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public String getJdkPicPath() {
		return jdkPicPath;
	}

	public void setJdkPicPath(String jdkPicPath) {
		this.jdkPicPath = jdkPicPath;
	}

	public String getJianduka() {
		return jianduka;
	}

	public void setJianduka(String jianduka) {
		this.jianduka = jianduka;
	}

	public String getJiashizheng() {
		return jiashizheng;
	}

	public void setJiashizheng(String jiashizheng) {
		this.jiashizheng = jiashizheng;
	}

	public String getJszPicPath() {
		return jszPicPath;
	}

	public void setJszPicPath(String jszPicPath) {
		this.jszPicPath = jszPicPath;
	}

	public String getMsId() {
		return msId;
	}

	public void setMsId(String msId) {
		this.msId = msId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRegCzcNum() {
		return regCzcNum;
	}

	public void setRegCzcNum(String regCzcNum) {
		this.regCzcNum = regCzcNum;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSfzPicPath() {
		return sfzPicPath;
	}

	public void setSfzPicPath(String sfzPicPath) {
		this.sfzPicPath = sfzPicPath;
	}

	public String getSh() {
		return sh;
	}

	public void setSh(String sh) {
		this.sh = sh;
	}

	public String getShenfenzheng() {
		return shenfenzheng;
	}

	public void setShenfenzheng(String shenfenzheng) {
		this.shenfenzheng = shenfenzheng;
	}

	public String getXingshizheng() {
		return xingshizheng;
	}

	public void setXingshizheng(String xingshizheng) {
		this.xingshizheng = xingshizheng;
	}

	public String getXszPicPath() {
		return xszPicPath;
	}

	public void setXszPicPath(String xszPicPath) {
		this.xszPicPath = xszPicPath;
	}

}
