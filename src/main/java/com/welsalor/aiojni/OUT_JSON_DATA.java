/*
 * Carries a parsed response's field count, request id and field values. Each is set and read
 * independently, so json_num is never checked against the length of json_array.
 */
package com.welsalor.aiojni;

/*打包后解析JSON需要的一些返回值
 * 功能1：字段个数
 * 功能2：字段key
 * 功能3：字段值
 * 功能4：用于对应返回结果
 */
public class OUT_JSON_DATA {
	
	private int json_num = 0;//字段个数
	
	private int requst_id = 0;//返回id
	
	private Object[] json_array = null;//key对应的字段值
	
	public void SetJsonNum(int psn)
	{
		json_num = psn;
	}
	
	public void SetJsonData(Object[] array)
	{
		json_array = array;
	}
	
	public void SetRequstId(int rid)
	{
		requst_id = rid;
	}
	
	public int getJson_num()
	{
		return json_num;
	}
	
	public int getRequst_id()
	{
		return requst_id;
	}
	
	public Object[] getJson_array()
	{
		return json_array;
	}
}
