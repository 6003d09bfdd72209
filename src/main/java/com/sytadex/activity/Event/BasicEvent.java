package com.sytadex.activity.Event;

/**
 * Basic event, representing basic application events
 */
public enum BasicEvent
{
    /**
     * Event raised when a new token is received
     */
    TOKEN_RECIEVED
}
