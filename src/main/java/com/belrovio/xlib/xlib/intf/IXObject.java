package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 对象接口<br>
  *
 */
public interface IXObject {
}
