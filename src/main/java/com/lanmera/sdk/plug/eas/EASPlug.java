/*
 * Forwards analytics events and user properties from the SDK to the YFDataAgent data-collection
 * library as the "eas" plug. attachBaseContext builds a default ad-control array and registers a
 * report plug whose events and user properties go through track, which stamps each outgoing event
 * with that array. Events that arrive before YFDataAgent reports a successful init are queued and
 * replayed in order once it does. onAppCreate reads the channel, starts YFDataAgent and sets
 * channel and registration-time properties. onActivityCreate registers a single ad listener that
 * turns ad callbacks into "sdk_ad" events and accumulates revenue in persistent storage until it
 * passes a threshold.
 */
package com.lanmera.sdk.plug.eas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;
import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.ISdkADListener;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;
import com.lanmera.sdk.sdk.utils.StoreUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EASPlug implements IPlug {
    private final static String TAG = "XASdk-EAS";
    /**
     * Set in onAppCreate from the EAS_CHANNEL meta param, or "_default" when absent, and sent by
     * setProperties as "Channel".
     */
    private String CHANNEL;
    /**
     * Becomes true only in YFDataAgent's success callback and is never reset, so after a failed
     * init every event stays in trackCache.
     */
    private boolean isInit = false;
    private List<TrackObj> trackCache = new ArrayList<>();
    /**
     * Last accumulated revenue total computed by trackCountRevenue; nothing else reads it.
     */
    private double count;
    /**
     * Refreshed on every activity creation and read on every ad callback, so the most recent
     * activity's setting gates all ad events.
     */
    private boolean reportEventEnable;
    private boolean isAdListenerAdded = false;

    class TrackObj {
        String name;
        JSONObject obj;

        TrackObj(String name, JSONObject obj) {
            this.name = name;
            this.obj = obj;
        }
    }

    @Override
    public String getName() {
        return "eas";
    }

    @Override
    public Object plugCall(String name, Object... args) {
        // Only "track" is handled; args[0] must be a String and args[1] a JSONObject or the casts
        // throw, fewer than two args are ignored, and the result is null in every case.
        if (name.compareTo("track") == 0) {
            if (args.length < 2)
                return null;
            track((String) args[0], (JSONObject) args[1]);
        }

        return null;
    }

    @Override
    public void attachBaseContext(final Context base) {
        // The array is built before the report plug is registered, so setUserProperty always has
        // slots to overwrite.
        initCtlJson();

        XASdk.Inst().addRepartPlug(new IReportPlug() {
            @Override
            public void customEvent(java.lang.String eventName, org.json.JSONObject params) {
                track(eventName, params);
            }

            @Override
            public void setUserProperty(JSONObject property) {
                // The property object both refreshes the ad_control slots and is sent whole as a
                // user-set call.
                setCtlJson(property);
                YFDataAgent.trackUserSet(property.toString());
                Log.d(TAG, "track user set: " + property);

            }

            @Override
            public void customEvent(int eventLevel, java.lang.String eventName, org.json.JSONObject params) {
                track(eventLevel, eventName, params);
            }


        });
    }

    /**
     * Positional array whose index meanings come only from the matching order in initCtlJson and
     * setCtlJson; it is serialized as a string into every sent event.
     */
    private JSONArray ctlJson;

    private void setCtlJson(JSONObject jsonObject) {
        try {

            // Slots are overwritten in order, and a missing or mistyped key throws at that slot:
            // if "isshow_banner" is absent, slots 0 to 2 take the new values while 3 to 15 keep
            // their old ones.
            ctlJson.put(0, jsonObject.getLong("time_intersshow_after_reward"));
            ctlJson.put(1, jsonObject.getLong("time_intersshow_after_inters_newuser"));
            ctlJson.put(2, jsonObject.getLong("time_intersshow_after_inters_olduser"));
            ctlJson.put(3, jsonObject.getBoolean("isshow_banner"));
            ctlJson.put(4, jsonObject.getBoolean("isshow_inters"));
            ctlJson.put(5, jsonObject.getBoolean("isshow_video"));
            ctlJson.put(6, jsonObject.getBoolean("isreport_ad_event"));
            ctlJson.put(7, jsonObject.getLong("num_intersshow_newuser"));
            ctlJson.put(8, jsonObject.getString("ad_control_inst_enables"));
            ctlJson.put(9, jsonObject.getString("ad_control_inst_show_space"));
            ctlJson.put(10, jsonObject.getString("admob_inter_video_ad_pos_id"));
            ctlJson.put(11, jsonObject.getString("admob_video_ad_pos_id"));
            ctlJson.put(12, jsonObject.getLong("event_report_level"));
            ctlJson.put(13, jsonObject.getLong("num_intersshow_olduser"));
            ctlJson.put(14, jsonObject.getBoolean("inters_ad_click_close"));
            ctlJson.put(15, jsonObject.getLong("open_splash_ad_num"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initCtlJson() {
        // Sixteen defaults in the same order as the indices in setCtlJson; adding or moving a slot
        // means changing both methods.
        ctlJson = new JSONArray();
        ctlJson.put(60L);//time_intersshow_after_reward
        ctlJson.put(10L);//time_intersshow_after_inters_newuser
        ctlJson.put(10L);//time_intersshow_after_inters_olduser
        ctlJson.put(true);//isshow_banner
        ctlJson.put(true);//isshow_inters
        ctlJson.put(true);//isshow_video
        ctlJson.put(true);//isreport_ad_event
        ctlJson.put(0);//num_intersshow_newuser
        ctlJson.put("");//ad_control_inst_enables
        ctlJson.put("");//ad_control_inst_show_space
        ctlJson.put("");//admob_inter_video_ad_pos_id
        ctlJson.put("");//admob_video_ad_pos_id
        ctlJson.put(6);//event_report_level
        ctlJson.put(0);//num_intersshow_olduser
        ctlJson.put(false);//inters_ad_click_close
        ctlJson.put(0);//open_splash_ad_num
    }

    private void track(String name, JSONObject obj) {
        // The two-argument form sends at level 5, and cached events are replayed through it, so
        // they also go out at level 5.
        track(5, name, obj);
    }

    private void track(int eventLevel, String name, JSONObject obj) {

        // ad_control is added at send time, so a queued event carries the array as it is when
        // replayed, not when it was queued.
        if (isInit) {

            try {
                Log.d(TAG, "ad_control: " + ctlJson.toString());
                // This writes into the caller's JSONObject, so the caller sees the added
                // ad_control key.
                obj.put("ad_control", ctlJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(TAG, "eventName " + name + " params " + obj);
            YFDataAgent.trackEvents(name, obj.toString());
        } else {
            trackCache.add(new TrackObj(name, obj));
        }
    }

    @Override
    public void onAppCreate(Application app) {

        XAParams meta = XASdk.Inst().getMetaParams();
        // The channel is read before the isInit check, so a repeated call still refreshes it.
        this.CHANNEL = meta.contains("EAS_CHANNEL") ? meta.getString("EAS_CHANNEL") : "_default";

        if (isInit)
            return;


        YFDataAgent.setLogSwitch(true);


        YFDataAgent.init(app, new AcquInitCallBack() {
            @Override
            public void onInitSuccess() {
                // Setting the flag before the replay makes each replayed track call send directly;
                // otherwise it would append to the list being iterated and the loop would throw
                // ConcurrentModificationException.
                isInit = true;

                if (trackCache.size() > 0) {
                    for (TrackObj o : trackCache) {
                        track(o.name, o.obj);
                    }

                }

                // Cleared only after the whole replay, so each cached event is sent once.
                trackCache.clear();
                Log.d(TAG, "onInitSuccess");
            }

            @Override
            public void onInitFailed(String s) {

                // Failure is only logged; isInit stays false and later events keep accumulating in
                // trackCache.
                Log.d(TAG, "onInitFailed " + s);

            }
        });

        // Runs right after init is requested, without waiting for the callback.
        setProperties();

    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {

        // Read again on each activity creation. The listener is added only once, so a recreated
        // activity does not report every ad event again.
        reportEventEnable = XASdkAD.Inst().getControl().getReportEventEnable();
        if (isAdListenerAdded) return;
        isAdListenerAdded = true;
        XASdkAD.Inst().addListener(new ISdkADListener() {
            @Override
            public void onResult(int code, Object param1) {
                // A disabled report setting or a null payload drops the callback silently.
                if (!reportEventEnable || null == param1) return;
                XASdkADEvent SdkADEvent = (XASdkADEvent) param1;
                JSONObject jsonObject = event2Json(code, SdkADEvent);

                try {
                    String actionTyoe = jsonObject.getString("ad_action");
                    // Load failures and unrecognised codes, which getActionType maps to "", are
                    // not reported.
                    if ("load_failed".equals(actionTyoe) || "".equals(actionTyoe)) {
                        return;
                    }

                    track("sdk_ad", jsonObject);

                    // A revenue event is sent once on its own above and also feeds the accumulated
                    // total below.
                    if ("revenue".equals(actionTyoe)) {

                        double adRevenue = (double) jsonObject.get("ad_revenue");

                        // 0.005 is the threshold the stored total must reach before it is
                        // reported.
                        trackCountRevenue(adRevenue,0.005);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });



    }

    // Accumulates revenue in storage and reports it once it reaches the threshold
    private void trackCountRevenue(double adRevenue,double revenue){
        // Example: stored 0.003 plus 0.001 gives 0.004, below 0.005, so 0.004 is stored; the next
        // 0.002 gives 0.006, which is reported as count_revenue and the store reset to 0.
        Context context = XASdk.Inst().getContext();
        String countRevenePer = "TRACK_COUNT_REVENUE";
        count=StoreUtils.getFloat(context,countRevenePer,0F)+adRevenue;
        if (count>=revenue){
            JSONObject aaa = new JSONObject();
            try {
                aaa.put("count_revenue", count);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            track("sdk_ad", aaa);
            Log.d(TAG, "track revenue "+" countRevenue : " +count );
            // The whole accumulated sum is reported, not just the part above the threshold, and
            // storage restarts from zero.
            StoreUtils.putFloat(context,countRevenePer,0F);
        }else {
            Log.d(TAG, "store revenue " +" countRevenue : " + count);
            // The running total is kept as a float between calls, so the next call starts from
            // that narrowed value.
            StoreUtils.putFloat(context,countRevenePer,(float) count);
        }

    }



    /**
     * The resume and pause hooks only log; the remaining lifecycle hooks do nothing.
     */
    @Override
    public void onActivityResume() {
        Log.d(TAG, "onActivityResume");

    }

    @Override
    public void onActivityPause() {
        Log.d(TAG, "onActivityPause");

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestory() {
    }


    @Override
    public void onActivityRestart() {

    }

    /**
     * "num" is always 1 per callback; if a put throws, for example for a NaN revenue, the
     * remaining keys are skipped but the partly filled object is still returned.
     */
    private JSONObject event2Json(int action, XASdkADEvent event) {
        JSONObject obj = new JSONObject();
        String actionString = getActionType(action);
        String typeString = parseAdType(event.type);
        try {
            obj.put("ad_action", actionString);
            obj.put("ad_plug_name", event.plugName);
            obj.put("ad_type", typeString);
            obj.put("ad_inst_type", event.instType.toString());
            obj.put("num", 1);

            obj.put("ad_revenue", event.revenue);
            obj.put("ad_revenue_currency", event.revenueCurrency);
            obj.put("ad_channel", event.adChannel);
            obj.put("ad_group", event.adGroup);
            obj.put("ad_plan", event.adPlan);
            obj.put("ad_idea", event.adIdea);
            obj.put("ad_idea_pos", event.adIdeaPos);
            obj.put("ad_channel_group", event.adChannelGroup);
            obj.put("ad_channel_idea", event.adChannelIdea);
            obj.put("ad_channel_plan", event.adChannelPlan);
            obj.put("ad_channel_idea_pos", event.adChannelIdeaPos);
            obj.put("ad_reward_amount", event.rewardAmount);
            obj.put("ad_is_reward", event.isReward);
            obj.put("ad_event_params", event.eventParams);
            obj.put("ad_message", event.message);
            obj.put("ad_load_time", event.loadAdTime);
            obj.put("ad_display_name", event.displayName);

        } catch (JSONException e) {

            e.printStackTrace();
        }


        return obj;
    }

    private String parseAdType(AdInst.AdType type) {
        // Enum values not listed here map to "".
        switch (type) {
            case AdTypeBanner: {
                return "banner";
            }
            case AdTypeDIY: {
                return "DIY";
            }
            case AdTypeInters: {
                return "inters";
            }
            case AdTypeSplash: {
                return "splash";
            }
            case AdTypeVideo: {
                return "reward";
            }
        }

        return "";
    }

    /**
     * Channel is set both as a super property and as a user property; RegisterTime is sent through
     * trackUserSetOnce on every app creation.
     */
    private void setProperties() {
        JSONObject dqdObj = new JSONObject();
        try {
            dqdObj.put("Channel", CHANNEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        YFDataAgent.setSuperProperties(dqdObj);
        YFDataAgent.trackUserSet(dqdObj.toString());

        JSONObject realnameObj = new JSONObject();
        try {
            realnameObj.put("RegisterTime", getTodayData("yyyy-MM-dd HH:mm:ss.SSS"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YFDataAgent.trackUserSetOnce(realnameObj.toString());


    }

    public String getTodayData(String dateFormatStr) {
        // Locale.CHINA fixes the formatting locale, while the time is rendered in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr, Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }


    // Maps ad event codes to action names
    private String getActionType(int event) {
        String typeString = "";

        // Only codes 1001 to 1008 have names; any other code returns "", which the ad listener
        // drops.
        switch (event) {
            case 1001: {
                typeString = "play";
                break;
            }
            case 1002: {
                typeString = "hide";
                break;
            }
            case 1003: {
                typeString = "click";
                break;
            }
            case 1004: {
                typeString = "result";
                break;
            }
            case 1005: {
                typeString = "load_failed";
                break;
            }
            case 1006: {
                typeString = "try";
                break;
            }
            case 1007: {
                typeString = "load_success";
                break;
            }
            case 1008: {
                typeString = "revenue";
                break;
            }

        }

        return typeString;
    }

}
