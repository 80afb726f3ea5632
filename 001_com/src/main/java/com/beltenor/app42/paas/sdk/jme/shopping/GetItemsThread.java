/*
 * Fetches the items of a cart on a background thread. The stored cart ID goes to the service, and
 * the returned cart is passed to onSuccess. An App42Exception is logged and then passed to
 * onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Fetches the items of a cart in the background and reports the result to the callback.
 */
class GetItemsThread extends Thread {
    private final String cartId;
    private final App42CallBack callBack;
    private final CartService service;

    GetItemsThread(CartService service,String cartId, App42CallBack callBack)
    {
        this.service = service;
        this.cartId = cartId;
        this.callBack = callBack;
    }

    /**
     * The callback is invoked on this background thread, not on the thread that created or started
     * it.
     */
    public void run()
    {
        try
        {
            Cart cart = service.getItems(cartId);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
