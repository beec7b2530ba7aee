/*
 * Consumer that counts a latch down once on each accept, whatever the mode. The value is cast to
 * Boolean but not read, so anything other than a Boolean or null throws ClassCastException before
 * the count down.
 */
package app.gallery;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

public final class LatchCountdownConsumer implements Consumer {
    public final int mode;
    public final CountDownLatch latch;

    public LatchCountdownConsumer(CountDownLatch countDownLatch, int i) {
        this.mode = i;
        this.latch = countDownLatch;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.mode;
        Boolean bool = (Boolean) obj;
        switch (i) {
            case 0:
                this.latch.countDown();
                return;
            case 1:
                this.latch.countDown();
                return;
            default:
                this.latch.countDown();
                return;
        }
    }
}
