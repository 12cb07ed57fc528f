/*
 * Static parsers that turn server responses, each a JSON array of objects, into driver, response
 * and company objects. Every parser catches its own exceptions and still returns the object it
 * started with, so callers get partly filled or empty results instead of errors. parseLoginResp
 * also parses the nested driver record through parseDriver_Info and stores it in CurrentStatus.
 */
package com.belterix.taxi.data;

import com.belterix.setting.CurrentStatus;
import com.belterix.struct.Driver_Info;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveJson {
	/**
	 * Each of the 26 keys is required. getString throws on a missing one, so fields before it are
	 * set and the rest stay as the new Driver_Info left them. With several array elements, the
	 * last one wins.
	 */
	public static Driver_Info parseDriver_Info(String strResult) {
		Driver_Info driver_Info = new Driver_Info();

		try {
			JSONArray jsonObjs = new JSONArray(strResult);

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				driver_Info.setAddress(jsonObj.getString("address"));
				driver_Info.setCheckCode(jsonObj.getString("checkCode"));
				driver_Info.setCheckTime(jsonObj.getString("checkTime"));
				driver_Info.setCount(jsonObj.getString("count"));
				driver_Info.setCreateTime(jsonObj.getString("createTime"));
				driver_Info.setCzcId(jsonObj.getString("czcId"));
				driver_Info.setEnterpriseId(jsonObj.getString("enterpriseId"));
				driver_Info.setHeadPath(jsonObj.getString("headPath"));
				driver_Info.setId(jsonObj.getString("id"));
				driver_Info.setInfoIntegrity(jsonObj.getString("infoIntegrity"));
				driver_Info.setIsCheck(jsonObj.getString("isCheck"));
				driver_Info.setJdkPicPath(jsonObj.getString("jdkPicPath"));
				driver_Info.setJianduka(jsonObj.getString("jianduka"));
				driver_Info.setJiashizheng(jsonObj.getString("jiashizheng"));
				driver_Info.setJszPicPath(jsonObj.getString("jszPicPath"));
				driver_Info.setMsId(jsonObj.getString("msId"));
				driver_Info.setName(jsonObj.getString("name"));
				driver_Info.setPhone(jsonObj.getString("phone"));
				driver_Info.setRegCzcNum(jsonObj.getString("regCzcNum"));
				driver_Info.setScore(jsonObj.getString("score"));
				driver_Info.setSfzPicPath(jsonObj.getString("sfzPicPath"));
				driver_Info.setSh(jsonObj.getString("sh"));
				driver_Info.setShenfenzheng(jsonObj.getString("shenfenzheng"));
				driver_Info.setXingshizheng(jsonObj.getString("xingshizheng"));
				driver_Info.setXszPicPath(jsonObj.getString("xszPicPath"));
				driver_Info.setPjCount(jsonObj.getString("pjCount"));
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
		return driver_Info;
	}

	/**
	 * Reads flag and jsonStr first, then an optional epId. A failure on epId is caught locally, so
	 * the rest of the element is still read.
	 */
	public static HttpResp parseLoginResp(String strResult) {
		HttpResp logingResp = new HttpResp();

		try {
			JSONArray jsonObjs = new JSONArray(strResult);

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				logingResp.setFlag(jsonObj.getString("flag"));
				logingResp.setJsonStr(jsonObj.getString("jsonStr"));
				try {
					logingResp.setEpid(jsonObj.getString("epId"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// getString returns the nested driverInfo value as text, and wrapping it in
				// brackets makes it a one-element array, the shape parseDriver_Info expects. This
				// replaces CurrentStatus.driver_Info on each element, even with a partly filled
				// driver. If driverInfo is missing, the outer catch runs and CurrentStatus keeps
				// its value.
				CurrentStatus.driver_Info = parseDriver_Info( "[" +  jsonObj.getString("driverInfo") + "]");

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
		return logingResp;
	}

	/**
	 * Keeps driverInfo as raw text instead of parsing it, unlike parseLoginResp.
	 */
	public static HttpResp parseDriverInfoResp(String strResult) {
		HttpResp resp = new HttpResp();

		try {
			JSONArray jsonObjs = new JSONArray(strResult);

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				resp.setFlag(jsonObj.getString("flag"));
				resp.setJsonStr(jsonObj.getString("jsonStr"));
				resp.setDriverInfo(jsonObj.getString("driverInfo"));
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
		return resp;
	}

	/**
	 * Stores the passengerInfo value in the flag field; the other fields stay null.
	 */
	public static HttpResp parseDaiBanResp(String strResult) {
		HttpResp resp = new HttpResp();

		try {
			JSONArray jsonObjs = new JSONArray(strResult);

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				resp.setFlag(jsonObj.getString("passengerInfo"));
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
		return resp;
	}

	/**
	 * Stores the dzInfo value in the flag field, and catches every exception alike without
	 * printing a message.
	 */
	public static HttpResp parseInfoResp(String strResult) {
		HttpResp resp = new HttpResp();

		try {
			JSONArray jsonObjs = new JSONArray(strResult);

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				resp.setFlag(jsonObj.getString("dzInfo"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * Adds one CompanyList per element in array order. A failure stops the loop but keeps the
	 * companies already added, and bad input gives an empty list, never null.
	 */
	public static ArrayList<CompanyList> parseCompanyList(String strResult) {
		ArrayList<CompanyList> companyLists = new ArrayList<CompanyList>();
		try {
			JSONArray jsonObjs = new JSONArray(strResult);

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				CompanyList company = new CompanyList();
				company.setEpName(jsonObj.getString("epName"));
				company.setEpId(jsonObj.getString("epId"));
				companyLists.add(company);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return companyLists;
	}
}
