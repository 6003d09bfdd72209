/*
 * Declares one no-argument toggle callback for implementers to answer.
 */
package com.sytadex.activity.Interface;

public interface ActionBarInterface
{
    public void toggle();
}
