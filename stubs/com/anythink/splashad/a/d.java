package com.anythink.splashad.a;

import android.content.Context;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Plain stand-in for the TopOn ad SDK's held splash offer: the unit id (f), request id (e) and
 * listener (b) it was made for, and the cache entry (d) it holds once filled.
 */
public class d {
    public b b;
    public com.anythink.core.common.d.b d;
    public String e;
    public String f;

    public d(Context context) {
    }

    public void a(Context context, String unitId, String requestId, ATMediationRequestInfo requestInfo, b listener, int timeout) {
        f = unitId;
        e = requestId;
        b = listener;
    }

    public boolean a() {
        return d != null;
    }

    public com.anythink.core.common.d.b b() {
        return d;
    }
}
