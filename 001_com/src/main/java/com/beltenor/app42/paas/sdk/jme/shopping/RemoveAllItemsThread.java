/*
 * Removes every item from a cart on a background thread. The stored cart ID goes to the service,
 * and the response it returns is passed to onSuccess. An App42Exception is logged and then passed
 * to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

/**
 * Removes all items from a cart in the background and reports the result to the callback.
 */
class RemoveAllItemsThread extends Thread {
    private final String cartId;
    private final App42CallBack callBack;
    private final CartService service;

    RemoveAllItemsThread(CartService service, String cartId, App42CallBack callBack)
    {
        this.service = service;
        this.cartId = cartId;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // This service call returns an App42Response rather than a Cart, so the callback
            // receives a different type here than it does from the add or quantity threads.
            App42Response cart = service.removeAllItems(cartId);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
