/*
 * Holds a result and passes it to a callback through reflection at most once. The callback is
 * either the callback method of a CallBackInstanceInterface or a named public method looked up on
 * any object. Each constructor resolves the method, and triggerCallback marks the callback as done
 * before invoking it. Later calls therefore return at once, even if the lookup failed or the
 * invocation threw.
 */
package com.sdk.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallBack<T> {
    private final Object callHandle;
    private Method method = null;
    /**
     * Public, so a caller can reset it to false to let triggerCallback fire again.
     */
    public boolean isCallBack = false;
    private T result;

    public CallBack(CallBackInstanceInterface<T> callHandle, T result) {
        this.callHandle = callHandle;
        this.result = result;
        try {
            // Looked up on the interface by the erased signature callback(Object): the handle's
            // own class, such as a lambda's, may not be public.
            method = CallBackInstanceInterface.class.getMethod("callback", Object.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public CallBack(Object callHandle, String callbackFuncName, T result) {
        this.callHandle = callHandle;
        this.result = result;
        try {
            // Matches the exact runtime class of result: an Integer result needs a public method
            // taking Integer, not int or Number. A null result throws NullPointerException here.
            method = callHandle.getClass().getMethod(callbackFuncName, this.result.getClass());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public T getResult() {
        return result;
    }

    /**
     * A value set before triggerCallback is the one that gets delivered.
     */
    public void setResult(T result) {
        this.result = result;
    }

    public void triggerCallback() {
        if (isCallBack) {
            return;
        }
        // Marked before the null check and the invoke, so a failed lookup or a throwing callback
        // still counts as fired.
        isCallBack = true;
        if (method == null) {
            return;
        }
        try {
            // Exceptions thrown inside the callback arrive wrapped in InvocationTargetException
            // and are only printed.
            method.invoke(callHandle, result);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public interface CallBackInstanceInterface<T> {
         void callback(T result) ;
    }
}
