/*
 * Plain holder for a current RatingValue and a list of pending entries.
 */
package com.fenrovex.eos;

import java.util.LinkedList;

public final class RequestQueue {
    public RatingValue current;
    public LinkedList pending;
}
