/*
 * Holds the int "null" sentinel; 0x80000000 equals Integer.MIN_VALUE, which request serialization
 * leaves out.
 */
package com.evtato.bma.bean;

public interface BeanConst {
	// Int ＮＵＬＬ値
	int INVALID_INT = 0x80000000;
}
