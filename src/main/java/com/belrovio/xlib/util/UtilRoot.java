/*
 * Holds a command object that the application supplies for running shell commands as root. Without
 * one, checkRoot is false and execute returns false.
 */
package com.belrovio.xlib.util;

/**
  * 
  * @name Root工具<br>
  * @description 持有应用交来的Root命令对象；有它即可用Root<br>
  *
 */
public class UtilRoot {
	/**
	 * Root命令接口
	 */
	public interface IRootCommand {
		/**
		 * 执行 - Root命令
		 * 
		 * @param command shell命令
		 * @return 执行成功（TRUE）
		 */
		public boolean execute(String command);
	}

	/**
	 * Static and guarded by the class lock, so every caller sees the same command object.
	 */
	private static IRootCommand iRootCommand = null;

	public static synchronized void setRootCommand(IRootCommand iRootCommand) {
		UtilRoot.iRootCommand = iRootCommand;
	}

	/**
	 * 是否 - 可用Root
	 */
	public static synchronized boolean checkRoot() {
		return null != iRootCommand;
	}

	/**
	 * 执行 - Root命令
	 * 
	 * @return 执行成功（TRUE），没有Root为FALSE
	 */
	public static boolean execute(String command) {
		IRootCommand rootCommand = null;
		synchronized (UtilRoot.class) {
			// Only the read is locked, so a slow command does not block setRootCommand or
			// checkRoot while it runs.
			rootCommand = iRootCommand;
		}
		return null != rootCommand && rootCommand.execute(command);
	}
}
