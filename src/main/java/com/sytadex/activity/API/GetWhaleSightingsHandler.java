/*
 * Acts as a SAX handler that turns the sighting XML into GetWhaleSightingsQuote objects. Each
 * "sighting" start tag opens a new quote, end tags of the known child elements copy the collected
 * text into it, and the sighting end tag adds it to the list returned by getQuotes. Element names
 * are matched by local name, ignoring case.
 */
package com.sytadex.activity.API;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetWhaleSightingsHandler extends DefaultHandler {

    private ArrayList<GetWhaleSightingsQuote> quotes;
    private GetWhaleSightingsQuote currentQuote;
    private String currentNodeText;

    private final String SIGHTING = "sighting";
    private final String TITLE = "title";
    private final String ANNOTATION = "annotation";
    private final String DATE = "date";
    private final String SPOTTEDFROM = "spottedFrom";
    private final String LATITUDE = "latitude";
    /**
     * Matched as written, so only a "longtitude" element sets the longitude.
     */
    private final String LONGITUDE = "longtitude";
    private final String DESCRIPTION = "description";


    public GetWhaleSightingsHandler() {
        quotes = new ArrayList<GetWhaleSightingsQuote>();
        // Gives child tags a target even when they appear before any "sighting" start tag; values
        // set that way are never added to the list.
        currentQuote = new GetWhaleSightingsQuote();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        // Because the text is reset on every start tag, only text after the innermost open tag is
        // kept, so a parent element's text before its first child is dropped.
        currentNodeText = "";
        if (localName.equalsIgnoreCase(SIGHTING)) {
            currentQuote = new GetWhaleSightingsQuote();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // A text may come in several pieces (around every entity), so each piece is appended to the
        // text begun at the last start tag.
        currentNodeText += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (localName.equalsIgnoreCase(TITLE)) {
            currentQuote.setTitle(currentNodeText);
        } else if (localName.equalsIgnoreCase(ANNOTATION)) {
            currentQuote.setAnnotation(currentNodeText);
        } else if (localName.equalsIgnoreCase(DATE)) {
            currentQuote.setDate(currentNodeText);
        } else if (localName.equalsIgnoreCase(SPOTTEDFROM)) {
            currentQuote.setSpottedFrom(currentNodeText);
        } else if (localName.equalsIgnoreCase(LATITUDE)) {
            // Double.parseDouble throws NumberFormatException on empty or non-numeric text, which
            // ends the parse; Fetch catches it and keeps the sightings already added.
            currentQuote.setLatitude(Double.parseDouble(currentNodeText));
        } else if (localName.equalsIgnoreCase(LONGITUDE)) {
            currentQuote.setLongtitude(Double.parseDouble(currentNodeText));
        } else if (localName.equalsIgnoreCase(DESCRIPTION)) {
            currentQuote.setDescription(currentNodeText);
        } else if (localName.equalsIgnoreCase(SIGHTING)) {
            quotes.add(currentQuote);
        }
    }

    public ArrayList<GetWhaleSightingsQuote> getQuotes() {
        return quotes;
    }

}
