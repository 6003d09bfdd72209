// Stand-in for ksoap2's SoapSerializationEnvelope (a SOAP client library): writes the SOAP 1.1 request XML and reads the answer into SoapObject/SoapPrimitive.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** With dotNet the parameters are written in the method's namespace, as .NET asmx services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of the response, as real ksoap2 gives it; null when there is none. */
	public Object getResponse() {
		SoapObject response = (SoapObject) bodyIn;
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	/** The request document: bodyOut as the Body's only element. */
	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		String tag = dotNet ? request.getName() : "m:" + request.getName();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:m=\"").append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo property = request.getPropertyInfo(i);
			Object value = property.getValue();
			xml.append('<').append(property.getName()).append('>');
			xml.append(value == null ? "" : escape(value.toString()));
			xml.append("</").append(property.getName()).append('>');
		}
		xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/** Reads an answer document into bodyIn; a SOAP Fault becomes an IOException with its faultstring. */
	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP answer: " + e);
		}
		Element first = body == null ? null : firstElement(body);
		if (first == null) throw new IOException("SOAP answer has no Body element");
		if ("Fault".equals(first.getLocalName())) throw new IOException("SOAP Fault: " + first.getTextContent().trim());
		bodyIn = read(first);
	}

	/** An element with child elements becomes a SoapObject, one with only text a SoapPrimitive. */
	private static Object read(Element element) {
		if (firstElement(element) == null) {
			return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) continue;
			PropertyInfo property = new PropertyInfo();
			property.setName(n.getLocalName());
			property.setValue(read((Element) n));
			object.addProperty(property);
		}
		return object;
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
