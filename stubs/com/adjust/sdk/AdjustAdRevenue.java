package com.adjust.sdk;

/** Stand-in for one Adjust ad revenue report. */
public class AdjustAdRevenue {
    final String source;
    Double revenue;
    String currency;
    String network;
    String unit;
    String placement;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) { this.network = network; }
    public void setAdRevenueUnit(String unit) { this.unit = unit; }
    public void setAdRevenuePlacement(String placement) { this.placement = placement; }
}
