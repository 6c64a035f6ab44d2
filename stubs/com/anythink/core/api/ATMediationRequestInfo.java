package com.anythink.core.api;

/**
 * Plain stand-in for the TopOn ad SDK's mediation request info, which a splash load may be handed.
 */
public class ATMediationRequestInfo {
}
