/*
 * CartService.getPaymentsByUserAndStatus with a callback builds and starts this thread, so it
 * returns at once while this thread makes the blocking signed request and reports on itself.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

/**
 * Fetches a user's payments with a given status in the background and reports the result to the callback.
 */
class GetPaymentsByUserAndStatusThread extends Thread {
    private final String userId;
    private final String paymentStatus;
    private final App42CallBack callBack;
    private final CartService service;

    GetPaymentsByUserAndStatusThread(CartService service,String userId, String paymentStatus, App42CallBack callBack)
    {
        this.service = service;
        this.userId = userId;
        this.paymentStatus = paymentStatus;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // A null userId or paymentStatus is left out of the query by param, so the search then
            // filters on the other value only; the Vector holds one Cart per entry of the answer's
            // payments array.
            Vector cart = service.getPaymentsByUserAndStatus(userId,paymentStatus);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
