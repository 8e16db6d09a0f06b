/*
 * Builds a map-based response around three reserved keys: "rez" for a result code, "messages" for
 * a list of general WebMessage entries, and "ferr" for a map from field key to WebMessage. The
 * addError and addMessage variants all go through addCommonMessage, which creates the list on
 * first use and counts entries typed "err". addFieldError keeps its own map and sets rez to
 * REZ_ERR, while addError leaves rez unchanged. putVal stores any other payload but refuses the
 * reserved keys.
 */
package com.cyrotia.mtg.model.misc;

import com.cyrotia.model.DataBox;
import com.cyrotia.model.ObjBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * web response object 
 *
 */
public class WebResp extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	public static final int REZ_OK = 1;
	public static final int REZ_ERR = 0;
	/**
	 * The get modes are stored in "rez" by getResp(int), the same slot as REZ_OK and REZ_ERR, and
	 * GETMODE_NEW shares the value 1 with REZ_OK.
	 */
	public static final int GETMODE_NEW = 1;
	public static final int GETMODE_VIEW = 2;
	public static final int GETMODE_EDIT = 3;
	public static WebResp getResp(){
		return new WebResp();
	}
		
	/**
	 * Counts only "err" messages added through addCommonMessage. Field errors are counted
	 * separately from the "ferr" map.
	 */
	private int errMsgCount = 0;
	
	public WebResp addError(String msg){
		return addCommonMessage("err", msg, null);
	}

	public void addFieldError(String key, String msg){
		addFieldError(key, msg, null, null);
	}

	public WebResp addMessage(String msg){
		return addCommonMessage("msg", msg, null);
	}

	public static WebResp getResp(int getMode){
		return (new WebResp()).setRez(getMode);
	}


	public WebResp addError(String msg, String isoCode){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("obj", isoCode);
		return addCommonMessage("err", msg, params);
	}
	
	public void addFieldError(String key, String msg, String isoCode){
		addFieldError(key, msg, isoCode, null);
	}

	public WebResp addMessage(String msg, String isoCode){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("obj", isoCode);
		return addCommonMessage("msg", msg, params);
	}
	public WebResp addError(String msg, String isoCode, String valueId){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("obj", isoCode);
		params.put("val", valueId);
		return addCommonMessage("err", msg, params);
	}
	public void addFieldError(String key, String msg, String isoCode, String valueId){
		// Holds at most one error per field key, because a second error for the same key replaces
		// the first.
		Map<String, WebMessage> fieldMsg = (Map<String, WebMessage>)get("ferr");
		if(fieldMsg == null){
			fieldMsg = new HashMap<String, WebMessage>();
			put("ferr", fieldMsg);
		}
		WebMessage  wmsg = new WebMessage("err");
		wmsg.setMessage(msg);
		if(isoCode != null){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("obj", isoCode);
			if(valueId != null){
				params.put("val", valueId);
			}
			wmsg.setParams(params);
		}
		fieldMsg.put(key, wmsg);
		
		put("rez", REZ_ERR);
	}

	public WebResp addMessage(String msg, String isoCode, String valueId){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("obj", isoCode);
		params.put("val", valueId);
		return addCommonMessage("msg", msg, params);
	}
	private int getFieldErrCount(){
		Map<String, WebMessage> fieldMsg = (Map<String, WebMessage>)get("ferr");
		return fieldMsg == null? 0:fieldMsg.size();
	}
	
	
	public WebResp addCommonMessage(String type, String msg, Map<String, String> params){
		// A null message adds nothing and counts nothing.
		if(msg == null){
			return this;
		}
		List<WebMessage> messages = (List<WebMessage>)get("messages");
		if(messages == null){
			messages = new ArrayList<WebMessage>();
			put("messages", messages);
		}

		WebMessage  wmsg = new WebMessage(type);
		wmsg.setMessage(msg);
		if(params != null){
			wmsg.setParams(params);
		}
		messages.add(wmsg);
		// A message counts toward getErrCount only when its type reads "err".
		if(wmsg.getType().equals("err")){
			errMsgCount++;
		}
		return this;
	}
	public int getErrCount(){
		// For example, two addError calls plus one field error give 3, while two field errors on
		// the same key count once.
		return errMsgCount + getFieldErrCount();
	}
	public WebResp putVal(String key, Object val){
		// A null key is let through, and HashMap accepts it.
		if(key == null || (!key.equals("rez") && !key.equals("messages") && !key.equals("ferr")) ){
			put(key, val);
		}
		return this;
	}
	public WebResp setRez(int rez){
		put("rez", rez);
		return this;
	}

	/**
	 * The objects of the answer's data box; null when the answer has none.
	 */
	public List<ObjBox> getObjects(){
		// Expects any value under "dataBox" to be a DataBox, because of the cast.
		DataBox box = (DataBox) get("dataBox");
		return box == null ? null : box.getObjects();
	}
}
