/*
 * Holds one cooling record: when it happened, the measured temperature, and how many degrees the
 * cooling run claimed to remove. It converts to and from a JSON object under the keys "time",
 * "temperature" and "temperature_optimize". The setters are package-private, so only classes in
 * this package fill a record, and other code reads it through the getter interface.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.mode.intf.IXJsonSerialization;
import com.belrovio.xlib.util.UtilJson;
import com.qihoo360.ludashi.cooling.logic.core.ICoolingLogItem;

import org.json.JSONObject;

/**
 * 
 * 描述：温度日志
 */
public class CoolingLogItem implements IXJsonSerialization, ICoolingLogItem {
	private long lTime;
	private int nTemperature;
	private int nTemperatureOptimize;

	public CoolingLogItem() {
		super();

		// init
		lTime = 0;
		nTemperature = 0;
		nTemperatureOptimize = 0;
		_init();
	}

	private void _init() {

	}



	// IXJsonSerialization
	@Override
	public JSONObject Serialization() {
		JSONObject jsonObject = new JSONObject();
		UtilJson.JsonSerialization(jsonObject, "time", lTime);
		UtilJson.JsonSerialization(jsonObject, "temperature", nTemperature);
		UtilJson.JsonSerialization(jsonObject, "temperature_optimize", nTemperatureOptimize);

		return jsonObject;
	}

	@Override
	public void Unserialization(JSONObject jsonObject) {
		// A null object leaves every field at its current value. Each read passes the current
		// value as the fallback and casts the result, so the returned type must match the field.
		if (null != jsonObject) {
			lTime = (Long) UtilJson.JsonUnserialization(jsonObject, "time", lTime);
			nTemperature = (Integer) UtilJson.JsonUnserialization(jsonObject, "temperature", nTemperature);
			nTemperatureOptimize = (Integer) UtilJson.JsonUnserialization(jsonObject, "temperature_optimize", nTemperatureOptimize);
		}
	}



	// ICoolingLogItem
	@Override
	public int getTemperature() {
		return nTemperature;
	}

	@Override
	public int getTemperatureOptimize() {
		return nTemperatureOptimize;
	}

	@Override
	public long getTime() {
		return lTime;
	}

	void setTemperature(int nTemperature) {
		this.nTemperature = nTemperature;
	}

	void setTemperatureOptimize(int nTemperatureOptimize) {
		this.nTemperatureOptimize = nTemperatureOptimize;
	}

	void setTime(long lTime) {
		this.lTime = lTime;
	}
}
