/*
 * Shows the most-sighted species as up to five ranked rows, each with a name, a total, a bar whose
 * width follows the total, and a species icon. onCreateView inflates the layout, applies the asset
 * font, binds the five rows through setTop5Spot, and then stores the activity in a static context
 * that setemptyVisible and setemptyGone pass to SightingActivity. Each time the fragment becomes
 * visible, setUserVisibleHint starts a SpeciesGetDataByDateAsyncLastMonth task and shows the
 * loader. setdata takes a list of DataDateModel, sums sightings per species, ranks them with
 * sortByValue, fills the rows and hides the loader. It reads the row views bound in onCreateView,
 * so it must not run before that.
 */
package com.sytadex.activity.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytadex.R;
import com.sytadex.activity.API.SpeciesGetDataByDateAsyncLastMonth;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.SightingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.PriorityQueue;

public class SpeciesLastMonthFragment extends Fragment {

    /**
     * Root of the inflated layout; setTop5Spot looks up every row view inside it, so it has to be
     * assigned first.
     */
    View view;

    ImageView whales1,whales2,whales3,whales4,whales5;
    TextView title1,title2,title3,title4,title5,value1,value2,value3,value4,value5;
    RelativeLayout layout1,layout2,layout3,layout4,layout5,blue1,blue2,blue3,blue4,blue5;
    TextView titleTexttop5spotted;
    /**
     * Static, so every instance shares one value and the latest onCreateView overwrites it; the
     * static helpers below have no instance to reach and read this instead.
     */
    public  static  Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.species_last_month,
                container, false);
        titleTexttop5spotted = (TextView) view.findViewById(R.id.titleTexttop5spotted);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");
        titleTexttop5spotted.setTypeface(font);
        setTop5Spot();
        // Assigned after setTop5Spot, so context is still unset while the rows are being bound.
        context = getActivity();
        return view;
    }

    /**
     * Delegates to SightingActivity with the stored context, then hides the loader; it gives a
     * meaningful context only after onCreateView has run at least once.
     */
    public static void setemptyVisible(){
        SightingActivity.setemptyVisible(context);
        SightingActivity.hideLoader();
    }
    /**
     * Same as setemptyVisible but hides the loader before changing the empty state.
     */
    public static void setemptyGone(){
        SightingActivity.hideLoader();
        SightingActivity.setemptyGone(context);

    }
    /**
     * Caches the five rows' title, value, icon, bar and container views in fields so that setdata
     * can fill them by rank; row n uses title n, value n, whales n, layout n and the n-th "Blue"
     * bar.
     */
    public void setTop5Spot(){

        Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "webfont.ttf" );
        title1 = (TextView)view.findViewById(R.id.title1);
        title2 = (TextView)view.findViewById(R.id.title2);
        title3 = (TextView)view.findViewById(R.id.title3);
        title4 = (TextView)view.findViewById(R.id.title4);
        title5 = (TextView)view.findViewById(R.id.title5);

        title1.setTypeface(font);
        title2.setTypeface(font);
        title3.setTypeface(font);
        title4.setTypeface(font);
        title5.setTypeface(font);

        layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
        layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
        layout3 = (RelativeLayout) view.findViewById(R.id.layout3);
        layout4 = (RelativeLayout) view.findViewById(R.id.layout4);
        layout5 = (RelativeLayout) view.findViewById(R.id.layout5);

        whales1 = (ImageView) view.findViewById(R.id.whales1);
        whales2 = (ImageView) view.findViewById(R.id.whales2);
        whales3 = (ImageView) view.findViewById(R.id.whales3);
        whales4 = (ImageView) view.findViewById(R.id.whales4);
        whales5 = (ImageView) view.findViewById(R.id.whales5);

        blue1 = (RelativeLayout) view.findViewById(R.id.firstBlue);
        blue2 = (RelativeLayout) view.findViewById(R.id.secondBlue);
        blue3 = (RelativeLayout) view.findViewById(R.id.thirdBlue);
        blue4 = (RelativeLayout) view.findViewById(R.id.fourthBlue);
        blue5 = (RelativeLayout) view.findViewById(R.id.fifthBlue);

        value1 = (TextView)view.findViewById(R.id.value1);
        value2 = (TextView)view.findViewById(R.id.value2);
        value3 = (TextView)view.findViewById(R.id.value3);
        value4 = (TextView)view.findViewById(R.id.value4);
        value5 = (TextView)view.findViewById(R.id.value5);

        value1.setTypeface(font);
        value2.setTypeface(font);
        value3.setTypeface(font);
        value4.setTypeface(font);
        value5.setTypeface(font);
    }
    /**
     * Keeps a reference to the list from the latest setdata call; the list object itself is
     * stored, so later changes to it by the caller show through here.
     */
    List<DataDateModel> sightingdataDateModellist;
    public void setdata(List<DataDateModel> dataDateModellist){
        sightingdataDateModellist = dataDateModellist;
        // Sum the sighted whale counts per species
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // Adds each record's count to its species total. For example, two records for one species
        // with 3 and 4 sightings give a total of 7.
        for (DataDateModel str : dataDateModellist) {

            if (map.containsKey(str.getspecies())) {
                int temp = map.get(str.getspecies());
                map.put(str.getspecies(), temp+str.getnoOfWhalesSighted());
            } else {
                map.put(str.getspecies(), str.getnoOfWhalesSighted());
            }
        }

        // Copies the totals into a second map by turning each value into a string and parsing it
        // back, so map1 ends up with the same keys and numbers as map.
        Iterator it = map.entrySet().iterator();
        HashMap<String, Integer> map1 = new HashMap<String, Integer>();
        while (it.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) it.next();
            map1.put((String) mapEntry.getKey(), Integer.parseInt(mapEntry.getValue()+""));
        }
        // The result iterates from the highest total down; the loop below depends on that order to
        // assign ranks.
        HashMap<String, Integer> maphighest5 = sortByValue(map1);
        // Both more than five species and exactly five give "Top 5"; fewer gives the real count,
        // including "Top 0" for an empty list.
        if(maphighest5.size()>5){
            titleTexttop5spotted.setText("Top 5 Spotted Species");
        }else{
            titleTexttop5spotted.setText("Top "+maphighest5.size()+" Spotted Species");
        }

        // rank is zero-based and picks which of the five rows gets the entry.
        int rank=0;
        // Every species is visited, but only ranks 0 to 4 match a branch; for example, a seventh
        // species increments rank to 7 and changes nothing on screen.
        for (Map.Entry<String, Integer> entry : maphighest5.entrySet()) {
            // Writes each ranked species and its total to standard output.
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            if(rank==0){
                value1.setText(""+entry.getValue());
                title1.setText(""+entry.getKey());
                // Bar width scales with the sighting count
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) blue1.getLayoutParams();
                // Width is set in layout units at five per sighting, so a total of 12 gives a bar
                // 60 wide, and a larger total makes a bar that grows without limit.
                params1.width =  5 * entry.getValue();
                blue1.setLayoutParams(params1);
                // Names are matched ignoring case; a species that matches none of these leaves the
                // icon that was already on this row.
                if(entry.getKey().equalsIgnoreCase("False killer whales")){
                    whales1.setImageResource(R.drawable.ic_false_killer);
                }else if(entry.getKey().equalsIgnoreCase("Humpback whales")){
                    whales1.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Minke whales")){
                    whales1.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Southern right whales")){
                    whales1.setImageResource(R.drawable.ic_southern_right);
                }else if(entry.getKey().equalsIgnoreCase("Bryde's whales")){
                    whales1.setImageResource(R.drawable.ic_bryde);
                }else if(entry.getKey().equalsIgnoreCase("Orcas")){
                    whales1.setImageResource(R.drawable.ic_orca);
                }else if(entry.getKey().equalsIgnoreCase("Beaked whales")){
                    whales1.setImageResource(R.drawable.ic_beaked);
                }else if(entry.getKey().equalsIgnoreCase("Blue whales")){
                    whales1.setImageResource(R.drawable.ic_blue);
                }else if(entry.getKey().equalsIgnoreCase("Sperm whales")){
                    whales1.setImageResource(R.drawable.ic_sperm);
                }

            }else if(rank==1){
                value2.setText(""+entry.getValue());
                title2.setText(""+entry.getKey());
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) blue2.getLayoutParams();
                params2.width =  5 * entry.getValue();
                blue2.setLayoutParams(params2);

                if(entry.getKey().equalsIgnoreCase("False killer whales")){
                    whales2.setImageResource(R.drawable.ic_false_killer);
                }else if(entry.getKey().equalsIgnoreCase("Humpback whales")){
                    whales2.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Minke whales")){
                    whales2.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Southern right whales")){
                    whales2.setImageResource(R.drawable.ic_southern_right);
                }else if(entry.getKey().equalsIgnoreCase("Bryde's whales")){
                    whales2.setImageResource(R.drawable.ic_bryde);
                }else if(entry.getKey().equalsIgnoreCase("Orcas")){
                    whales2.setImageResource(R.drawable.ic_orca);
                }else if(entry.getKey().equalsIgnoreCase("Beaked whales")){
                    whales2.setImageResource(R.drawable.ic_beaked);
                }else if(entry.getKey().equalsIgnoreCase("Blue whales")){
                    whales2.setImageResource(R.drawable.ic_blue);
                }else if(entry.getKey().equalsIgnoreCase("Sperm whales")){
                    whales2.setImageResource(R.drawable.ic_sperm);
                }

            }else if(rank==2){

                value3.setText(""+entry.getValue());
                title3.setText(""+entry.getKey());
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) blue3.getLayoutParams();
                params3.width =  5 * entry.getValue();
                blue3.setLayoutParams(params3);


                if(entry.getKey().equalsIgnoreCase("False killer whales")){
                    whales3.setImageResource(R.drawable.ic_false_killer);
                }else if(entry.getKey().equalsIgnoreCase("Humpback whales")){
                    whales3.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Minke whales")){
                    whales3.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Southern right whales")){
                    whales3.setImageResource(R.drawable.ic_southern_right);
                }else if(entry.getKey().equalsIgnoreCase("Bryde's whales")){
                    whales3.setImageResource(R.drawable.ic_bryde);
                }else if(entry.getKey().equalsIgnoreCase("Orcas")){
                    whales3.setImageResource(R.drawable.ic_orca);
                }else if(entry.getKey().equalsIgnoreCase("Beaked whales")){
                    whales3.setImageResource(R.drawable.ic_beaked);
                }else if(entry.getKey().equalsIgnoreCase("Blue whales")){
                    whales3.setImageResource(R.drawable.ic_blue);
                }else if(entry.getKey().equalsIgnoreCase("Sperm whales")){
                    whales3.setImageResource(R.drawable.ic_sperm);
                }
            }else if(rank==3){
                value4.setText(""+entry.getValue());
                title4.setText(""+entry.getKey());
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) blue4.getLayoutParams();
                params4.width =  5 * entry.getValue();
                blue4.setLayoutParams(params4);

                if(entry.getKey().equalsIgnoreCase("False killer whales")){
                    whales4.setImageResource(R.drawable.ic_false_killer);
                }else if(entry.getKey().equalsIgnoreCase("Humpback whales")){
                    whales4.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Minke whales")){
                    whales4.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Southern right whales")){
                    whales4.setImageResource(R.drawable.ic_southern_right);
                }else if(entry.getKey().equalsIgnoreCase("Bryde's whales")){
                    whales4.setImageResource(R.drawable.ic_bryde);
                }else if(entry.getKey().equalsIgnoreCase("Orcas")){
                    whales4.setImageResource(R.drawable.ic_orca);
                }else if(entry.getKey().equalsIgnoreCase("Beaked whales")){
                    whales4.setImageResource(R.drawable.ic_beaked);
                }else if(entry.getKey().equalsIgnoreCase("Blue whales")){
                    whales4.setImageResource(R.drawable.ic_blue);
                }else if(entry.getKey().equalsIgnoreCase("Sperm whales")){
                    whales4.setImageResource(R.drawable.ic_sperm);
                }
            }else if(rank==4){
                value5.setText(""+entry.getValue());
                title5.setText(""+entry.getKey());
                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) blue5.getLayoutParams();
                params5.width =  5 * entry.getValue();
                blue5.setLayoutParams(params5);

                if(entry.getKey().equalsIgnoreCase("False killer whales")){
                    whales5.setImageResource(R.drawable.ic_false_killer);
                }else if(entry.getKey().equalsIgnoreCase("Humpback whales")){
                    whales5.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Minke whales")){
                    whales5.setImageResource(R.drawable.ic_humpback);
                }else if(entry.getKey().equalsIgnoreCase("Southern right whales")){
                    whales5.setImageResource(R.drawable.ic_southern_right);
                }else if(entry.getKey().equalsIgnoreCase("Bryde's whales")){
                    whales5.setImageResource(R.drawable.ic_bryde);
                }else if(entry.getKey().equalsIgnoreCase("Orcas")){
                    whales5.setImageResource(R.drawable.ic_orca);
                }else if(entry.getKey().equalsIgnoreCase("Beaked whales")){
                    whales5.setImageResource(R.drawable.ic_beaked);
                }else if(entry.getKey().equalsIgnoreCase("Blue whales")){
                    whales5.setImageResource(R.drawable.ic_blue);
                }else if(entry.getKey().equalsIgnoreCase("Sperm whales")){
                    whales5.setImageResource(R.drawable.ic_sperm);
                }
            }
            // Advances to the next row for the next, lower total.
            rank++;
        }

        // The number of visible rows matches the number of species, up to five, counting from the
        // top. Row 1 is always the highest total.
        if(maphighest5.size()==1){
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        }else if(maphighest5.size()==2){
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        }else if(maphighest5.size()==3){
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        }else if(maphighest5.size()==4){
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.GONE);
        }else if(maphighest5.size()>=5){
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
        }
        // Hidden here unconditionally, whichever branch above ran.
        SightingActivity.hideLoader();
    }
    /**
     * Returns the n entries with the largest values in ascending order, smallest first. A min-heap
     * capped at n drops its smallest entry whenever it overflows. For example, with a=3, b=9, c=5
     * and n=2: a and b go in, c pushes the size to 3, a is dropped, and the result is [c=5, b=9].
     * n must be at least 1, because PriorityQueue rejects a smaller initial capacity.
     */
    private static <K, V extends Comparable<? super V>> List<Entry<K, V>> findGreatest(
            Map<K, V> map, int n)
    {
        Comparator<? super Entry<K, V>> comparator =
                new Comparator<Entry<K, V>>()
                {
                    @Override
                    public int compare(Entry<K, V> e0, Entry<K, V> e1)
                    {
                        V v0 = e0.getValue();
                        V v1 = e1.getValue();
                        // Ascending comparison, so the head of the queue is the smallest value
                        // kept, which is the one poll removes.
                        return v0.compareTo(v1);
                    }
                };
        PriorityQueue<Entry<K, V>> highest =
                new PriorityQueue<Entry<K,V>>(n, comparator);
        for (Entry<K, V> entry : map.entrySet())
        {
            highest.offer(entry);
            // Keeps the heap at no more than n entries after each offer.
            while (highest.size() > n)
            {
                highest.poll();
            }
        }

        List<Entry<K, V>> result = new ArrayList<Entry<K,V>>();
        // Polling a min-heap empties it in ascending order, which sets the order of the result.
        while (highest.size() > 0)
        {
            result.add(highest.poll());
        }
        return result;
    }
    // Returns the entries ordered by value, highest first
    public static HashMap<String, Integer> sortByValue(HashMap<String, Integer> unsortMap) {

        // Copies the entries into a list so they can be sorted; the input map itself is not
        // changed.
        List<Entry<String, Integer>> list = new LinkedList<Entry<String, Integer>>(unsortMap.entrySet());
        Collections.sort(list, new Comparator<Entry<String, Integer>>() {
            public int compare(Entry<String, Integer> o1,
                               Entry<String, Integer> o2) {
                // Comparing o2 against o1 reverses the natural order, which puts the highest value
                // first. Collections.sort is stable, so equal totals keep the HashMap's iteration
                // order, and that order is not specified.
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });
        // A LinkedHashMap keeps insertion order, which is what preserves the sorted order even
        // though the declared return type is HashMap; a plain HashMap here would scramble the
        // ranking in setdata.
        HashMap<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (Entry<String, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the transition to visible starts a request, and every such transition creates and
        // runs a new task. This fragment is passed so that the task can reach it, along with the
        // value 30.
        if(isVisibleToUser){
            new SpeciesGetDataByDateAsyncLastMonth(this,30).execute();
            // The loader is shown after the task has started; setdata and the static helpers are
            // the calls that hide it again.
            SightingActivity.showLoader();
        }
    }
}
