/*
 * Moves values between JSONObjects and Java objects, and stores JSON in the app's files directory,
 * encrypted with UtilEncrypt's DES helpers under a fixed key. Lists become arrays whose
 * IXJsonSerialization items serialize themselves. Reading a list back builds each item through the
 * factory set by setFactory when an interface is given, or else by reflection on the concrete
 * class. Scalars are read back with the type of the supplied default. Failures give the default,
 * null or false instead of throwing.
 */
package com.belrovio.xlib.util;

import android.content.Context;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.mode.intf.IXJsonSerialization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
  * 
  * @name JSON工具<br>
  * @description 序列化、反序列化，以及应用files目录下的加密JSON文件<br>
  *
 */
public class UtilJson {
	/**
	 * 文件加密密钥
	 */
	private static final String VALUE_STRING_FILE_KEY = "xlibjson";

	/**
	 * 反序列化列表项时创建对象的工厂
	 */
	private static XFactory factory = null;

	public static void setFactory(XFactory factory) {
		// Optional; while it is null, list items are always created with cls.newInstance.
		UtilJson.factory = factory;
	}

	/**
	 * 序列化 - 值（列表中的IXJsonSerialization项序列化为JSON对象，其它项原样保存）
	 * 
	 * @param jsonObject JSON对象
	 * @param key 键
	 * @param value 值，null则删除键
	 */
	public static void JsonSerialization(JSONObject jsonObject, String key, Object value) {
		try {
			if (value instanceof List) {
				JSONArray jsonArray = new JSONArray();
				for (Object item : (List) value) {
					// Other items, such as strings or numbers, are put into the array as they are.
					jsonArray.put((item instanceof IXJsonSerialization) ? ((IXJsonSerialization) item).Serialization() : item);
				}
				value = jsonArray;
			}
			// org.json removes the key when value is null.
			jsonObject.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反序列化 - 值（类型同缺省值）
	 * 
	 * @param jsonObject JSON对象
	 * @param key 键
	 * @param defaultValue 缺省值
	 * @return 值，没有该键或类型不符时为缺省值
	 */
	public static Object JsonUnserialization(JSONObject jsonObject, String key, Object defaultValue) {
		Object value = defaultValue;
		try {
			// isNull is true both for a missing key and for an explicit JSON null.
			if (jsonObject.isNull(key)) {
				// 保持缺省值
			} else if (defaultValue instanceof Long) {
				// For example, default 0L with a stored 12 returns Long 12; a non-numeric stored
				// value throws and the catch restores the default.
				value = jsonObject.getLong(key);
			} else if (defaultValue instanceof Integer) {
				value = jsonObject.getInt(key);
			} else if (defaultValue instanceof Boolean) {
				value = jsonObject.getBoolean(key);
			} else if (defaultValue instanceof Double) {
				value = jsonObject.getDouble(key);
			} else {
				// Any other default type, including null or String, is read as a string.
				value = jsonObject.getString(key);
			}
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * 反序列化 - 列表
	 * 
	 * @param jsonObject JSON对象
	 * @param key 键
	 * @param list 输出列表（追加）
	 * @param cls 项的类（String或IXJsonSerialization的实现）
	 * @param intf 项的接口，工厂按它创建项；null则直接创建cls
	 * @param name 项的名称，传给工厂
	 */
	public static void JsonUnserialization(JSONObject jsonObject, String key, List list, Class cls, Class intf, String name) {
		JSONArray jsonArray = jsonObject.optJSONArray(key);
		if (null == jsonArray) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				if (String.class == cls) {
					list.add(jsonArray.getString(i));
					// String items skip the factory and IXJsonSerialization entirely.
					continue;
				}
				// The factory's object is used when it returns one; null, as for an unknown
				// interface or killer name, falls back to cls.
				Object item = (null != factory && null != intf) ? factory.queryInterface(intf, name) : null;
				if (null == item) {
					// cls needs an accessible no-argument constructor; otherwise this throws and
					// the element is skipped.
					item = cls.newInstance();
				}
				((IXJsonSerialization) item).Unserialization(jsonArray.getJSONObject(i));
				list.add(item);
			} catch (Exception e) {
				// A bad element is logged and skipped, so the list can end up shorter than the
				// array.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取 - 加密JSON文件
	 * 
	 * @param context 上下文
	 * @param fileName files目录下的文件名
	 * @return JSON对象，文件不存在或无法解密时为null
	 */
	public static JSONObject loadJsonFromFileWithDecrypt(Context context, String fileName) {
		JSONObject jsonObject = null;
		File file = new File(context.getFilesDir(), fileName);
		if (file.exists()) {
			try {
				// The buffer is sized from the file length, and the loop repeats because read may
				// return fewer bytes than asked.
				byte[] data = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				int offset = 0;
				int n = 0;
				while (offset < data.length && -1 != (n = in.read(data, offset, data.length - offset))) {
					offset += n;
				}
				in.close();
				// If decryption fails decryptDES returns null, new String then throws, and the
				// catch yields null.
				jsonObject = new JSONObject(new String(UtilEncrypt.decryptDES(data, VALUE_STRING_FILE_KEY), "UTF-8"));
			} catch (Exception e) {
				jsonObject = null;
			}
		}
		return jsonObject;
	}

	/**
	 * 保存 - 加密JSON文件
	 * 
	 * @param context 上下文
	 * @param fileName files目录下的文件名
	 * @param jsonObject JSON对象
	 * @return 成功（TRUE）
	 */
	public static boolean saveJsonToFileWithEncrypt(Context context, String fileName, JSONObject jsonObject) {
		boolean result = false;
		try {
			// A null from encryptDES makes the write below throw, which the catch turns into
			// false.
			byte[] data = UtilEncrypt.encryptDES(jsonObject.toString().getBytes("UTF-8"), VALUE_STRING_FILE_KEY);
			// Overwrites any existing file of that name in the files directory.
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			out.write(data);
			out.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
