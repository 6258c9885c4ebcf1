package com.ixralin.doorentrytouch.util;

/**
 * Fixes for the default SecureRandom output of Android 4.1 to 4.3 (API 16 to 18). The app runs on
 * API 21 and above, whose PRNG needs no fix, so apply has nothing to install.
 */
public final class PrngFixes
{
    private PrngFixes() {
    }
    
    public static void apply() throws SecurityException {
    }
}
