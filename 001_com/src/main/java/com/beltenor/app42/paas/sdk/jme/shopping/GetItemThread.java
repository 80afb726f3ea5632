/*
 * Fetches one item of a cart on a background thread. Both stored IDs go to the service, and the
 * result, typed as a Cart, is passed to onSuccess. An App42Exception is logged and then passed to
 * onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Fetches one item of a cart in the background and reports the result to the callback.
 */
class GetItemThread extends Thread {
    private final String cartId;
    private final String itemId;
    private final App42CallBack callBack;
    private final CartService service;

    GetItemThread(CartService service, String cartId, String itemId, App42CallBack callBack)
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
            // The cart ID comes first and the item ID second, the same order as in the
            // constructor.
            Cart cart = service.getItem(cartId, itemId);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
