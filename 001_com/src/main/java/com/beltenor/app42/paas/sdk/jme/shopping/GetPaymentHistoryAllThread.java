/*
 * Fetches the payment history of all carts on a background thread. No request data is needed
 * beyond the service and the callback. The Vector the service returns is passed to onSuccess
 * unchanged, or an App42Exception is logged and passed to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

/**
 * Fetches the whole payment history in the background and reports the result to the callback.
 */
class GetPaymentHistoryAllThread extends Thread {
    private final App42CallBack callBack;
    private final CartService service;

    GetPaymentHistoryAllThread(CartService service,App42CallBack callBack)
    {
        this.service = service;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // The Vector is raw, so the callback must cast its elements itself.
            Vector carts = service.getPaymentHistoryAll();

            callBack.onSuccess(carts);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
