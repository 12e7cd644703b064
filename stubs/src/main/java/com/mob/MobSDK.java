// Plain stand-in for MobSDK (com.mob): keeps the user's privacy-policy answer; no service is reached.
package com.mob;

public final class MobSDK {

    private static boolean policyGranted;

    /** callback: the SDK's operation callback; the app passes null and nothing is called back. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
