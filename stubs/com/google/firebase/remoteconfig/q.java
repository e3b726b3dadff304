// Stand-in for Firebase Remote Config's settings (outside code no registry here serves; the fetch
// interval means nothing here), built by q.b_2: e = setMinimumFetchIntervalInSeconds, c = build.
package com.google.firebase.remoteconfig;

public class q {

    public static class b_2 {
        public b_2 e(long seconds) {
            return this;
        }

        public q c() {
            return new q();
        }
    }
}
