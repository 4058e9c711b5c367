/*
 * Marker interface that makes every bean implementing it Serializable.
 */
package com.evtato.vod.bean;

import java.io.Serializable;

public interface BaseBean extends Serializable {

}
