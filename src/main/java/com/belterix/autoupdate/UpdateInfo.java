/*
 * Holds the details of an available app update. An XML stream is pull-parsed, and each element's
 * name selects the field it fills. The download's file name is derived from its URL.
 */
package com.belterix.autoupdate;

import android.util.Xml;

import com.belterix.common.Log;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpdateInfo {
	private static final String THIS_FILE = "UpdateInfo";
	private String version;
	private int versionCode;
	private String description;
	private String apkurl;
	private boolean forced;

	public UpdateInfo() {
	}

	/**
	 * Parse errors are printed and swallowed. Fields read before the failure keep their values,
	 * and the rest stay at their defaults.
	 */
	public UpdateInfo(InputStream ins) {
		try {
			parseUpdateInfo(ins);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getVersionName() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDescription() {
		return description;
	}
	
	public boolean getIsForce() {
		return forced;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
	
	public void setForced(boolean forced) {
		this.forced = forced;
	}
	
	

	public void parseUpdateInfo(InputStream ins) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(ins, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodename;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			// Elements are matched by name at any depth. Unknown ones are skipped, and a repeated
			// element overwrites the earlier value.
			case XmlPullParser.START_TAG:
				nodename = parser.getName();
				if ("versioncode".equals(nodename)) {
					// A non-numeric versioncode throws out of the parse.
					versionCode = Integer.parseInt(parser.nextText());
				} else if ("versionname".equals(nodename)) {
					version = parser.nextText();
				} else if ("forced".equals(nodename)) {
					// parseBoolean gives true only for the text true, in any letter case; anything
					// else means the update is not forced.
					forced = Boolean.parseBoolean(parser.nextText());
				} else if ("description".equals(nodename)) {
					description = parser.nextText();
				} else if ("apkurl".equals(nodename)) {
					apkurl = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
	}
	
	/**
	 * apkurl must be set. The name is the text after the last slash, cut at the last question mark
	 * if there is one, so .../app.apk?v=2 gives app.apk.
	 */
	public String getFileName(){
	    String StrUrl_ = this.apkurl;
	    int last_question_p = StrUrl_.lastIndexOf("?");
	    int last_divide_p = StrUrl_.lastIndexOf("/");
	    Log.e(THIS_FILE, "last_question_p:"+last_question_p+",last_divide_p:"+last_divide_p+"~~~~~~~~~~~~~~ ");
	    String fileName = "";
	    if(last_question_p==-1){
	    	fileName = StrUrl_.substring(last_divide_p + 1, StrUrl_.length());
	    }else{
	    	fileName =  StrUrl_.substring(last_divide_p + 1, last_question_p);
	    }
	    return fileName;
	  }
}
