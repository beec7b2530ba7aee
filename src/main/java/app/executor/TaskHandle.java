package app.executor;

/** A scheduled task of the merged code (DialogCancelListener kind 16 is built with one). */
public final class TaskHandle {
}
