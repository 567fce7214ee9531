/*
 * Stand-in for the ksoap2-android library, which no registry here serves: only the members that
 * the app calls, written from its calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The request's method element: its namespace, its name and its parameters in the order added. */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }
}
