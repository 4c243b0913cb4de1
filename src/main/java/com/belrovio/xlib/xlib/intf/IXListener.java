package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 侦听器接口<br>
  *
 */
public interface IXListener {
}
