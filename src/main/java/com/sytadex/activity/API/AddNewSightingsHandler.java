/*
 * Collects AddNewSightingsQuote objects while a SAX parser walks an XML document. startElement
 * opens a fresh quote and characters records the latest text. endElement copies that text into the
 * quote's title and appends the quote to the list that getQuotes hands back.
 */
package com.sytadex.activity.API;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that adds a quote to quotes at every closing sighting element; getQuotes returns
 * that same list.
 */
public class AddNewSightingsHandler extends DefaultHandler {

    private ArrayList<AddNewSightingsQuote> quotes;
    private AddNewSightingsQuote currentQuote;
    private String currentNodeText;
    /**
     * SIGHTING and TITLE hold the same element name, so one closing element both sets the title
     * and adds the quote, in that order.
     */
    private final String SIGHTING = "boolean";
    private final String TITLE ="boolean";

    public AddNewSightingsHandler() {
        quotes = new ArrayList<AddNewSightingsQuote>();
        // Starting with a quote lets endElement set a title even if no opening sighting element
        // was seen.
        currentQuote = new AddNewSightingsQuote();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(SIGHTING))
            currentQuote = new AddNewSightingsQuote();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each callback replaces the stored text, so when SAX splits one element's text across
        // several calls, only the last piece is kept.
        currentNodeText = new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (localName.equalsIgnoreCase(TITLE))
            currentQuote.setTitle(currentNodeText);

        // A quote is added only when its sighting element closes.
        if (localName.equalsIgnoreCase(SIGHTING))
            quotes.add(currentQuote);
    }

    public ArrayList<AddNewSightingsQuote> getQuotes (){
        // Returns the handler's own list, so anything parsed later shows up in what the caller
        // holds.
        return quotes;
    }
}
