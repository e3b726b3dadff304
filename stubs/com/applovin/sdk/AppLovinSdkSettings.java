// Stand-in for the AppLovin SDK's settings (an ad service, not rebuilt here).
package com.applovin.sdk;

import java.util.List;

public class AppLovinSdkSettings {
    public void setTestDeviceAdvertisingIds(List<String> testDeviceAdvertisingIds) {
    }
}
