// Stand-in for the Adjust SDK's AdjustEvent: the Adjust SDK is not served here. Holds what a tracked event carries.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        // Any token is kept, even null; Adjust's AdjustEvent rejects null or empty ones.
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
