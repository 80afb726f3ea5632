/*
 * Creates a cart for the given user on a background thread. The cart returned by the service is
 * passed to onSuccess, and an App42Exception is logged and then passed to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Creates a cart for a user in the background and reports the result to the callback.
 */
class CreateCartThread extends Thread {
    private final String user;
    private final App42CallBack callBack;
    private final CartService service;
    CreateCartThread(CartService service,String user, App42CallBack callBack)
    {
        this.service = service;
        this.user = user;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            Cart cart = service.createCart(user);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            // The failure is logged before the callback sees it, so it is recorded even if the
            // callback ignores it.
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
