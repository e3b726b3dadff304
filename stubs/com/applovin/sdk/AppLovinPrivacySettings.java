// Stand-in for the AppLovin SDK's privacy settings (an ad service, not rebuilt here).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
