// Stand-in for ksoap2's SoapEnvelope (a SOAP client library): the SOAP version and the request and response bodies.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public final int version;
	/** The request: a SoapObject naming the method, its namespace and its parameters. */
	public Object bodyOut;
	/** The response: the first element of the answer's Body, as a SoapObject. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
