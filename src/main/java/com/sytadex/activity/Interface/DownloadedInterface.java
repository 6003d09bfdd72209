/*
 * Callback contract for finished downloads, with one method per result kind: whale and dolphin
 * watching entries tagged with the map type they belong to, where-to-go entries, or whale sighting
 * quotes.
 */
package com.sytadex.activity.Interface;

import com.sytadex.activity.API.GetWhaleSightingsQuote;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.WhaleDolphinWatchingInfo;
import com.sytadex.activity.Model.WheretogoInfo;

import java.util.ArrayList;
import java.util.List;

public interface DownloadedInterface
{
    public void notifyDownloadSuccess(ArrayList<WhaleDolphinWatchingInfo> whaleDolphinWatchingInfoArrayList,
                                      AppConstant.MAP_TYPE mapType);

    public void notifyWhereDownloadSuccess(List<WheretogoInfo> wheretogoInfoArrayList);

    public void notifyWhalesDownloadSuccess(List<GetWhaleSightingsQuote> whaleSightingsQuoteList);
}
