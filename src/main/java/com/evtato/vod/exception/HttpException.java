/*
 * Checked exception that carries an HTTP status code next to its message, so callers can branch on
 * getStatusCode.
 */
package com.evtato.vod.exception;

import java.io.Serializable;

public class HttpException extends Exception implements Serializable {
	
	private static final long serialVersionUID = -4744429254219424170L;
	
	private int statusCode;
	
    /**
     * Because this constructor is private, every instance made outside the class has a message and
     * a status code.
     */
    private HttpException() {
    }
	
    public HttpException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
	
	public int getStatusCode() {
    	return this.statusCode;
    }
	
}
