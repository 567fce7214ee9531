/*
 * Stand-in for the ksoap2-android library, which no registry here serves: only the members that
 * the app calls, written from its calls.
 */
package org.ksoap2.serialization;

/** A reply that is plain text. */
public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
