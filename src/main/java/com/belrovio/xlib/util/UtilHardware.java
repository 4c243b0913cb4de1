/*
 * Reads CPU time counters from /proc: utime plus stime for every numeric /proc entry, and the sum
 * of the aggregate cpu line in /proc/stat. HardwareInfoMgr uses that total for its usage sampling.
 */
package com.belrovio.xlib.util;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
  * 
  * @name 硬件工具<br>
  * @description 从/proc读取CPU时间（单位：时钟滴答）<br>
  *
 */
public class UtilHardware {
	private static String readLine(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath())).trim();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取 - 各进程占用的CPU时间（utime+stime）
	 * 
	 * @return 进程ID到CPU时间的表
	 */
	public static Map getPIDCpuTimeRunMap() {
		Map map = new HashMap();
		File[] files = new File("/proc").listFiles();
		if (null == files) {
			return map;
		}
		for (File dir : files) {
			// Only directories with numeric names are processes.
			if (!dir.getName().matches("\\d+")) {
				continue;
			}
			String stat = readLine(new File(dir, "stat"));
			// A stat with no ')' cannot be split past the name, so it is skipped.
			if (null == stat || stat.lastIndexOf(')') < 0) {
				continue;
			}
			// 进程名可含空格，从")"之后开始数：state是第3项，utime、stime是第14、15项
			String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
			// Entries too short to hold stime are skipped; a non-numeric value still throws
			// NumberFormatException out of the method.
			if (fields.length > 12) {
				map.put(Integer.valueOf(dir.getName()), Long.parseLong(fields[11]) + Long.parseLong(fields[12]));
			}
		}
		return map;
	}

	/**
	 * 获取 - 系统CPU总时间（/proc/stat第一行各项之和）
	 */
	public static long getCpuTimeTotal() {
		long total = 0;
		String stat = readLine(new File("/proc/stat"));
		if (null != stat) {
			String[] fields = stat.split("\n")[0].trim().split("\\s+");
			// Starts at 1 to skip the cpu label.
			for (int i = 1; i < fields.length; i++) {
				total += Long.parseLong(fields[i]);
			}
		}
		return total;
	}
}
