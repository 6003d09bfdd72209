/*
 * Builds one SOAP 1.1 request for the GetWhaleSightings operation, with the filter "Last2Week",
 * when the fetcher is constructed. Fetch sends that request over HTTP and feeds the returned
 * string, which holds XML, to GetWhaleSightingsHandler. Fetch blocks on the network, so it must
 * run off the main thread, as GetWhaleSightingsLoadingTask does.
 */
package com.sytadex.activity.API;

import android.util.Log;
import android.util.Xml;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetWhaleSightingsFetcher {
    private final String NAMESPACE = "http://soap.sightings-service.example/";
    private final String METHOD_NAME = "GetWhaleSightings";
    private final String SOAP_ACTION = "http://soap.sightings-service.example/GetWhaleSightings";
    private final String URL = "http://soap.sightings-service.example/webservices/svc/whalesightings.asmx";
    private final String TAG = GetWhaleSightingsFetcher.class.getSimpleName();

    private final SoapSerializationEnvelope envelope;

    public GetWhaleSightingsFetcher() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo unameProp=new PropertyInfo();
        unameProp.setName("whaleSightingFilter");
        unameProp.setValue("Last2Week");
        unameProp.setType(String.class);
        request.addProperty(unameProp);

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the parameter in the namespace form that .NET services
        // expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
    }

    public List<GetWhaleSightingsQuote> Fetch()
    {
        HttpTransportSE transport = null;
        transport = new HttpTransportSE(URL);
        GetWhaleSightingsHandler handler = new GetWhaleSightingsHandler();
        try {
            transport.call(SOAP_ACTION, envelope);
            // A response that is not a SoapPrimitive, or any network or parse error, lands in the
            // catch below.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.e(TAG, "envelope.getResponse() " + envelope.getResponse().toString());
            Xml.parse(response.toString(), handler);
        } catch(Exception e) {
            Log.e(TAG,"Fetch() Exception=>" + e);
        }
        // The handler's list is returned even after an error, so the result is never null: it is
        // either empty or holds the sightings parsed before the failure.
        List<GetWhaleSightingsQuote> quotes = handler.getQuotes();
        return quotes;
    }
}
