package com.anythink.splashad.a;

import android.content.Context;

import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.common.h_2;

/**
 * Plain stand-in for the TopOn ad SDK's splash request: context (a), listener (b), fetch timeout
 * (c), silent-load flag (e) and mediation request info (f).
 */
public class g extends h_2 {
    public Context a;
    public b b;
    public int c;
    public boolean e;
    public ATMediationRequestInfo f;
}
