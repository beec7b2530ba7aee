/*
 * Abstract source of a Random; RandomHolder selects the implementation.
 */
package app.random;

import java.util.Random;

public abstract class RandomProvider extends RandomHolder {
    public abstract Random getRandom();

    public RandomProvider() {
        super(0);
    }
}
