/*
 * Public-field record pairing a species setting's id and name with its icon record.
 */
package com.sytadex.activity.Model;

public class SpeciesSettingModel
{
    public int id;
    public String name;
    public SpeciesSettingIconModel speciesIconModel;
}
