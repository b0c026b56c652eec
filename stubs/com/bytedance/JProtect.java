package com.bytedance;

/**
 * Stand-in for the mediation host's build marker on methods; it has no effect here.
 */
public @interface JProtect {
}
