package com.sytadex.activity.API;

/**
 * The asmx SubmitSighting reply: title holds the text of its boolean element ("true" or "false").
 */
public class AddNewSightingsQuote {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
