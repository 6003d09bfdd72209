package com.sytadex.activity.Event;

/**
 * Permission event, describing the state of the storage permission
 */
public enum PermissionEvent
{
    /**
     * Event raised when the storage permission is requested
     */
    STORAGE_REQUESTED,
    /**
     * Event raised when the user grants the storage permission
     */
    STORAGE_GRANTED,
    /**
     * Event raised when the user denies the storage permission
     */
    STORAGE_DENIED
}
