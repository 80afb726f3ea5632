/*
 * Fetches a cart's details on a background thread. The stored cart ID goes to the service, and the
 * returned cart is passed to onSuccess. An App42Exception is logged and passed to onException
 * instead.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Fetches the details of a cart in the background and reports the result to the callback.
 */
class GetCartDetailsThread extends Thread {
    private final String cartId;
    private final App42CallBack callBack;
    private final CartService service;

    GetCartDetailsThread(CartService service,String cartId, App42CallBack callBack)
    {
        this.service = service;
        this.cartId = cartId;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // Since the fields are final and set only in the constructor, this call always uses
            // the values captured at construction.
            Cart cart = service.getCartDetails(cartId);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
