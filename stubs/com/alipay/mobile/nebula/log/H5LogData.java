// Stand-in for the hybrid web container: a tech log record: a seed id and three parameter groups.
package com.alipay.mobile.nebula.log;

public class H5LogData {
    private final String seedId;
    private final StringBuilder[] params = {new StringBuilder(), new StringBuilder(), new StringBuilder()};
    private int current;

    private H5LogData(String seedId) {
        this.seedId = seedId;
    }

    public static H5LogData seedId(String seedId) {
        return new H5LogData(seedId);
    }

    public H5LogData param2() {
        current = 0;
        return this;
    }

    public H5LogData param3() {
        current = 1;
        return this;
    }

    public H5LogData param4() {
        current = 2;
        return this;
    }

    /** Adds key, or key=value when a value is given, to the current parameter group. */
    public H5LogData add(String key, Object value) {
        StringBuilder param = params[current];
        if (param.length() > 0) {
            param.append('^');
        }
        param.append(key);
        if (value != null) {
            param.append('=').append(value);
        }
        return this;
    }

    @Override
    public String toString() {
        return seedId + "|" + params[0] + "|" + params[1] + "|" + params[2];
    }
}
