/*
 * Pairs a data map with an extra map. Both are stored and returned as the same instances passed
 * in, so any change is shared with the caller.
 */
package com.solsatra.android2d.demounlocker;

import java.util.HashMap;

public class DataMaps {
	private HashMap<String, String> dataMap;
	private HashMap<String, String> extraMap;
	public DataMaps(HashMap<String, String> dataMap, HashMap<String, String> extraMap){
		this.dataMap = dataMap;
		this.extraMap = extraMap;
	}
	public HashMap<String, String> getDataMap(){
		return dataMap;
	}
	public HashMap<String, String> getExtraMap(){
		return extraMap;
	}
}
