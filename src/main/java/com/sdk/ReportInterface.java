package com.sdk;

import org.json.JSONObject;

/**
 * An analytics reporter. Reporters add themselves to MySdk.reportList in their init, and MySdk
 * hands every event and user property to each of them.
 */
public interface ReportInterface {
    public void reportAnalytics(String eventName, JSONObject data);

    public <T> void setUserProperty(String property, T value);

    public <T> void setDefaultProperty(JSONObject property);
}
