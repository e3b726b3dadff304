// Stand-in for the billing helper's purchase verifier (a billing service, not rebuilt here): it
// verifies nothing, so its listener hears nothing. c = builder, d = timeout, e = listener, b = build.
package com.yifants.sdk.purchase;

import android.content.Context;

public class e_2 {

    public interface b_2 {
        void onVerifyFinish(c_2 orderInfo);

        void onVerifyError(int code, c_2 orderInfo);
    }

    public static e_2 c() {
        return new e_2();
    }

    public e_2 d(int timeoutSeconds) {
        return this;
    }

    public e_2 e(b_2 listener) {
        return this;
    }

    public e_2 b(Context context) {
        return this;
    }
}
