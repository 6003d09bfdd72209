/*
 * Pairs a map type with up to three payloads, a sighting date model, a vantage model and a tour
 * model, all read and written through getters and setters. The constructor sets only the map type,
 * so the three payloads stay null until their setters are called, and nothing ties which payload
 * is set to the map type.
 */
package com.sytadex.activity.Model;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.TourModel;
import com.sytadex.activity.VantageDataModel;

public class MapDetail
{

    AppConstant.MAP_TYPE mapType;

    DataDateModel sight;
    VantageDataModel where;
    TourModel tour;


    public MapDetail(AppConstant.MAP_TYPE type)
    {
        this.mapType = type;
    }

    public AppConstant.MAP_TYPE getMapType()
    {
        return mapType;
    }

    public void setMapType(AppConstant.MAP_TYPE mapType)
    {
        this.mapType = mapType;
    }


    public DataDateModel getSight()
    {
        return sight;
    }

    public void setSight(DataDateModel sight)
    {
        this.sight = sight;
    }

    public VantageDataModel getWhere()
    {
        return where;
    }

    public void setWhere(VantageDataModel where)
    {
        this.where = where;
    }

    public TourModel getTour()
    {
        return tour;
    }

    public void setTour(TourModel tour)
    {
        this.tour = tour;
    }
}
