/*
 * Fetches the payment recorded for a cart on a background thread. The stored cart ID goes to the
 * service, and the returned cart is passed to onSuccess. An App42Exception is logged and then
 * passed to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Fetches the payment of a cart in the background and reports the result to the callback.
 */
class GetPaymentByCartThread extends Thread {
    private final String cartId;
    private final App42CallBack callBack;
    private final CartService service;

    GetPaymentByCartThread(CartService service,String cartId, App42CallBack callBack)
    {
        this.service = service;
        this.cartId = cartId;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // The payment data comes back inside a Cart object, so the callback reads it from
            // there.
            Cart cart = service.getPaymentByCart( cartId );

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
