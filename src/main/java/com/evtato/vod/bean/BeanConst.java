/*
 * Holds INVALID_INT, equal to Integer.MIN_VALUE, which BaseRequestBean drops from request
 * parameters.
 */
package com.evtato.vod.bean;

public interface BeanConst {

    /**
     *  Integerとして無効な値
     * （shortやdouble型などにキャストした場合はこの値で正負判定できない）
     */
    public static final int INVALID_INT = 0x80000000;

}
