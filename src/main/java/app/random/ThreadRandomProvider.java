/*
 * Returns the calling thread's own Random, created lazily by a kind-0 KindedThreadLocal.
 */
package app.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadRandomProvider extends RandomProvider {
    public final KindedThreadLocal threadLocal = new KindedThreadLocal(0);

    @Override // app.random.RandomProvider
    public final Random getRandom() {
        Object obj = this.threadLocal.get();
        // Kind 0 always creates a Random, so this check passes.
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        return (Random) obj;
    }
}
