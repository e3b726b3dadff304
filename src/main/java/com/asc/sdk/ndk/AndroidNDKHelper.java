package com.asc.sdk.ndk;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The game's way to the SDK objects' instance methods. MySdk sets itself as the receiver and
 * GoogleBillingSdk as the pay receiver; the script names a public method of one of them and hands
 * its arguments as a JSON array, e.g. callPayReceiver("purchaseItem", "[\"sku1\",\"inapp\",false]").
 */
public class AndroidNDKHelper {
    private static Object receiver;
    private static Object payReceiver;

    public static void SetNDKReceiver(Object receiver) {
        AndroidNDKHelper.receiver = receiver;
    }

    public static void setPayReceiver(Object payReceiver) {
        AndroidNDKHelper.payReceiver = payReceiver;
    }

    public static String callReceiver(String methodName, String argsJson) {
        return call(receiver, methodName, argsJson);
    }

    public static String callPayReceiver(String methodName, String argsJson) {
        return call(payReceiver, methodName, argsJson);
    }

    /**
     * Calls the receiver's public method of that name that takes as many arguments as the array
     * holds. Returns its answer as text, and "" for a void method, a null answer, or a call that
     * fails (no receiver, no such method, bad arguments), which is printed.
     */
    private static String call(Object target, String methodName, String argsJson) {
        try {
            JSONArray args = new JSONArray(argsJson);
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(methodName) || types.length != args.length()) {
                    continue;
                }
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = toType(args, i, types[i]);
                }
                Object answer = method.invoke(target, values);
                return answer == null ? "" : answer.toString();
            }
            throw new NoSuchMethodException(methodName + " with " + args.length() + " arguments");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static Object toType(JSONArray args, int index, Class<?> type) throws JSONException {
        if (type == boolean.class || type == Boolean.class) {
            return args.getBoolean(index);
        } else if (type == int.class || type == Integer.class) {
            return args.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return args.getLong(index);
        } else if (type == double.class || type == Double.class) {
            return args.getDouble(index);
        }
        return args.getString(index);
    }
}
