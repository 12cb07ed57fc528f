/*
 * Carries one ride order offered to a driver, filled either from JSON or from a little-endian
 * binary record. The two JSON parsers fill the order and passenger fields separately, so both may
 * be called on one object. Order and Time are boxed Longs and stay null until a parser sets them.
 */
package com.belterix.struct;

import com.belterix.sess.FormatConvert;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NotifyDriverStruct implements Serializable {

	private String Passenger;   //正在抢单的用户号码
	private String Passenger_name;  //正在抢单的用户姓名
	private String Start_Site;  //起始位置
	private int    Start_lg;     //起始位置经度
	private int    Start_lt;     //起始位置纬度
	private String End_Site;    //终点位置
	private int    End_lg;       //终点位置经度 
	private int    End_lt;       //终点位置纬度
	private float       Path_length;  //路程
	private Long Order;        //此单订单号
	private int Price;          //订单的预计费用
	private String Passenger_MsId; //用户msid
	private byte Type;	//0=打车;2=约车
	private Long Time;
	private String voic_path;
	/**
	 * Defaults hold a leading space until JSON supplies real values.
	 */
	private String flag=" false";
	private String jsonStr=" ";
	private int isUser=0;
	
	public NotifyDriverStruct(){
	}
	/**
	 * Each array element overwrites the same fields, so only the last element's values remain. A
	 * failure outside the isUse read stops parsing, and fields already set keep their new values.
	 */
	public void paraseDzInfo(String strResult){
		try{
			org.json.JSONArray jsonObjs = new org.json.JSONArray(strResult);
			for(int i = 0 ; i < jsonObjs.length() ; i++){
				org.json.JSONObject jsonObj = jsonObjs.getJSONObject(i);
				setStart_Site(jsonObj.getString("chufadi"));
				setStart_lg(jsonObj.getInt("chufaLg"));
				setStart_lt(jsonObj.getInt("chufaLt"));
				setEnd_Site(jsonObj.getString("mudidi"));
				setEnd_lg(jsonObj.getInt("mudiLg"));
				setEnd_lt(jsonObj.getInt("mudiLt"));
				setPath_length((float)jsonObj.getDouble("pathLength"));
				setOrder(jsonObj.getLong("orderId"));
				// isUse is optional: its failure is caught here, so the rest of the element is
				// still read.
				try{
					setIsUser(jsonObj.getInt("isUse"));
				}catch(Exception e){
					e.printStackTrace();
				}
				// Price is fixed at 1 and Time at 11111111 here rather than taken from the JSON.
				setPrice(1);
				setType((byte) jsonObj.getInt("type"));
				setTime(Long.parseLong("11111111"));
				setFlag(jsonObj.getString("flag"));
				setJsonStr(jsonObj.getString("jsonStr"));
			}
		}catch(Exception e){
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		 }
	}
	
/**
 * Fills only the passenger phone, name and msid; the last element wins as in paraseDzInfo.
 */
public void parasePassengerInfo(String strResult){
		
		try{
			org.json.JSONArray jsonObjs = new org.json.JSONArray(strResult);
			for(int i = 0 ; i < jsonObjs.length() ; i++){
				org.json.JSONObject jsonObj = jsonObjs.getJSONObject(i);
				setPassenger(jsonObj.getString("phone"));
				setPassenger_name(jsonObj.getString("name"));
				setPassenger_MsId(jsonObj.getString("msId"));
			}
		}catch(Exception e){
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		 }
	}
	public int getIsUser() {
		return isUser;
	}
	public void setIsUser(int isUser) {
		this.isUser = isUser;
	}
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
	/**
	 * The fixed part is 11+20+100+4+4+100+4+4+4+8+4+21+1 = 285 bytes, ending with the type byte.
	 * Type 2 is followed by an 8-byte time, and type 3 by a voice path filling the rest.
	 */
	public void paraseBuffer(byte[] buff){
			ByteBuffer bbBuffer=ByteBuffer.wrap(buff);
			bbBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// 获得 Passenger
			byte[] PassengerArrar=new byte[11];
			bbBuffer.get(PassengerArrar, 0, PassengerArrar.length);
			// Only this field uses the default charset; the other text fields go through
			// FormatConvert.byteArray2String.
			setPassenger(new String(PassengerArrar));
			
			// 获得 Passenger_name
			byte[] Passenger_nameArrar=new byte[20];
			bbBuffer.get(Passenger_nameArrar, 0, Passenger_nameArrar.length);
			setPassenger_name(FormatConvert.byteArray2String(Passenger_nameArrar));
			
			// 获得 Start_Site(String)
			byte[] Start_SiteArrar=new byte[100];
			bbBuffer.get(Start_SiteArrar, 0, Start_SiteArrar.length);
			setStart_Site(FormatConvert.byteArray2String(Start_SiteArrar));
			
			// 获得 Start_lg(int)
			setStart_lg(bbBuffer.getInt());
			
			// 获得 Start_lt(int)
			setStart_lt(bbBuffer.getInt());
			
			// 获得 End_Site
			byte[] End_SiteArrar=new byte[100];
			bbBuffer.get(End_SiteArrar, 0, End_SiteArrar.length);
			setEnd_Site(FormatConvert.byteArray2String(End_SiteArrar));
			
			// 获得 End_lg(int)
			setEnd_lg(bbBuffer.getInt());
			
			// 获得 End_lt(int)
			setEnd_lt(bbBuffer.getInt());
			
			// 获得 Path_length(float)
			setPath_length(bbBuffer.getInt()/10f);
			
			// 获得 Order(long)
			setOrder(bbBuffer.getLong());
			 
			// 获得 Price(int)
			setPrice(bbBuffer.getInt());
			
			// 获得 Passenger_MsId
			byte[] Passenger_MsIdArrar=new byte[21];
			bbBuffer.get(Passenger_MsIdArrar, 0, Passenger_MsIdArrar.length);
			setPassenger_MsId(FormatConvert.byteArray2String(Passenger_MsIdArrar));
			setType(bbBuffer.get());
			if(getType()==2){
				setTime(bbBuffer.getLong());
			}else if(getType()==3){
				// Everything after the 285-byte fixed part is the path; for example, a 335-byte
				// buffer gives a 50-byte path.
				byte[] Voic_PathArrar=new byte[buff.length-285];
				bbBuffer.get(Voic_PathArrar, 0, Voic_PathArrar.length);
				setVoic_path(FormatConvert.byteArray2String(Voic_PathArrar));
			}
	}
	
	public String getVoic_path() {
		return voic_path;
	}
	public void setVoic_path(String voic_path) {
		this.voic_path = voic_path;
	}
	public byte getType() {
		return Type;
	}
	public void setType(byte type) {
		Type = type;
	}
	public Long getTime() {
		return Time;
	}
	public void setTime(Long time) {
		Time = time;
	}
	public String getPassenger_MsId() {
		return Passenger_MsId;
	}
	public void setPassenger_MsId(String passenger_MsId) {
		Passenger_MsId = passenger_MsId;
	}
	/**
	 * Null until one of the parsers has set an order.
	 */
	public Long getOrder() {
		return Order;
	}
	public void setOrder(Long order) {
		Order = order;
	}
	
	public int   getPrice() {
		return Price;
	}
	public void setPrice(int   price) {
		Price = price;
	}
	public String getPassenger() {
		return Passenger;
	}
	public void setPassenger(String passenger) {
		Passenger = passenger;
	}
	public String getPassenger_name() {
		return Passenger_name;
	}
	public void setPassenger_name(String passenger_name) {
		Passenger_name = passenger_name;
	}
	public String getStart_Site() {
		return Start_Site;
	}
	public void setStart_Site(String start_Site) {
		Start_Site = start_Site;
	}
	public int getStart_lg() {
		return Start_lg;
	}
	public void setStart_lg(int start_lg) {
		Start_lg = start_lg;
	}
	public int getStart_lt() {
		return Start_lt;
	}
	public void setStart_lt(int start_lt) {
		Start_lt = start_lt;
	}
	public String getEnd_Site() {
		return End_Site;
	}
	public void setEnd_Site(String end_Site) {
		End_Site = end_Site;
	}
	public int getEnd_lg() {
		return End_lg;
	}
	public void setEnd_lg(int end_lg) {
		End_lg = end_lg;
	}
	public int getEnd_lt() {
		return End_lt;
	}
	public void setEnd_lt(int end_lt) {
		End_lt = end_lt;
	}
	public float getPath_length() {
		return Path_length;
	}
	public void setPath_length(float path_length) {
		Path_length = path_length;
	}
	/**
	 * Leaves out the msid, type, time, voice path, flag and JSON fields.
	 */
	@Override
	public String toString() {
		String str = "   Passenger :"+Passenger+"   Passenger_name :"+Passenger_name+
		        "   Start_Site :"+Start_Site + "   Start_lg :"+Start_lg+
		        "   Start_lt :"+Start_lt+ "   End_Site :"+End_Site+
		        "   End_lg :"+End_lg+ "   End_lt :"+End_lt+
		        "   Path_length :"+Path_length+"   Order :"+Order+"   Price :"+Price;
		return str;
	}
	
	
	
	
	
}
