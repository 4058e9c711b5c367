/*
 * Turns JSON text, read from a Reader or held in a String, into an instance of the requested
 * BaseBean subclass using JSONIC's JSON.decode; decode failures propagate to the caller.
 */
package com.evtato.vod.json;

import com.evtato.vod.bean.BaseBean;

import java.io.Reader;

import net.arnx.jsonic.JSON;

public class JSONParser {
    public <E extends BaseBean> E getBean(Reader r, Class<E> c) throws Exception{
        return JSON.decode(r, c);
    }

    public <E extends BaseBean> E getBean(String r, Class<E> c) throws Exception{
        return JSON.decode(r, c);
    }
}
