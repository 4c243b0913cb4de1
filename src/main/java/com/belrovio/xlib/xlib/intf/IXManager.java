package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 管理器接口<br>
  *
 */
public interface IXManager {
}
