package com.evtato.bma.content.entity;

import android.provider.BaseColumns;

/**
 * Base for all entities.
 */
public class BaseEntity implements BaseColumns {

}
