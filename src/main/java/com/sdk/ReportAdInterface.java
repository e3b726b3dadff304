/*
 * Callback contract for passing on an ad's revenue with its network and unit details.
 */
package com.sdk;

public interface ReportAdInterface {
    public void onAdRevenuePaid(Double adrevenue, String adRevenueNetwork, String adUnitId, String adRevenueCurrency);

}
