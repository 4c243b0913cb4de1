package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXListener;

/**
  * 
  * @name HTTP客户端工具侦听器接口<br>
  *
 */
public interface IHttpClientToolListener extends IXListener {
	/**
	 * 请求到缓冲区完成
	 * 
	 * @param success 是否成功
	 * @param buffer 应答内容
	 * @param tag 标记
	 */
	public void onRequestToBufferComplete(boolean success, byte[] buffer, Object tag);

	/**
	 * 请求到文件完成
	 * 
	 * @param success 是否成功
	 * @param path 文件路径
	 * @param tag 标记
	 */
	public void onRequestToFileComplete(boolean success, String path, Object tag);
}
