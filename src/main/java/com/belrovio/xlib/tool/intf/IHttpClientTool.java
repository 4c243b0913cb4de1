package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXObserver;

/**
  * 
  * @name HTTP客户端工具接口<br>
  * @description 异步GET请求，结果在主线程告知IHttpClientToolListener<br>
  *
 */
public interface IHttpClientTool extends IXObserver {
	/**
	 * 请求 - 到缓冲区（GET）
	 * 
	 * @param url 地址
	 * @param tag 标记
	 */
	public void requestToBufferByGet(String url, Object tag);

	/**
	 * 请求 - 到文件（GET）
	 * 
	 * @param url 地址
	 * @param path 文件路径
	 * @param tag 标记
	 */
	public void requestToFileByGet(String url, String path, Object tag);
}
