/*
 * Static MD5, Base64 and DES helpers over byte arrays. The DES pair share one private routine, so
 * data encrypted with a key string decrypts with that same string.
 */
package com.belrovio.xlib.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
  * 
  * @name 加密工具<br>
  *
 */
public class UtilEncrypt {
	/**
	 * MD5摘要
	 * 
	 * @param data 数据
	 * @return 小写十六进制摘要，失败为空串
	 */
	public static String encryptMD5(byte[] data) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Masking with 0xFF turns the signed byte into 0..255 so %02x prints two digits,
				// e.g. byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xFF));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the digest failed the builder is still empty, so an empty string comes back.
		return sb.toString();
	}

	/**
	 * Base64编码（不换行）
	 */
	public static String base64Encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	private static byte[] des(int mode, byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws if there are fewer,
			// which the catch turns into null.
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Any failure, including bad padding on decrypt, returns null rather than throwing.
			return null;
		}
	}

	/**
	 * DES加密（ECB，PKCS5填充，密钥取前8字节）
	 * 
	 * @return 密文，失败为null
	 */
	public static byte[] encryptDES(byte[] data, String key) {
		return des(Cipher.ENCRYPT_MODE, data, key);
	}

	/**
	 * DES解密，与encryptDES相对
	 * 
	 * @return 明文，失败为null
	 */
	public static byte[] decryptDES(byte[] data, String key) {
		return des(Cipher.DECRYPT_MODE, data, key);
	}
}
