/*
 * Unrelated static helpers with no state of their own. They include code-to-code and code-to-name
 * lookups that throw NullPointerException for unknown values, and small string and map builders.
 * There is also a fade setup for a text view, and a closer that either closes an AutoCloseable or
 * shuts down an executor and waits for it.
 */
package app.scene;

import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import app.meltefen.mix.MessageBus;

import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.jvm.internal.Boxing;

public abstract class SceneUtils {

    /**
     * Codes 1 to 9 map to themselves, 10 maps to 16 and 11 maps to 17; any other code throws.
     */
    public static int mapSceneCode(int code) {
        switch (code) {
            case 1:  return 1;
            case 2:  return 2;
            case 3:  return 3;
            case 4:  return 4;
            case 5:  return 5;
            case 6:  return 6;
            case 7:  return 7;
            case 8:  return 8;
            case 9:  return 9;
            case 10: return 16;
            case 11: return 17;
        }
        throw new NullPointerException();
    }

    /**
     * Visibility changes immediately, but the returned animation is neither attached nor started,
     * so the caller has to run it.
     */
    public static AlphaAnimation setVisibilityAndFade(TextView msgIdTxtView, int visibility, float startAlpha, float endAlpha) {
        msgIdTxtView.setVisibility(visibility);
        return new AlphaAnimation(startAlpha, endAlpha);
    }

    /**
     * Counts from the end, with offset 1 giving the last element; an offset of 0, or one larger
     * than the size, is out of range.
     */
    public static Object getFromEnd(int offset, ArrayList list) {
        return list.get(list.size() - offset);
    }

    public static String concatIntSuffix(int num, String base) {
        StringBuilder builder = new StringBuilder(base);
        builder.append(num);
        return builder.toString();
    }

    public static String concatThree(String a, String b, String c) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }

    public static StringBuilder concatToBuilder(String a, String b) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        return builder;
    }

    /**
     * If both keys are equal, the second value replaces the first.
     */
    public static void putIntPair(int val1, HashMap map, String key1, int val2, String key2) {
        map.put(key1, Boxing.boxInt(val1));
        map.put(key2, Boxing.boxInt(val2));
    }

    /**
     * An ExecutorService other than the common ForkJoin pool is shut down, unless it has already
     * terminated, and then awaited in one-day waits until it terminates. The first interrupt
     * triggers shutdownNow and waiting continues; afterwards the interrupt flag is set again on
     * the calling thread. Any other type throws IllegalArgumentException.
     */
    public static void closeResource(SQLiteStatement resource) throws Exception {
        if (resource instanceof AutoCloseable) {
            ((AutoCloseable) resource).close();
        } else if (resource instanceof ExecutorService) {
            ExecutorService exec = (ExecutorService) resource;
            if (exec != ForkJoinPool.commonPool()) {
                boolean terminated = exec.isTerminated();
                if (!terminated) {
                    exec.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            terminated = exec.awaitTermination(1, TimeUnit.DAYS);
                        } catch (InterruptedException e) {
                            if (!interrupted) {
                                exec.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns MessageBus's queued-message check unchanged.
     */
    public static boolean isServiceReady() {
        return MessageBus.hasQueuedMessages();
    }

    /**
     * Codes 1 to 9 name the transfer states; any other code throws NullPointerException.
     */
    public static String getTransferStateName(int state) {
        switch (state) {
            case 1: return "WAITING";
            case 2: return "DOWNLOADING";
            case 3: return "DOWNLOADED";
            case 4: return "TRANSCODING";
            case 5: return "TRANSCODEDBLOCK";
            case 6: return "ERROR";
            case 7: return "CANCELING";
            case 8: return "CANCELED";
            case 9: return "SKIPPED";
        }
        throw new NullPointerException();
    }
    /**
     * Codes 1 to 5 name the transfer statuses; anything else throws NullPointerException.
     */
    public static String getTransferStatusName(int status) {
        switch (status) {
            case 1: return "WAITING";
            case 2: return "RUNNING";
            case 3: return "CANCELING";
            case 4: return "COMPLETED";
            case 5: return "FINALIZING";
        }
        throw new NullPointerException();
    }
}
