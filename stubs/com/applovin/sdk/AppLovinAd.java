// Stand-in for the AppLovin SDK's ad type (an ad service, not rebuilt here).
package com.applovin.sdk;

public interface AppLovinAd {
}
