/*
 * Stand-in for Firebase's ExecutorsRegistrar (firebase-common is served by no registry here): the
 * scheduled executors that Firebase components run on, each made on first use: a (background),
 * b (lite) and c (blocking), as the app's merged component factory reads them.
 */
package com.google.firebase.concurrent;

import component.Registrar;

import java.util.concurrent.Executors;

public final class ExecutorsRegistrar {
    public static final Registrar a = new Registrar(() -> Executors.newScheduledThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors())));
    public static final Registrar b = new Registrar(() -> Executors.newScheduledThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors())));
    public static final Registrar c = new Registrar(() -> Executors.newScheduledThreadPool(4));

    private ExecutorsRegistrar() {
    }
}
