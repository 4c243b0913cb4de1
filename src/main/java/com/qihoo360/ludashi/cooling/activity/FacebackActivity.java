/*
 * Collects a feedback message and optional contact text, bundles them with device and CPU details,
 * encrypts the result and posts it asynchronously. CPU details come from three places:
 * /proc/cpuinfo (core count, processor name and the Hardware line), /system/build.prop (board
 * platform), and the IHardwareInfoMgr looked up in onCreate, which submitFeedback depends on. The
 * JSON payload is DES-encrypted, and the MD5 of the ciphertext is placed between two constant
 * strings and hashed again to form the URL token. The ciphertext itself becomes the raw request
 * body.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.util.UtilEncrypt;
import com.qihoo360.ludashi.cooling.R;
import com.qihoo360.ludashi.cooling.util.AppInfo;
import com.qihoo360.ludashi.cooling.util.NetworkStats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebackActivity extends Activity {
	private ImageView backIcon = null;
	private Button sendButton = null;
	private EditText feedbackEdit = null;
	private EditText contactEdit = null;
	/**
	 * Assigned in onCreate; getCpuDescription and submitFeedback both read it, so neither may run
	 * before onCreate.
	 */
	private IHardwareInfoMgr hardwareInfo = null;

	/**
	 * Returns the trimmed text after the first colon of the first /proc/cpuinfo line starting with
	 * field_name. For example, "Hardware : Foo" gives "Foo". It returns an empty string, never
	 * null, when the file is missing, no line matches or reading fails.
	 */
	private static String readCpuInfoField(String field_name) {
		StringBuffer sb = new StringBuffer();

		String tmp;
		File file;
		BufferedReader br;

		file = new File("/proc/cpuinfo");
		if (file.exists()) {
			try {
				br = new BufferedReader(new FileReader(file));
				while (true) {
					tmp = br.readLine();
					if (null == tmp) {
						break;
					}
					// This is a prefix test, so any key that begins with field_name also matches.
					if (!tmp.startsWith(field_name)) {
						continue;
					}
					// 只取第一个匹配的字段
					sb.append(tmp.split(":")[1].trim());
					break;
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Builds a string such as "(4)ARMv7": the core count in brackets, followed by the processor
	 * name. When the name contains "ARM", it is cut down to "ARM", the next character and any
	 * digits after that.
	 */
	private String getCpuDescription() {
		StringBuffer stringbuffer;
		FileReader fis;
		BufferedReader bis;
		String sTmp;
		String sProcessor;
		long lCountOfMaxCoreOfCurrDev;
		long lCurrDevCore;
		long lCountOfCore;
		int iArmPos;

		stringbuffer = new StringBuffer();
		sProcessor = null;
		lCountOfCore = 0;

		try {
			fis = new FileReader("/proc/cpuinfo");
			bis = new BufferedReader(fis, 8192);
			while (true) {
				sTmp = bis.readLine();
				if (sTmp == null) {
					fis.close();
					bis.close();
					break;
				}
				// A value above 1 parsed from the text after the first 10 characters is added
				// whole; anything else, including unparsable text, adds one core. For example,
				// four such lines that each fail to parse give 4.
				if (sTmp.startsWith("processor")) {
					sTmp = sTmp.substring(10);
					lCurrDevCore = 0;
					try {
						lCurrDevCore = Long.parseLong(sTmp);
					} catch (NumberFormatException nfe) {
					}
					if (lCurrDevCore <= 1) {
						lCountOfCore++;
					} else {
						lCountOfCore += lCurrDevCore;
					}

					continue;
				}
				// Only the first "Processor" line (case-sensitive, so distinct from the lowercase
				// per-core lines) is kept, as everything after its first colon.
				if (sProcessor == null && sTmp.startsWith("Processor")) {
					sProcessor = sTmp.substring(sTmp.indexOf(':') + 1);
					continue;
				}
			}

			// The larger of the parsed count and the hardware manager's count wins, and 0 is
			// raised to 1, so the brackets never show 0.
			lCountOfMaxCoreOfCurrDev = hardwareInfo.getCPUCoreCount();
			if (lCountOfMaxCoreOfCurrDev > lCountOfCore) {
				lCountOfCore = lCountOfMaxCoreOfCurrDev;
			}
			if (0 == lCountOfCore) {
				lCountOfCore = 1;
			}

			stringbuffer.append(String.format("(%d)", lCountOfCore));

			if (null != sProcessor) {
				iArmPos = sProcessor.indexOf("ARM");
			} else {
				iArmPos = -1;
			}
			// Trace for "ARMv7 Processor rev 2": iArmPos is 0 and i starts at 4 on '7', a digit,
			// so i becomes 5 and stops at the space, giving "ARMv7".
			if (iArmPos >= 0) {
				int i = iArmPos + 4;
				while (i < sProcessor.length() && sProcessor.charAt(i) >= '0' && sProcessor.charAt(i) <= '9') {
					i++;
				}
				sProcessor = sProcessor.substring(iArmPos, i);
			}

			if (null != sProcessor) {
				stringbuffer.append(sProcessor);
			}
		} catch (IOException e) {
		}

		// If an IOException occurs, whatever was appended so far is returned, possibly an empty
		// string.
		return stringbuffer.toString();
	}

	/**
	 * Returns the trimmed text after "=" on the first build.prop line that starts with
	 * ro.board.platform. It returns null when there is no such line or on any exception, and the
	 * reader is closed in finally in every case.
	 */
	private static String getBoardPlatform() {
		String line = null;
		String target = null;
		RandomAccessFile reader = null;

		try {
			reader = new RandomAccessFile("/system/build.prop", "r");
			while (null != (line = reader.readLine())) {
				if (line.startsWith("ro.board.platform")) {
					target = line.split("=")[1].trim();
					break;
				}
			}
		} catch (Exception ex) {
			// 异常忽略
			target = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
		}

		return target;
	}

	/**
	 * Stops with a toast when there is no network or the message is empty; the contact may be
	 * empty. The machine id is sent as an MD5 hash, while brand, model, contact and message are
	 * Base64-encoded.
	 */
	public final void submitFeedback() {
		if (!NetworkStats.isNetworkAvailable()) {
			// 没网
			Toast.makeText(FacebackActivity.this, "请检查下网络", Toast.LENGTH_SHORT).show();
		} else {
			String contact = contactEdit.getText().toString();
			String message = feedbackEdit.getText().toString();

			if (TextUtils.isEmpty(message)) {
				Toast.makeText(FacebackActivity.this, "您还没有写反馈意见哦", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// data封包
					JSONObject json_data = new JSONObject();
					json_data.put("mid", UtilEncrypt.encryptMD5(AppInfo.getMachineId().getBytes()));
					String brand = Build.BRAND;
					// TextUtils.isEmpty also covers null, so getBytes never runs on a null brand;
					// the same guard applies to the model below.
					if (TextUtils.isEmpty(brand)) {
						json_data.put("brand", "");
					} else {
						json_data.put("brand", UtilEncrypt.base64Encode(brand.getBytes()));
					}
					String device_model = Build.MODEL;
					if (TextUtils.isEmpty(device_model)) {
						json_data.put("model", "");
					} else {
						json_data.put("model", UtilEncrypt.base64Encode(device_model.getBytes()));
					}

					json_data.put("cpu_core", hardwareInfo.getCPUCoreCount());
					json_data.put("cpu_model", getCpuDescription());
					json_data.put("cpu_freq", hardwareInfo.getCPUFrequencyMax());
					String plus = null;
					StringBuilder sb = new StringBuilder();

					plus = readCpuInfoField("Hardware");
					// The Hardware value is dropped if it already contains the model name; the
					// board platform follows the same rule. For example, Hardware "X" and platform
					// "y" give cpu_hd "X(y)".
					if (Build.MODEL != null && plus != null && plus.contains(Build.MODEL)) {
						plus = null;
					}
					if (plus != null) {
						sb.append(plus);
					}
					plus = getBoardPlatform();
					if (Build.MODEL != null && plus != null && plus.contains(Build.MODEL)) {
						plus = null;
					}
					if (plus != null) {
						sb.append("(").append(plus).append(")");
					}
					json_data.put("cpu_hd", sb.toString());
					json_data.put("contact", UtilEncrypt.base64Encode(contact.getBytes()));
					json_data.put("message", UtilEncrypt.base64Encode(message.getBytes()));
					json_data.put("gpu", "");
					json_data.put("temperature", hardwareInfo.getTemperature());

					// 根封包
					JSONObject root = new JSONObject();
					root.put("data", json_data);

					// 加密数据
					byte[] tmp_data = json_data.toString().getBytes();
					// The same ciphertext is both hashed for the token and sent as the body, so
					// the two must be derived from identical bytes.
					byte[] encrypt_data = UtilEncrypt.encryptDES(tmp_data, "<des-key>");

					// 计算token
					StringBuilder tokenSb = new StringBuilder();
					tokenSb.append("<token-salt-prefix>");
					String tmp_data_md5 = UtilEncrypt.encryptMD5(encrypt_data);
					tokenSb.append(tmp_data_md5);
					tokenSb.append("<token-salt-suffix>");
					// token = MD5(prefix + MD5(ciphertext) + suffix).
					String token = UtilEncrypt.encryptMD5(tokenSb.toString().getBytes());

					// 建立请求参数
					String uri = "http://rank.stats.example/rank_v3/index.php?action=fqinfo&token=" + token;
					ByteArrayEntity body = new ByteArrayEntity(encrypt_data);
					Map<String, Object> params = new HashMap<String, Object>();
					// "%entity" is the AQuery key that sends an HTTP entity as the raw POST body
					// instead of form fields.
					params.put("%entity", body);

					// 发送请求
					AQuery hc = new AQuery(this);
					// The request runs asynchronously and its reply goes to
					// FeedbackResponseCallback, so this method returns before any answer arrives.
					hc.ajax(uri, params, JSONObject.class, new FeedbackResponseCallback(this));
				} catch (JSONException ex) {
					// 异常丢弃
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_faceback);

		// 界面初始化
		backIcon = (ImageView) findViewById(R.id.iv_back);
		sendButton = (Button) findViewById(R.id.btn_send);
		feedbackEdit = (EditText) findViewById(R.id.et_faceback);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		// Looked up before the click listeners are attached, so a send tap never finds it unset.
		hardwareInfo = (IHardwareInfoMgr) XFactory.getInstance().queryInterface(IHardwareInfoMgr.class);

		backIcon.setOnClickListener(new FeedbackBackListener(this));
		sendButton.setOnClickListener(new FeedbackSendListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs = false;
		// As on the other sub-screens, Back explicitly starts MoreActivity and finishes this one.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 退回
			Intent intent = new Intent();
			intent.setClass(FacebackActivity.this, MoreActivity.class);
			startActivity(intent);
			finish();
			rs = true;
		} else {
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}
}
