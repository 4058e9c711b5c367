package com.evtato.sp.bchmembershipapp.content.entity;

import android.provider.BaseColumns;

/**
 * ContentProviderのテーブルのベースクラス
 */
public class BaseEntity implements BaseColumns {
}
