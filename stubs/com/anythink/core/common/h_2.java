package com.anythink.core.common;

/**
 * Plain stand-in for the TopOn ad SDK's base ad request, which each ad format's loader extends.
 */
public abstract class h_2 {
}
