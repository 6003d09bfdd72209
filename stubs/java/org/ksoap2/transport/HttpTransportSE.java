// Stand-in for ksoap2's HttpTransportSE (a SOAP client library): POSTs the envelope's SOAP 1.1 request with its SOAPAction and reads the answer into it.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.write().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			// A fault comes with status 500; its body is read like any answer.
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) throw new IOException("HTTP " + status + " from " + url);
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
