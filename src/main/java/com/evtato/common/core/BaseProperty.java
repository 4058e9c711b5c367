package com.evtato.common.core;

import android.content.Context;

/**
 * Base of the library Property classes: holds the application context they share.
 */
public class BaseProperty {

	protected static Context context = null;

}
