/*
 * Stand-in for the ksoap2-android library, which no registry here serves: only the members that
 * the app calls, written from its calls.
 */
package org.ksoap2;

/** A SOAP envelope of one protocol version. */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
