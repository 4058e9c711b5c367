/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Reports a download folder that
 * cannot be used; the stand-in keeps no media files, so it never throws it.
 */
package com.brightcove.player.exception;

public class InvalidDownloadPathException extends Exception {

    public InvalidDownloadPathException(String message) {
        super(message);
    }
}
