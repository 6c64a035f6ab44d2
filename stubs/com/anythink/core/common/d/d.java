package com.anythink.core.common.d;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the TopOn ad SDK's tracking record: unit id (u), request id (v), format (w)
 * and the SDK's other marks (t, b).
 */
public class d {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void u(String unitId) {
        values.put("unitId", unitId);
    }

    public void v(String requestId) {
        values.put("requestId", requestId);
    }

    public void w(String format) {
        values.put("format", format);
    }

    public void t(String value) {
        values.put("t", value);
    }

    public void b(boolean value) {
        values.put("b", value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
