/*
 * Serializable marker for beans, plus the int values used as a comment spoiler flag.
 */
package com.evtato.bma.bean;

import java.io.Serializable;

public interface BaseBean extends Serializable {
	// コメントスポイラーのfalse値
	int COMMENT_SPOILER_FALSE = 0;
	// コメントスポイラーのtrue値
	int COMMENT_SPOILER_TRUE = 1;
}
