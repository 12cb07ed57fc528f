/*
 * Moves positions between decimal degrees and NMEA-style degree-minute text inside a binary frame.
 * paraseBytes unpacks a received frame, splits its comma-separated text and stores lat, lon and
 * speed. toSendBytes does the reverse with the terminal id from CurrentStatus.ms_id. degree2DM
 * produces the text that dm2Degree reads back.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.FormatConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GpsDataStruct {
	public double lat;
	public double lon;
	public String msid;
	public float speed;

	public boolean paraseBytes(byte[] src) {
		ByteBuffer bb = ByteBuffer.wrap(src);

		// The fixed prefix is 1 payload byte, 21 id bytes, 4 head bytes, 1 protocol byte, 12
		// bytes, 2 length bytes and 1 type byte, so the text starts at offset 42. A shorter array
		// throws BufferUnderflowException.
		byte PayLoadType = bb.get();
		byte[] ms = new byte[21];
		bb.get(ms, 0, ms.length);
		msid = new String(ms);
		byte[] head = new byte[4];
		bb.get(head, 0, head.length);
		byte Protocol = bb.get();
		byte[] ms_12 = new byte[12];
		bb.get(ms_12, 0, ms_12.length);
		byte[] cmdlen_b = new byte[2];
		bb.get(cmdlen_b, 0, cmdlen_b.length);
		short cmdlen = FormatConvert.lBytesToShort(cmdlen_b);
		byte cmdtype = bb.get();

		// Rejects a negative or overlong declared length before bb.get can throw; msid is already
		// updated, while lat, lon and speed stay unchanged.
		if (cmdlen < 0 || cmdlen > bb.remaining()) {
			return false;
		}
		byte[] gps = new byte[cmdlen];
		bb.get(gps, 0, gps.length);

		String gps_str =  new String(gps);
		
		String[] sp = gps_str.split(",");

		boolean ret = false;
		try {
			// Fields 3 to 7 are latitude, its hemisphere, longitude, its hemisphere and speed;
			// "3130.500000" with "N" gives 31.508333. A short sentence or a bad number returns
			// false, but any of lat, lon or speed assigned before the failure keeps its new value.
			if (sp[4].equals("S")) {
				lat = -dm2Degree(sp[3]);
			} else {
				lat = dm2Degree(sp[3]);
			}
			
			if (sp[6].equals("W")) {
				lon = -dm2Degree(sp[5]);
			} else {
				lon = dm2Degree(sp[5]);
			}
			speed = Float.parseFloat(sp[7]);
			ret = true;
		} catch (Exception e) {
			
		}
		return ret;
	}

	public byte[] toSendBytes(double to_lat, double to_lon, float to_speed,
			float to_radius) {
		byte[] ret = null;
		byte headrev = 0;
		// Returns null when no terminal id is known; otherwise the id must encode to at least 21
		// bytes, since 12 bytes are copied from offset 9.
		if (CurrentStatus.ms_id == null) {
			ret = null;
		} else {
			byte[] ms_id_21 = CurrentStatus.ms_id.getBytes();
			byte[] head = { (byte) 0xAA, 0x55, (byte) 0xAA, 0x55 };
			byte wrFlag = (byte) 0xFF;
			byte[] ms_id_12 = new byte[12];
			System.arraycopy(ms_id_21, 9, ms_id_12, 0, ms_id_12.length);
			byte cmd = (byte) 0x8A;

			String lat_nors = "";
			double lat_abs = 0;
			String lon_eorw = "";
			double lon_abs = 0;
			if (to_lat >= 0) {
				lat_nors = "N";
				lat_abs = to_lat;
			} else {
				lat_nors = "S";
				lat_abs = -to_lat;
			}
			if (to_lon >= 0) {
				lon_eorw = "E";
				lon_abs = to_lon;
			} else {
				lon_eorw = "W";
				lon_abs = -to_lon;
			}

			String lat_de = degree2DM(lat_abs);
			String lon_de = degree2DM(lon_abs);

			String gpsData = "$GPRMC," + getTimeShort() + ".000" + ",A,"
					+ lat_de + "," + lat_nors + "," + lon_de + "," + lon_eorw
					+ "," + String.valueOf(to_speed) + ","
					+ String.valueOf(to_radius) + ",A*60,";

			byte[] car_sta1 = { 0x30, 0x30, 0x2C };
			byte[] car_sta2 = { 0x30, 0x30, 0x2C };
			byte[] car_sta3 = { 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
					0x2C };
			byte[] nodeal = { 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0 };

			byte chk = (byte) 0xE4;
			byte endFlag = 59;
			byte[] rev = new byte[8];
			// Adds the 29 fixed status bytes and the cmd byte to the text length; length() counts
			// chars, which matches getBytes because every character produced is ASCII.
			short cmdlen = (short) (gpsData.length() + 1 + car_sta1.length
					+ car_sta2.length + car_sta3.length + nodeal.length);

			// 包头 + 定长字段 + cmdlen 所含内容
			int packLen = cmdlen + 12 + 1 + 21 + 4 + 1 + 12 + 2 + 1 + 1 + 1 + 8;
			// The 64 bytes beyond cmdlen are the 12-byte header, 42 bytes from headrev through the
			// 0x00 byte, then chk, endFlag and 8 reserved bytes; a 60-character text gives cmdlen
			// 90 and packLen 154.
			ret = new byte[packLen];
			ByteBuffer bb = ByteBuffer.wrap(ret);
			int cmdid = MsNetCmdID.MO_GPS;
			int seq = 0;
			BufferConvert.putInt(bb, packLen);
			BufferConvert.putInt(bb, cmdid);
			BufferConvert.putInt(bb, seq);

			bb.put(headrev);
			BufferConvert.putArray(bb, ms_id_21, 0, 21);
			bb.put(head);
			bb.put(wrFlag);
			bb.put(ms_id_12);
			BufferConvert.putShort(bb, cmdlen);
			bb.put((byte) 0x00);
			bb.put(cmd);
			bb.put(gpsData.getBytes());

			bb.put(car_sta1);
			bb.put(car_sta2);
			bb.put(car_sta3);

			bb.put(nodeal);

			bb.put(chk);
			bb.put(endFlag);
			bb.put(rev);
			bb.flip();
		}
		return ret;
	}

	private String getTimeShort() {
		SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
		Date currentTime = new Date();
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	private String getStringDateShort() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * Returns degrees times 100 plus minutes as a double's text: 31.5 becomes "3130.0" and 31.0
	 * becomes "3100.0".
	 */
	public static String degree2DM(double position) {
		double b = 0;

		int integer = (int) position;

		if (position == integer) {
			b = integer * 100;
		} else {
			double c = position - integer;
			c = c * 60;
			b = integer * 100 + c;
		}

		return b + "";
	}

	/**
	 * 度转换为度分格式 (DDMM.MMMMMM)
	 * 
	 * @param lat
	 */

	public static String lat_convert(double lat) {

		if (lat < 0) {
			lat = -lat;
		}
		String ret = "";
		int integer = (int) lat;
		if (integer < 10) {
			ret = "0" + integer;
		} else {
			ret = String.valueOf(integer);
		}

		double decimal = lat - integer;

		decimal = decimal * 60;
		int decimal_int = (int) decimal;

		if (decimal_int < 10) {
			ret += "0" + decimal_int;
		} else {
			ret += decimal_int;
		}

		// The fraction of the minutes is truncated to six digits, so 5.25 gives "0515.000000";
		// Locale.US keeps the digits ASCII.
		ret += "." + String.format(Locale.US, "%06d", (int) ((decimal - decimal_int) * 1000000));

		return ret;
	}

	/**
	 * Same as lat_convert, but the degrees are padded to three digits: 5.5 gives "00530.000000".
	 */
	public static String lon_convert(double position) {

		if (position < 0) {
			position = -position;
		}

		int integer = (int) position;
		String ret = "";

		if (integer < 10) {
			ret = "00" + integer;
		} else if (integer < 100) {
			ret = "0" + integer;
		} else {
			ret = String.valueOf(integer);
		}

		double decimal = position - integer;

		decimal = decimal * 60;
		int decimal_int = (int) decimal;

		if (decimal_int < 10) {
			ret += "0" + decimal_int;
		} else {
			ret += decimal_int;
		}

		ret += "." + String.format(Locale.US, "%06d", (int) ((decimal - decimal_int) * 1000000));

		return ret;
	}

	/**
	 * DDMM.MMMM = > DD.DDDDDD
	 */
	public double dm2Degree(String dm) {
		// Non-numeric text throws NumberFormatException, which paraseBytes catches. Rounding to
		// six decimals uses DecimalFormat with US symbols, so the formatted text uses '.' and
		// parses back.
		double dm_double = Double.valueOf(dm);
		int dm_int = (int) (dm_double / 100.0);

		double l = ((dm_double - dm_int * 100) / 60.0);
		DecimalFormat df = new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.US));
		double ret = Double.valueOf(df.format(dm_int + l));
		return ret;
	}

}
