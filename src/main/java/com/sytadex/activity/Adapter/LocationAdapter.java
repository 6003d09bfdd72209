/*
 * Binds a caller-owned list of LocationModel to location_row views and reuses recycled rows when
 * the list offers one. Item ids are the model ids, not positions, so an id stays with its place if
 * the list is reordered.
 */
package com.sytadex.activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytadex.R;
import com.sytadex.activity.Model.LocationModel;

import java.util.List;

/**
 * Rows of SearchLocationActivity's results: the place name, and under it its national park, or its
 * region when it has no park.
 */
public class LocationAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, so the caller's later changes show once notifyDataSetChanged is called.
     */
    List<LocationModel> locations;

    public LocationAdapter(Context context, List<LocationModel> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return locations.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated with the parent but not attached, so the row's own layout params are kept
            // and the list view adds it itself.
            row = LayoutInflater.from(context).inflate(R.layout.location_row, parent, false);
        }
        LocationModel model = locations.get(position);
        ((TextView) row.findViewById(R.id.location_name)).setText(model.name);
        String area = model.nationalPark;
        // A null or empty park falls back to the region, so park "" with region "North" shows
        // "North".
        if (area == null || area.equals("")) {
            area = model.region;
        }
        ((TextView) row.findViewById(R.id.location_area)).setText(area);
        return row;
    }
}
