package com.anythink.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the TopOn ad SDK's registry of ad loaders by unit id.
 */
public class q {
    private static final q instance = new q();
    private final Map<String, d_2> loaders = new HashMap<>();

    public static q a() {
        return instance;
    }

    public synchronized d_2 a(String unitId) {
        return loaders.get(unitId);
    }

    public synchronized void a(String unitId, d_2 loader) {
        loaders.put(unitId, loader);
    }
}
