package com.belterix.taxi.http;

import com.belterix.common.MyHttp;

/**
 *	网络请求地址
 */
public class HttpTaxiUrl {
	/**登陆*/
	public static final String LOGING = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/login/driver";
	/**获取验证码*/
	public static final String GETCODE = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/reg/code";
	/**提交验证码*/
	public static final String SENDCODE = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/reg/check_code";
	/**设置密码*/
	public static final String UPPWD = "http://" + MyHttp.TAXI_CONNECT +"/zbcz/app/driver/reg/set_pwd";
	/**提交司机注册信息*/
	public static final String SETDRIVERINFO = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/reg/set_info" ;
	/**上传图片地址*/
	public static final String UPIMAGES = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/reg/upload";
	/**提交注册信息*/
	public static final String SUBMIT = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/reg";
	/**查询*/
	public static final String SEARCH = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/dz/search";
	
	/**预约接单路单列表*/
	public static final String ORDER_LIST = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/dz/list";
	
	/**获取所属分公司列表*/
	public static final String GETCOMPANY = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/reg/get_ep";
	
	/**今日收入*/
	public static final String GET_MONEY = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/dz/get_money";
	
	/**今日订单金额*/
	public static final String ORDER_MONEY = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/dz/order_money";
	
	/**今日收入和接单数*/
	public static final String MONEY_NUM = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/dz/get_orderandmoney_num";
	
	/**检测车牌号是否重复*/
	public static final String CHECK_CPH = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/reg/check_cph";
	
	/**修改密码*/
	public static final String MODIFY_PWD = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/personalInfo/modify_pwd";
	
	/**个人中心--司机个人信息*/
	public static final String GET_INFO = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/personalInfo/get_info";
	
	/**发送验证码*/
	public static final String SEND_CODE = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/personalInfo/send_code";
	
	/**修改手机号码*/
	public static final String MODIFY_PHONE = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/personalInfo/modify_phone";
	
	/**
	 * Unlike the other constants, this one stops at the "/zbcz" root with no endpoint path, so a
	 * caller must append a relative resource path to get a usable URL.
	 */
	public static final String IMGLOADER = "http://" + MyHttp.TAXI_CONNECT + "/zbcz";
	
	/**获取预约订单列表*/
	public static final String YUYUE_LIST = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/dz/yuyue_list";
	
	/**司机绑定提现账号*/
	public static final String BIND = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/receipt/bind";
	
	/**获取司机提现账户列表*/
	public static final String GET_BANK = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/receipt/get_bank";
	
	/**获取司机绑定账户*/
	public static final String GET_BIND = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/receipt/get_bind";
	
	/**司机申请提现接口*/
	public static final String CASH_WHITDRAWAL = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/receipt/cash_withdrawal";
	
	/**获取修改密码验证码*/
	public static final String PWD_CODE = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/personalInfo/pwd_code";
	
	/**提交修改密码验证码*/
	public static final String CHECK_CODE = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/personalInfo/check_code";
	
	/**重新设置登陆密码*/
	public static final String SET_NEW_PWD = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/personalInfo/set_new_pwd";
	
	/**到达出发地上传图片*/
	public static final String UPLOAD_CFD = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/dz/upload_cfd";
	/**到达目的地上传图片*/
	public static final String UPLOAD_MDD = "http://" + MyHttp.TAXI_CONNECT + "/zbcz/app/driver/dz/upload_mdd";
}
