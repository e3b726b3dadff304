/*
 * Extends the wrapper's service interface with a setter for the user id.
 */
package com.sdk;

import com.sdk.utils.MySDKWrapper;

public interface SdkInterface extends MySDKWrapper.SDKInterface {
    public void setUserId(String userId);
}
