package com.anythink.core.api;

/**
 * Plain stand-in for the TopOn ad SDK's ad event interface, which a splash show may be handed.
 */
public interface ATEventInterface {
}
