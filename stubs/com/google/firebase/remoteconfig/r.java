// Stand-in for a Firebase Remote Config value (outside code no registry here serves), held as
// text: a = asString, b = asLong, c = asDouble, d = asBoolean. A text that is not of the asked type
// throws IllegalArgumentException.
package com.google.firebase.remoteconfig;

public class r {
    private final String value;

    public r(String value) {
        this.value = value;
    }

    public String a() {
        return value;
    }

    public long b() {
        return Long.parseLong(value.trim());
    }

    public double c() {
        return Double.parseDouble(value.trim());
    }

    public boolean d() {
        if ("true".equalsIgnoreCase(value.trim())) {
            return true;
        } else if ("false".equalsIgnoreCase(value.trim())) {
            return false;
        }
        throw new IllegalArgumentException("not a boolean: " + value);
    }
}
