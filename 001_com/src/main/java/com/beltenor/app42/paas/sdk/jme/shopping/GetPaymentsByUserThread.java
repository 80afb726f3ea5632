/*
 * Fetches one user's payments on a background thread. The stored user ID goes to the service, and
 * the Vector it returns is passed to onSuccess. An App42Exception is logged and then passed to
 * onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

/**
 * Fetches a user's payments in the background and reports the result to the callback.
 */
class GetPaymentsByUserThread extends Thread {
    private final String userId;
    private final App42CallBack callBack;
    private final CartService service;

    GetPaymentsByUserThread(CartService service,String userId, App42CallBack callBack)
    {
        this.service = service;
        this.userId = userId;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // The elements of the raw Vector are not typed here, so the callback must cast them.
            Vector cart = service.getPaymentsByUser( userId );

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
