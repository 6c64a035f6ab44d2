package com.anythink.core.common.b;

/**
 * Plain stand-in for the TopOn ad SDK's constants: m is its log tag.
 */
public class f {
    public static final String m = "anythink";
}
