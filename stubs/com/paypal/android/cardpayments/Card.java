// Stand-in for the PayPal card SDK's Card: not the vendor's code; the card details a payer typed.
package com.paypal.android.cardpayments;

public final class Card {
    public final String number;
    public final String expirationMonth;
    public final String expirationYear;
    public final String securityCode;

    public Card(String number, String expirationMonth, String expirationYear, String securityCode) {
        this.number = number;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.securityCode = securityCode;
    }
}
