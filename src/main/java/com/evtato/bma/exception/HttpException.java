/*
 * Checked exception that carries a message and an integer status code; the code is set only
 * through the public constructor and read back through getStatusCode.
 */
package com.evtato.bma.exception;

import java.io.Serializable;

/**
 * Network error information
 */

public class HttpException extends Exception implements Serializable{
    private static final long serialVersionUID = -4744429254219424170L;

    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    private HttpException() {
    }

    public HttpException(String message, int stateCode) {
        super(message);
        this.statusCode = stateCode;
    }
}
