/*
 * Asks the service whether a cart is empty, on a background thread. The returned cart is passed to
 * onSuccess, and an App42Exception is logged and then passed to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Checks whether a cart is empty in the background and reports the result to the callback.
 */
class IsEmptyThread extends Thread {
    private final String cartId;
    private final App42CallBack callBack;
    private final CartService service;

    IsEmptyThread(CartService service,String cartId, App42CallBack callBack)
    {
        this.service = service;
        this.cartId = cartId;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // The result is a Cart rather than a boolean, so the callback must read the emptiness
            // flag from it.
            Cart cart = service.isEmpty(cartId);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
