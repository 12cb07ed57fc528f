/*
 * Plain data holder for one call record. The fields are set through the full constructor or the
 * setters and read back through the getters, with no checks or derived values.
 */
package com.belterix.db;

public class Call_Note {
	
	private Integer id;		//本地ID号
	private String call_type;	//呼叫类型
	private String call_name;	//呼叫对象
	private String call_time;	//呼叫时间
	private String call_audio;	//音频存储位置，无音频为NULL
	private String call_id;		//呼叫ID
	private String callid_type;	//目标类型组，个人
	public String getCallid_type() {
		return callid_type;
	}
	public void setCallid_type(String callid_type) {
		this.callid_type = callid_type;
	}
	public String getCall_id() {
		return call_id;
	}
	public void setCall_id(String call_id) {
		this.call_id = call_id;
	}
	/**
	 * Leaves every field null, so callers fill the object through the setters.
	 */
	public Call_Note(){
		
	}
	
	/**
	 * Arguments are stored in the same order the fields are declared; id is an Integer, so it may
	 * be null.
	 */
	public Call_Note(Integer id, String call_type, String call_name,
			String call_time, String call_audio,String call_id,String callid_type) {
		this.id = id;
		this.call_type = call_type;
		this.call_name = call_name;
		this.call_time = call_time;
		this.call_audio = call_audio;
		this.call_id = call_id;
		this.callid_type = callid_type;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getCall_type() {
		return call_type;
	}
	public void setCall_type(String call_type) {
		this.call_type = call_type;
	}
	public String getCall_name() {
		return call_name;
	}
	public void setCall_name(String call_name) {
		this.call_name = call_name;
	}
	public String getCall_time() {
		return call_time;
	}
	public void setCall_time(String call_time) {
		this.call_time = call_time;
	}
	public String getCall_audio() {
		return call_audio;
	}
	public void setCall_audio(String call_audio) {
		this.call_audio = call_audio;
	}
	
	
}
