/*
 * Mutable bean holding one species' text details, a video link, a further-reading link and a list
 * of image addresses, all reached through plain getters and setters. Nothing is validated or
 * derived, and every string field stays null until its setter runs.
 */
package com.sytadex.activity.Model;

import java.util.ArrayList;

public class SpeciesDetailModel
{

    /**
     * All ten strings start as null; findoutmoreurl's accessor pair sits just below, apart from
     * the others.
     */
    String type, title, header, characteristics, size, found, diet, didYouKnow, youTubeUrl,findoutmoreurl;

    public String getFindoutmoreurl()
    {
        return findoutmoreurl;
    }

    public void setFindoutmoreurl(String findoutmoreurl)
    {
        this.findoutmoreurl = findoutmoreurl;
    }
    /**
     * Starts as an empty list rather than null, so getImages gives a usable list before any setter
     * runs; setImages swaps in the caller's own list, so later changes to that list show here, and
     * passing null makes getImages return null.
     */
    ArrayList<String> images = new ArrayList<String>();

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getHeader()
    {
        return header;
    }

    public void setHeader(String header)
    {
        this.header = header;
    }

    public String getCharacteristics()
    {
        return characteristics;
    }

    public void setCharacteristics(String characteristics)
    {
        this.characteristics = characteristics;
    }

    public String getSize()
    {
        return size;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public String getFound()
    {
        return found;
    }

    public void setFound(String found)
    {
        this.found = found;
    }

    public String getDiet()
    {
        return diet;
    }

    public void setDiet(String diet)
    {
        this.diet = diet;
    }

    public String getDidYouKnow()
    {
        return didYouKnow;
    }

    public void setDidYouKnow(String didYouKnow)
    {
        this.didYouKnow = didYouKnow;
    }

    public ArrayList<String> getImages()
    {
        return images;
    }

    public void setImages(ArrayList<String> images)
    {
        this.images = images;
    }

    public String getYouTubeUrl()
    {
        return youTubeUrl;
    }

    public void setYouTubeUrl(String youTubeUrl)
    {
        this.youTubeUrl = youTubeUrl;
    }
}
