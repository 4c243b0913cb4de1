package com.belrovio.xlib.mode.intf;

import org.json.JSONObject;

/**
  * 
  * @name JSON序列化接口<br>
  * @description 主要提供JSON序列化的共有操作和功能<br>
  *
 */
public interface IXJsonSerialization {
	/**
	 * 序列化
	 * 
	 * @return JSON对象
	 */
	public JSONObject Serialization();
	
	/**
	 * 反序列化
	 * 
	 * @param jsonObject JSON对象
	 */
	public void Unserialization(JSONObject jsonObject);
}
