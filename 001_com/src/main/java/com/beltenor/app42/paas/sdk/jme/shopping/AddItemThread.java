/*
 * Runs one add-item request against the cart service on its own thread and reports the outcome
 * through a callback. The constructor stores the cart ID, item ID, quantity, price and callback in
 * final fields, and run passes them to the service. The returned cart goes to onSuccess; if the
 * service throws an App42Exception, it is logged and then given to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Adds an item to a cart in the background and reports the result to the callback.
 */
class AddItemThread extends Thread {
    private final String cartID;
    private final String itemID;
    private final int itemQuantity;
    private final double price;
    private final App42CallBack callBack;
    private final CartService service;

    AddItemThread(CartService service, String cartID, String itemID, int itemQuantity, double price, App42CallBack callBack)
    {
        this.service = service;
        this.cartID = cartID;
        this.itemID = itemID;
        this.itemQuantity = itemQuantity;
        this.price = price;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // Only App42Exception is caught. Any other exception thrown here ends run without the
            // callback hearing of it.
            Cart cart = service.addItem(cartID, itemID, itemQuantity, price);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
