package com.example.util;

import com.belterix.setting.CurrentStatus;

public class ThreadWriteAddres implements Runnable{
	
	private String MsId;
	private String Addres;

	public ThreadWriteAddres(String msid,String address) {
		MsId=msid;
		Addres=address;
		
	}


	@Override
	public void run() {
		// Exceptions from setMs_Address are swallowed, so this task never throws.
		try {
			CurrentStatus.setMs_Address(MsId, Addres);
		} catch (Exception e) {
			
		}
		
	}

}
