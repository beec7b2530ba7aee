/*
 * A plain holder with no logic. The static fields are shared by every instance and outlive any one
 * ping loop, so failureCount starts at 0 and pingInterval at 2000 only until some code changes
 * them.
 */
package com.fenrovex.eos;

/**
 * The state of the ping loop that watches a wireless camera's address (SdkUtils.startSession):
 * the handler the loop reports to, the registry of its wait flags, and whether the camera was
 * declared lost. The statics keep the probe interval and the failures counted so far.
 */
public final class PingState {
    public static int failureCount = 0;
    public static long pingInterval = 2000;
    public static Boolean wasReachable = Boolean.FALSE;
    public Object handler;
    public Object registry;
    public boolean connectionLost;
    public boolean coolDown;
}
