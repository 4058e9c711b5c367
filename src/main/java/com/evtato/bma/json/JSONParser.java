/*
 * Decodes JSON into BaseBean subclasses by delegating to JSONIC's JSON.decode, from either a
 * Reader or a String, and keeps no state between calls.
 */
package com.evtato.bma.json;

import com.evtato.bma.bean.BaseBean;

import java.io.Reader;

import net.arnx.jsonic.JSON;

/**
 * This class analyzes JSON data into a bean 
 *
 */
public class JSONParser {

	/**
	 * Converts JSON data read from a reader into a bean.
	 * @param reader source of the JSON data
	 * @param clazz the class of the generated beans
	 * @return the generated bean
	 * @throws Exception parse exception
	 */
	public <E extends BaseBean> E getBean(Reader reader, Class<E> clazz) throws Exception {
		return JSON.decode(reader, clazz);
	}
	
	/**
	 * The String counterpart of the Reader overload; decoding errors reach the caller as thrown
	 * exceptions.
	 */
	public <E extends BaseBean> E getBean(String json, Class<E> clazz) throws Exception {
	 return JSON.decode(json, clazz);
	}

}
