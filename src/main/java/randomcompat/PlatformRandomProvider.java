/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread gets its own generator without
 * locking.
 */
package randomcompat;

import app.random.RandomProvider;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random from the platform's per-thread generator (API 34 and up).
 */
public final class PlatformRandomProvider extends RandomProvider {
    @Override
    public final Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
