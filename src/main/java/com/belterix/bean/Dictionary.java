/*
 * A dictionary entry whose only data is the label shown in a list; it can be read but not set
 * here.
 */
package com.belterix.bean;

/**
 * 字典项（如取消原因），列表中显示 keyLable
 */
public class Dictionary {

	private String keyLable;

	public String getKeyLable() {
		return keyLable;
	}
}
