/*
 * Checks out a cart on a background thread and delivers the result to a callback. run sends the
 * stored cart ID to the service, then calls onSuccess with the returned cart, or logs the
 * App42Exception and calls onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Checks out a cart in the background and reports the result to the callback.
 */
class CheckOutThread extends Thread {
    private final String cartID;
    private final App42CallBack callBack;
    private final CartService service;

    CheckOutThread(CartService service,String cartID, App42CallBack callBack)
    {
        this.service = service;
        this.cartID = cartID;
        this.callBack = callBack;
    }

    /**
     * This work runs on a separate thread only when started with start(); calling run() directly
     * blocks the caller. The callback also runs on this thread.
     */
    public void run()
    {
        try
        {
            Cart cart = service.checkOut(cartID);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
