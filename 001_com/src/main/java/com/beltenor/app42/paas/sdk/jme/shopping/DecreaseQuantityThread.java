/*
 * Decreases the quantity of one item in a cart on a background thread. run passes the stored cart
 * ID, item ID and amount to the service. It then hands the returned cart to onSuccess, or logs the
 * App42Exception and hands it to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Decreases an item's quantity in a cart in the background and reports the result to the callback.
 */
class DecreaseQuantityThread extends Thread {
    private final String cartID;
    private final String itemID;
    private final int itemQuantity;
    private final App42CallBack callBack;
    private final CartService service;

    DecreaseQuantityThread(CartService service, String cartID, String itemID, int itemQuantity, App42CallBack callBack)
    {
        this.service = service;
        this.cartID = cartID;
        this.itemID = itemID;
        this.itemQuantity = itemQuantity;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // itemQuantity reaches the service exactly as given; zero or negative values are not
            // checked here.
            Cart cart = service.decreaseQuantity( cartID,itemID, itemQuantity);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
