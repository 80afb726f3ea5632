/*
 * Removes one item from a cart on a background thread. The stored cart ID and item ID go to the
 * service, and the response it returns is passed to onSuccess. An App42Exception is logged and
 * then passed to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

/**
 * Removes an item from a cart in the background and reports the result to the callback.
 */
class RemoveItemThread extends Thread {
    private final String cartId;
    private final String itemId;
    private final App42CallBack callBack;
    private final CartService service;

    RemoveItemThread(CartService service,String cartId, String itemId, App42CallBack callBack)
    {
        this.service = service;
        this.cartId = cartId;
        this.itemId = itemId;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // The result is an App42Response, not a Cart, so the callback must not cast it to
            // Cart. Any exception other than App42Exception skips the callback entirely.
            App42Response cart = service.removeItem(cartId, itemId);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
