/*
 * Abstract class with no members; subclasses get nothing from it beyond Object.
 */
package com.fenrovex.eos;

public abstract class EmptyBase {
}
