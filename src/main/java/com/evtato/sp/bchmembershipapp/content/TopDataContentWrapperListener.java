/*
 * Callback pair for the top data fetch: one method receives the failure, the other the
 * TopResponseBean result.
 */
package com.evtato.sp.bchmembershipapp.content;

import com.evtato.bma.bean.response.TopResponseBean;

/**
 * TopBannerからDataContentWrapperを呼び出すListenerです。<br>
 * どのイベントで呼び出されるかを記述しています。<br>
 */
public interface TopDataContentWrapperListener {

    void topWrapperOnException(Exception e);

    void topWrapperOnResponse(TopResponseBean bean);

}
