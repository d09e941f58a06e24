/*
 * Draws session ids from one Random shared by all callers.
 */
package com.obraren.sceneadsdk.base.utils;

import java.util.Random;

/**
 * Ids of load sessions.
 */
public class SessionUtil {

    private static final Random RANDOM = new Random();

    /**
     * A new positive sequence id.
     */
    public static int generate() {
        // nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, and adding 1 shifts that to 1 to
        // MAX_VALUE - 1, so the id is never 0 or negative.
        return RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
    }
}
