// Stand-in for the PayPal card SDK's CardRequest: not the vendor's code; the order to approve,
// the card to pay it with and the deep link PayPal returns to after a 3-D Secure check.
package com.paypal.android.cardpayments;

public final class CardRequest {
    public final String orderId;
    public final Card card;
    public final String returnUrl;

    public CardRequest(String orderId, Card card, String returnUrl) {
        this.orderId = orderId;
        this.card = card;
        this.returnUrl = returnUrl;
    }
}
