package com.belterix.struct;

/*QUEY_RESPONSE*/
public class QueryRespStruct {
	public int result;			//查询成功（0）、查询失败（非0）
	public String reserve;	//备用字段 8长度 
	public int Operation;	//操作类型
										//0：终端列表

										//1：域用户listen列表
										//2：域用户call列表
										
										//3：组用户列表
										//4：组用户call列表
										
										//6：组列表（修改）
										//7：特指群组列表
										
									//	8：某组成员

	public QueryRespStruct(){
	
	}
	/*Query常规成员*/
	public class generalQuery{
		/*
		 * 0：终端列表 1：域用户listen列表 2：域用户call列表 3：组用户listen列表 4：组用户call列表
		 */
		public final int LEN = 76;
		public String vtsc_id;
		public String dm_id;		//特指号码
		public String ms_name;
		public int serv_status;
		public int ms_type;				//域用户／Listen／特指群组成员／特指群组成员（修改） 07
		
		public int balance;				//余额
		public int call_size; 		//呼出号码数
		public int listen_size;		//监听号码数
		public int feetype_local;
		public int feetype_roma;
		public int valid_time;

		public int online_status;						//06
	
	}
		
	/*GroupLists组列表
	 * byte[0-21]CallGrpName组名称
	 * byte[22-42]CalGrpId组ID
	 * byte[43]组配置（enum pt_config_type）
	 * byte[44-64]预指用户号码
	 * byte[65]是否是管理员
	 * */
	public class GroupLists{
		/**
		 * The initializer runs at construction while grp_count is still 0, so LEN starts at 2 and
		 * is not recomputed when grp_count is set.
		 */
		public int LEN = this.grp_count * 65 + 2;
		
		public String grp_name;				//组名
		public String grp_id;				//组ID
		public  byte Config;					//需要长度为1
		public String DM_Id;					//预指用户号码
		public byte Is_GRPCreator;			//0：否	1:是
		
		
		public int grp_count;
	}
	
	/**
	 * The inner classes are non-static, so each one needs an enclosing QueryRespStruct instance.
	 */
	public class GroupMembers{
		/**
		 * As in GroupLists, LEN is evaluated with ms_count still 0, so it is 2 until reassigned.
		 */
		public int LEN = this.ms_count * 77 + 2;
		
		public String ms_id;					//*
		public String ms_name;					//*
		public int ms_online_status;		//*06
		public int config;					//*3
		public String dm_id;					//*
		
		public int ms_count;
		public String aliasname;
		public String DM_Id;
	}
	public class GroupMemList{
		public int LEN = 32;
		public int ms_count;
		public int cur_count;
		public String ms_id;
		public int ms_online_status;
		public String ms_name;
		public String aliasname;
	}
	
	/*域用户*/
	public class DomainMembers{
		/**
		 * Also 2 at construction; the 52 bytes per member only count if LEN is reassigned after
		 * ms_count.
		 */
		public int LEN = this.ms_count * 52 + 2;
		
		public String ms_id;			//MSID
		public String ms_name;			//ms_name
		public int ms_online_status;			//06
	
		public int ms_count;		//实际总数
	}
										
	/*域群组*/
	public class DomainGroups{
	}										

	
}
