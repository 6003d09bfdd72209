package com.sytadex.activity.util;

/**
 * Hides the system UI (status and navigation bars) of a screen. HelpActivity and
 * GalleryHelpActivity only hold one in a field and call hide().
 */
public abstract class SystemUiHider {

    public abstract void hide();
}
