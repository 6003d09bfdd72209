/*
 * Holds one behaviour name, kept in the sighting models' lists.
 */
package com.sytadex.activity;

public class DataBehaviourDate {
    public String name;
}
