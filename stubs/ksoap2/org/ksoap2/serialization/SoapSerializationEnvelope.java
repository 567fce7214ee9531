/*
 * Stand-in for the ksoap2-android library, which no registry here serves: only the members that
 * the app calls, written from its calls.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Writes the request as a SOAP 1.1 envelope and reads the reply's first result. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Puts the parameters in the method's namespace, as ASMX services expect. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    /** The text of the first child of the response element, or null when it has none. */
    public Object getResponse() {
        return response;
    }

    public String writeRequest() {
        String method = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.namespace)).append("\">");
        for (PropertyInfo property : bodyOut.properties) {
            String value = property.value == null ? "" : property.value.toString();
            xml.append('<').append(property.name).append('>').append(escape(value))
                    .append("</").append(property.name).append('>');
        }
        xml.append("</").append(method).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** Reads a reply envelope; a SOAP fault throws with its fault string. */
    public void parseResponse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        Element body = (Element) root.getElementsByTagNameNS(ENV, "Body").item(0);
        Element result = firstElement(body);
        if (result == null) {
            throw new IOException("SOAP reply without a body");
        }
        if (ENV.equals(result.getNamespaceURI()) && "Fault".equals(result.getLocalName())) {
            throw new IOException("SOAP fault: " + result.getTextContent());
        }
        Element value = firstElement(result);
        response = value == null ? null : new SoapPrimitive(value.getTextContent());
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
