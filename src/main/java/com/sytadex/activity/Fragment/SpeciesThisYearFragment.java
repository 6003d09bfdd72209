/*
 * Builds a "top spotted species" panel from a list of sighting records. It sums the sighted count
 * for each species and orders species by total, highest first. It then fills up to five fixed rows
 * with the species name, its total, a bar whose width grows with the total, and an icon. Becoming
 * visible to the user shows the activity's loader and starts a background task given this fragment
 * and 365; setdata ends by hiding that loader. setdata uses the row views that setTop5Spot looks
 * up from the inflated layout, so it can only work after onCreateView has run.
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
import com.sytadex.activity.API.SpeciesGetDataByDateAsyncThisYear;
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

public class SpeciesThisYearFragment extends Fragment {

    /**
     * Root of the inflated layout; every findViewById in setTop5Spot searches this tree.
     */
    View view;
    List<DataDateModel> sightingdataDateModellist;
    /**
     * Static, so it is shared by every instance and holds the activity of whichever instance last
     * ran onCreateView; it is null until then, and the static empty-state helpers pass it on as
     * is.
     */
    public static Context context;
    /**
     * Slot n of each numbered group of five belongs to rank n of the sorted totals, so title1,
     * value1, blue1, whales1 and layout1 together make the highest-ranked row.
     */
    TextView title1, title2, title3, title4, title5;
    TextView value1, value2, value3, value4, value5;
    /**
     * Whole rows; setdata shows only as many of them as there are species, up to five.
     */
    RelativeLayout layout1, layout2, layout3, layout4, layout5;
    /**
     * Bars whose width setdata sets from the species total.
     */
    RelativeLayout blue1, blue2, blue3, blue4, blue5;
    ImageView whales1, whales2, whales3, whales4, whales5;
    TextView titleTexttop5spotted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.species_this_year, container, false);
        titleTexttop5spotted = (TextView) view.findViewById(R.id.titleTexttop5spotted);
        Typeface font = Typeface.createFromAsset(
                getActivity().getAssets(),
                "webfont.ttf");
        titleTexttop5spotted.setTypeface(font);

        // Binds all row views into the fields; setdata needs this done first or its field reads
        // are null.
        setTop5Spot();
        context = getActivity();


        return view;

    }

    /**
     * Binds the title, value, bar, icon and row-container views of all five rows to the fields and
     * applies the asset font to the text views. It searches view, so onCreateView must have
     * inflated it first; calling it again rebinds the same views.
     */
    public void setTop5Spot() {

        // This local shadows the field of the same name, but both come from the same id in the
        // same tree and so refer to the same view.
        TextView titleTexttop5spotted = (TextView) view.findViewById(R.id.titleTexttop5spotted);
        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        title3 = (TextView) view.findViewById(R.id.title3);
        title4 = (TextView) view.findViewById(R.id.title4);
        title5 = (TextView) view.findViewById(R.id.title5);
        Typeface font = Typeface.createFromAsset(
                getActivity().getAssets(),
                "webfont.ttf");
        titleTexttop5spotted.setTypeface(font);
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


        value1 = (TextView) view.findViewById(R.id.value1);
        value2 = (TextView) view.findViewById(R.id.value2);
        value3 = (TextView) view.findViewById(R.id.value3);
        value4 = (TextView) view.findViewById(R.id.value4);
        value5 = (TextView) view.findViewById(R.id.value5);

        value1.setTypeface(font);
        value2.setTypeface(font);
        value3.setTypeface(font);
        value4.setTypeface(font);
        value5.setTypeface(font);


    }

    /**
     * Tallies the given records and shows the ranking. A species that appears in several records
     * gets the sum of their counts, and only the first five species after sorting fill rows; any
     * beyond five are dropped. An empty list gives the title "Top 0 Spotted Species", fills no row
     * and leaves row visibility unchanged.
     */
    public void setdata(List<DataDateModel> sightingdataDateModellist) {

        this.sightingdataDateModellist = sightingdataDateModellist;
        HashMap<String, Integer> countby_category = new HashMap<String, Integer>();

        for (DataDateModel dataModel : sightingdataDateModellist) {
            // Example: records (Orcas, 3), (Blue whales, 2), (Orcas, 4) give Orcas 7 and Blue
            // whales 2.
            if (countby_category.containsKey(dataModel.getspecies())) {
                int noOfWhalesSighted = countby_category.get(dataModel.getspecies());
                noOfWhalesSighted = noOfWhalesSighted + dataModel.getnoOfWhalesSighted();
                countby_category.put(dataModel.getspecies(), noOfWhalesSighted);
            } else {
                countby_category.put(dataModel.getspecies(), dataModel.getnoOfWhalesSighted());
            }
        }

        // Copies every tally into a second map by turning each value into text and parsing it
        // back. That yields the same integer, so the copy holds the same counts.
        Iterator it = countby_category.entrySet().iterator();
        HashMap<String, Integer> countby_categoryStr = new HashMap<String, Integer>();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String val = pair.getValue() + "";
            int valInt = Integer.parseInt(val);
            countby_categoryStr.put((String) pair.getKey(), valInt);

        }

        // The result is a LinkedHashMap in descending order of total, so the loop below meets the
        // largest total first.
        countby_categoryStr = sortByValue(countby_categoryStr);

        // More than five species still reads "Top 5" to match the five rows; five or fewer names
        // the actual count, e.g. three species give "Top 3 Spotted Species".
        if (countby_categoryStr.size() > 5) {
            titleTexttop5spotted.setText("Top 5 Spotted Species");
        } else {
            titleTexttop5spotted.setText("Top " + countby_categoryStr.size() + " Spotted Species");
        }

        // Rank of the current entry; ranks 0 to 4 fill rows 1 to 5. Later entries match no branch
        // and are skipped, though the loop still walks the whole map.
        int counter = 0;
        for (Map.Entry<String, Integer> entry : countby_categoryStr.entrySet()) {
            // Logs every entry, including those ranked past five, to standard output.
            System.out.println("Key = " + entry.getKey() + ", Value = "
                    + entry.getValue());
            if (counter == 0) {
                value1.setText(entry.getValue() + "");
                title1.setText(entry.getKey() + "");

                RelativeLayout loc = blue1;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loc.getLayoutParams();
                // Bar width in pixels is the total times five; for example, a total of 12 gives 60
                // pixels. The width is not capped here.
                params.width = entry.getValue() * 5;
                loc.setLayoutParams(params);

                // Names are matched ignoring case; a name that matches none of these leaves the
                // icon the ImageView already showed.
                if (entry.getKey().equalsIgnoreCase("False killer whales")) {
                    whales1.setImageResource(R.drawable.ic_false_killer);

                } else if (entry.getKey().equalsIgnoreCase("Humpback whales")) {
                    whales1.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Minke whales")) {
                    whales1.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Southern right whales")) {
                    whales1.setImageResource(R.drawable.ic_southern_right);

                } else if (entry.getKey().equalsIgnoreCase("Bryde's whales")) {
                    whales1.setImageResource(R.drawable.ic_bryde);

                } else if (entry.getKey().equalsIgnoreCase("Orcas")) {
                    whales1.setImageResource(R.drawable.ic_orca);

                } else if (entry.getKey().equalsIgnoreCase("Beaked whales")) {
                    whales1.setImageResource(R.drawable.ic_beaked);

                } else if (entry.getKey().equalsIgnoreCase("Blue whales")) {
                    whales1.setImageResource(R.drawable.ic_blue);

                } else if (entry.getKey().equalsIgnoreCase("Sperm whales")) {
                    whales1.setImageResource(R.drawable.ic_sperm);
                }

            } else if (counter == 1) {
                // Same steps as the first row, for the second-ranked species.
                value2.setText(entry.getValue() + "");
                title2.setText(entry.getKey() + "");

                RelativeLayout loc = blue2;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loc.getLayoutParams();
                params.width = entry.getValue() * 5;
                loc.setLayoutParams(params);

                if (entry.getKey().equalsIgnoreCase("False killer whales")) {
                    whales2.setImageResource(R.drawable.ic_false_killer);

                } else if (entry.getKey().equalsIgnoreCase("Humpback whales")) {
                    whales2.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Minke whales")) {
                    whales2.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Southern right whales")) {
                    whales2.setImageResource(R.drawable.ic_southern_right);

                } else if (entry.getKey().equalsIgnoreCase("Bryde's whales")) {
                    whales2.setImageResource(R.drawable.ic_bryde);

                } else if (entry.getKey().equalsIgnoreCase("Orcas")) {
                    whales2.setImageResource(R.drawable.ic_orca);

                } else if (entry.getKey().equalsIgnoreCase("Beaked whales")) {
                    whales2.setImageResource(R.drawable.ic_beaked);

                } else if (entry.getKey().equalsIgnoreCase("Blue whales")) {
                    whales2.setImageResource(R.drawable.ic_blue);

                } else if (entry.getKey().equalsIgnoreCase("Sperm whales")) {
                    whales2.setImageResource(R.drawable.ic_sperm);
                }

            } else if (counter == 2) {
                // Same steps for the third-ranked species.
                value3.setText(entry.getValue() + "");
                title3.setText(entry.getKey() + "");

                RelativeLayout loc = blue3;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loc.getLayoutParams();
                params.width = entry.getValue() * 5;
                loc.setLayoutParams(params);

                if (entry.getKey().equalsIgnoreCase("False killer whales")) {
                    whales3.setImageResource(R.drawable.ic_false_killer);

                } else if (entry.getKey().equalsIgnoreCase("Humpback whales")) {
                    whales3.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Minke whales")) {
                    whales3.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Southern right whales")) {
                    whales3.setImageResource(R.drawable.ic_southern_right);

                } else if (entry.getKey().equalsIgnoreCase("Bryde's whales")) {
                    whales3.setImageResource(R.drawable.ic_bryde);

                } else if (entry.getKey().equalsIgnoreCase("Orcas")) {
                    whales3.setImageResource(R.drawable.ic_orca);

                } else if (entry.getKey().equalsIgnoreCase("Beaked whales")) {
                    whales3.setImageResource(R.drawable.ic_beaked);

                } else if (entry.getKey().equalsIgnoreCase("Blue whales")) {
                    whales3.setImageResource(R.drawable.ic_blue);

                } else if (entry.getKey().equalsIgnoreCase("Sperm whales")) {
                    whales3.setImageResource(R.drawable.ic_sperm);
                }

            } else if (counter == 3) {
                // Same steps for the fourth-ranked species.
                value4.setText(entry.getValue() + "");
                title4.setText(entry.getKey() + "");

                RelativeLayout loc = blue4;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loc.getLayoutParams();
                params.width = entry.getValue() * 5;
                loc.setLayoutParams(params);

                if (entry.getKey().equalsIgnoreCase("False killer whales")) {
                    whales4.setImageResource(R.drawable.ic_false_killer);

                } else if (entry.getKey().equalsIgnoreCase("Humpback whales")) {
                    whales4.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Minke whales")) {
                    whales4.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Southern right whales")) {
                    whales4.setImageResource(R.drawable.ic_southern_right);

                } else if (entry.getKey().equalsIgnoreCase("Bryde's whales")) {
                    whales4.setImageResource(R.drawable.ic_bryde);

                } else if (entry.getKey().equalsIgnoreCase("Orcas")) {
                    whales4.setImageResource(R.drawable.ic_orca);

                } else if (entry.getKey().equalsIgnoreCase("Beaked whales")) {
                    whales4.setImageResource(R.drawable.ic_beaked);

                } else if (entry.getKey().equalsIgnoreCase("Blue whales")) {
                    whales4.setImageResource(R.drawable.ic_blue);

                } else if (entry.getKey().equalsIgnoreCase("Sperm whales")) {
                    whales4.setImageResource(R.drawable.ic_sperm);
                }

            } else if (counter == 4) {
                // Same steps for the fifth-ranked species.
                value5.setText(entry.getValue() + "");
                title5.setText(entry.getKey() + "");

                RelativeLayout loc = blue5;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loc.getLayoutParams();
                params.width = entry.getValue() * 5;
                loc.setLayoutParams(params);

                if (entry.getKey().equalsIgnoreCase("False killer whales")) {
                    whales5.setImageResource(R.drawable.ic_false_killer);

                } else if (entry.getKey().equalsIgnoreCase("Humpback whales")) {
                    whales5.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Minke whales")) {
                    whales5.setImageResource(R.drawable.ic_humpback);

                } else if (entry.getKey().equalsIgnoreCase("Southern right whales")) {
                    whales5.setImageResource(R.drawable.ic_southern_right);

                } else if (entry.getKey().equalsIgnoreCase("Bryde's whales")) {
                    whales5.setImageResource(R.drawable.ic_bryde);

                } else if (entry.getKey().equalsIgnoreCase("Orcas")) {
                    whales5.setImageResource(R.drawable.ic_orca);

                } else if (entry.getKey().equalsIgnoreCase("Beaked whales")) {
                    whales5.setImageResource(R.drawable.ic_beaked);

                } else if (entry.getKey().equalsIgnoreCase("Blue whales")) {
                    whales5.setImageResource(R.drawable.ic_blue);

                } else if (entry.getKey().equalsIgnoreCase("Sperm whales")) {
                    whales5.setImageResource(R.drawable.ic_sperm);
                }

            }

            counter++;
        }

        // Shows exactly as many rows as there are species for sizes 1 to 5, and all five rows for
        // more. For 0, row visibility is left as it was.
        if (countby_categoryStr.size() == 1) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        } else if (countby_categoryStr.size() == 2) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        } else if (countby_categoryStr.size() == 3) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        } else if (countby_categoryStr.size() == 4) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.GONE);
        } else if (countby_categoryStr.size() >= 5) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
        }

        // Hides the loader that setUserVisibleHint showed, once the rows are filled.
        SightingActivity.hideLoader();

    }

    /**
     * Returns the n entries with the largest values by keeping a min-heap capped at n. Each entry
     * is offered, and whenever the heap holds more than n, its smallest entry is polled out. The
     * list is then built by polling, so it runs from smallest to largest of the kept values:
     * values 3, 9, 1, 7 with n = 2 keep 9 and 7 and return [7, 9]. n must be at least 1, since
     * PriorityQueue rejects an initial capacity below 1.
     */
    private static <K, V extends Comparable<? super V>> List<Entry<K, V>>
    findGreatest(Map<K, V> map, int n) {
        Comparator<? super Entry<K, V>> comparator =
                new Comparator<Entry<K, V>>() {
                    @Override
                    public int compare(Entry<K, V> e0, Entry<K, V> e1) {
                        V v0 = e0.getValue();
                        V v1 = e1.getValue();
                        return v0.compareTo(v1);
                    }
                };
        PriorityQueue<Entry<K, V>> highest =
                new PriorityQueue<Entry<K, V>>(n, comparator);
        for (Entry<K, V> entry : map.entrySet()) {
            highest.offer(entry);
            while (highest.size() > n) {
                highest.poll();
            }
        }

        List<Entry<K, V>> result = new ArrayList<Map.Entry<K, V>>();
        while (highest.size() > 0) {
            result.add(highest.poll());
        }
        return result;
    }


    /**
     * Shows the activity's empty state and hides the loader; being static, it relies on the shared
     * context.
     */
    public static void setemptyVisible() {
        SightingActivity.setemptyVisible(context);
        SightingActivity.hideLoader();
    }

    /**
     * Hides the empty state and the loader through the same shared context.
     */
    public static void setemptyGone() {
        SightingActivity.setemptyGone(context);
        SightingActivity.hideLoader();
    }


    /**
     * Sorts a list of the entries by value, largest first, and copies them into a LinkedHashMap so
     * that iteration keeps that order. The declared return type is HashMap, so callers must not
     * copy the result into a plain HashMap, which would lose the order. Collections.sort is
     * stable, so equal totals keep the order the input HashMap gave them, and that order is not
     * defined. Example: {Orcas=7, Blue whales=2, Sperm whales=9} becomes Sperm whales, Orcas, Blue
     * whales.
     */
    public static HashMap<String, Integer> sortByValue(HashMap<String, Integer> map) {
        List<Entry<String, Integer>> list = new LinkedList<Entry<String, Integer>>(map.entrySet());
        Collections.sort(list, new Comparator<Entry<String, Integer>>() {
            @Override
            public int compare(Entry<String, Integer> o1, Entry<String, Integer> o2) {
                // Comparing o2 to o1 reverses the natural order, giving descending totals; a null
                // value would throw here.
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        HashMap<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (Entry<String, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }


    /**
     * Each time the fragment is reported visible, the loader is shown and a new task is started
     * with this fragment and 365. Becoming hidden starts nothing, and every return to visibility
     * starts another fetch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            SightingActivity.showLoader();
            SpeciesGetDataByDateAsyncThisYear speciesGetDataByDateAsyncThisYear = new SpeciesGetDataByDateAsyncThisYear(SpeciesThisYearFragment.this, 365);
            speciesGetDataByDateAsyncThisYear.execute();
        }
    }


}
