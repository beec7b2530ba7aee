/*
 * A single stateless runner that checks the query's interface in a fixed order: Function0 first,
 * then Callable, then Runnable.
 */
package cameraconnect.database.callback;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

/**
 * Runs a query object of the database layer on the calling thread and gives its result: a
 * Function0 or Callable gives what it returns, a Runnable gives null.
 */
public final class QueryRunner {
    public static final QueryRunner INSTANCE = new QueryRunner();

    public final Object run(Object query) {
        if (query instanceof Function0) {
            return ((Function0) query).invoke();
        }
        if (query instanceof Callable) {
            try {
                // Unchecked exceptions from call pass through unchanged. A checked one is wrapped
                // in IllegalStateException, because run declares no exceptions.
                return ((Callable) query).call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        ((Runnable) query).run();
        return null;
    }
}
