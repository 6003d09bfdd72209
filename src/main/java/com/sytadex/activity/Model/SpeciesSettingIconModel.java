/*
 * Public-field record of an icon: id, name, URL and thumbnail path.
 */
package com.sytadex.activity.Model;

public class SpeciesSettingIconModel
{
    public int id;
    public String name;
    public String url;
    public String thumbnailPath;
}
