package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.common.i.a.a_2;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain stand-in for the TopOn ad SDK's base ad loader for one unit id (b_3 its context, c_3 its
 * unit id, d_3 the adapters of its requests by request id). A request gets an id, goes through the
 * format loader's hooks, loads its adapter and ends on the main thread with the loaded ad kept as
 * the cache entry that a show takes.
 */
public abstract class d_2 {
    protected final Context b_3;
    protected final String c_3;
    protected final Map<String, f_2> d_3 = new ConcurrentHashMap<>();
    private com.anythink.core.common.d.b cacheEntry;

    public d_2(Context context, String unitId) {
        b_3 = context;
        c_3 = unitId;
    }

    public abstract boolean e();

    /**
     * Whether a request is under way or its ad not yet shown.
     */
    public boolean f() {
        return !d_3.isEmpty();
    }

    public abstract boolean a(String unitId, String requestId, h_2 request);

    public abstract void a(String requestId, h_2 request);

    public abstract f_2 b(h_2 request);

    public abstract void a(h_2 request);

    public abstract void a(h_2 request, AdError adError);

    protected void a(Context context, String format, String unitId, final h_2 request) {
        final String requestId = UUID.randomUUID().toString();
        a(requestId, request);
        final f_2 adapter = b(request);
        d_3.put(requestId, adapter);
        final AdError error = adapter.load(unitId);
        a_2.a().a(new com.anythink.core.common.i.b.b() {
            @Override
            public void a() {
                if (error != null) {
                    d_3.remove(requestId);
                    d_2.this.a(request, error);
                    return;
                }
                cacheEntry = new com.anythink.core.common.d.b(adapter);
                d_2.this.a(request);
            }
        });
    }

    protected com.anythink.core.common.d.b a(Context context, boolean isCheckCache) {
        return cacheEntry;
    }

    /**
     * The entry is being shown: it leaves the cache.
     */
    protected void a(com.anythink.core.common.d.b entry) {
        if (cacheEntry == entry) {
            cacheEntry = null;
        }
    }

    /**
     * A show ends the requests that led to it.
     */
    protected void d() {
        d_3.clear();
    }
}
