/*
 * Fetches the payments that have a given status on a background thread. The stored status string
 * goes to the service, and the Vector it returns is passed to onSuccess. An App42Exception is
 * logged and then passed to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

/**
 * Fetches payments with a given status in the background and reports the result to the callback.
 */
class GetPaymentsByStatusThread extends Thread {
    private final String paymentStatus;
    private final App42CallBack callBack;
    private final CartService service;

    GetPaymentsByStatusThread(CartService service,String paymentStatus, App42CallBack callBack)
    {
        this.service = service;
        this.paymentStatus = paymentStatus;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // paymentStatus is forwarded unchanged; any check on its value is left to the service.
            Vector cart = service.getPaymentsByStatus(paymentStatus);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
