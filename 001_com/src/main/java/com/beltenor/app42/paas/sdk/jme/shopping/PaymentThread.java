/*
 * Records a payment for a cart on a background thread. run passes the stored cart ID, transaction
 * ID and payment status to the service. It then hands the returned cart to onSuccess, or logs the
 * App42Exception and hands it to onException.
 */
package com.beltenor.app42.paas.sdk.jme.shopping;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Records a payment for a cart in the background and reports the result to the callback.
 */
class PaymentThread extends Thread {
    private final String cartID;
    private final String transactionID;
    private final String paymentStatus;
    private final App42CallBack callBack;
    private final CartService service;

    PaymentThread(CartService service,String cartID, String transactionID, String paymentStatus, App42CallBack callBack)
    {
        this.service = service;
        this.cartID = cartID;
        this.transactionID = transactionID;
        this.paymentStatus = paymentStatus;
        this.callBack = callBack;
    }

    public void run()
    {
        try
        {
            // The transaction ID and status reach the service exactly as given to the constructor,
            // in this argument order.
            Cart cart = service.payment(cartID, transactionID, paymentStatus);

            callBack.onSuccess(cart);
        }
        catch (App42Exception ex)
        {
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }
    }
}
