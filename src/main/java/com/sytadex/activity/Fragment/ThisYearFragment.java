/*
 * Ranks parks by how many sighting records name them and shows up to five rows, each with a park
 * name and a count whose digits go into separate slots that flip in with an animation.
 * onCreateView inflates the layout and caches the title, the row containers and the digit-slot
 * containers in fields. setUserVisibleHint shows a loader and starts a load each time the page
 * becomes visible. setdata counts records per park, ranks them and rewrites the title, then shows
 * every row and slot again. It then calls one setter per filled row, hides the unused rows and
 * finally hides the loader.
 */
package com.sytadex.activity.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytadex.R;
import com.sytadex.activity.API.SightingGetDataByDateAsyncThisYear;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.SightingActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Every view field is set only in onCreateView, so setdata and the five setters must run after it.
 * Otherwise their findViewById and setVisibility calls hit null fields.
 */
public class ThisYearFragment extends Fragment {
    /**
     * Root of the inflated layout. setdata passes it to each setter, which look up their row's
     * text views beneath it by id rather than caching them.
     */
    View view;
    /**
     * setdata rewrites this title with the number of rows shown, capped at five.
     */
    TextView titleTexttop5;

    /**
     * Holds the last list given to setdata; the shown code only assigns it and never reads it
     * back.
     */
    List<DataDateModel> sightingdataDateModellist;
    /**
     * One container per ranked row. setdata makes all five visible, then hides those beyond the
     * number of parks found.
     */
    RelativeLayout Top1, Top2, Top3, Top4, Top5;
    /**
     * These digit-slot containers are cached here so the setXValue methods can hide unused slots.
     * setdata shows every slot again before it fills the rows.
     */
    RelativeLayout thousandLayout1, hundredLayout1, tenLayout1, oneLayout1;
    RelativeLayout thousandLayout2, hundredLayout2, tenLayout2, oneLayout2;
    RelativeLayout thousandLayout3, hundredLayout3, tenLayout3, oneLayout3;
    RelativeLayout thousandLayout4, hundredLayout4, tenLayout4, oneLayout4;
    RelativeLayout thousandLayout5, hundredLayout5, tenLayout5, oneLayout5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        view = inflater.inflate(R.layout.this_year, container, false);


        // The font is loaded from assets here for the title, and again in each setter every time
        // it runs.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");
        titleTexttop5=(TextView) view.findViewById(R.id.titleTexttop5);
        titleTexttop5.setTypeface(typeFace);

        // Digit slots are cached by row: the trailing number matches the Top row and the setter
        // that hides them.
        thousandLayout1=(RelativeLayout) view.findViewById(R.id.thousandLayout1);
        hundredLayout1=(RelativeLayout) view.findViewById(R.id.hundredLayout1);
        tenLayout1=(RelativeLayout) view.findViewById(R.id.tenLayout1);
        oneLayout1=(RelativeLayout) view.findViewById(R.id.oneLayout1);

        thousandLayout2=(RelativeLayout) view.findViewById(R.id.thousandLayout2);
        hundredLayout2=(RelativeLayout) view.findViewById(R.id.hundredLayout2);
        tenLayout2=(RelativeLayout) view.findViewById(R.id.tenLayout2);
        oneLayout2=(RelativeLayout) view.findViewById(R.id.oneLayout2);

        thousandLayout3=(RelativeLayout) view.findViewById(R.id.thousandLayout3);
        hundredLayout3=(RelativeLayout) view.findViewById(R.id.hundredLayout3);
        tenLayout3=(RelativeLayout) view.findViewById(R.id.tenLayout3);
        oneLayout3=(RelativeLayout) view.findViewById(R.id.oneLayout3);


        thousandLayout4=(RelativeLayout) view.findViewById(R.id.thousandLayout4);
        hundredLayout4=(RelativeLayout) view.findViewById(R.id.hundredLayout4);
        tenLayout4=(RelativeLayout) view.findViewById(R.id.tenLayout4);
        oneLayout4=(RelativeLayout) view.findViewById(R.id.oneLayout4);

        thousandLayout5=(RelativeLayout) view.findViewById(R.id.thousandLayout5);
        hundredLayout5=(RelativeLayout) view.findViewById(R.id.hundredLayout5);
        tenLayout5=(RelativeLayout) view.findViewById(R.id.tenLayout5);
        oneLayout5=(RelativeLayout) view.findViewById(R.id.oneLayout5);

        // Row containers are cached so setdata can toggle whole rows without looking them up
        // again.
        Top1 = (RelativeLayout) view.findViewById(R.id.Top1);
        Top2 = (RelativeLayout) view.findViewById(R.id.Top2);
        Top3 = (RelativeLayout) view.findViewById(R.id.Top3);
        Top4 = (RelativeLayout) view.findViewById(R.id.Top4);
        Top5 = (RelativeLayout) view.findViewById(R.id.Top5);


        return view;
    }
    /**
     * Fills row 1 with a park name and a count given as a decimal string. The string is split into
     * single characters and matched to the right-most slots: ones, tens, hundreds, then thousands.
     * Slots to the left of the digits are hidden, so a count of 42 shows only the tens and ones
     * slots. Each digit that gets text also gets the flip animation.
     */
    public void setFirstValue(View view, String valueNumber, String location){
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");
        TextView textViewnumber1 = (TextView)view.findViewById(R.id.number);
        TextView textViewthousand1 = (TextView)view.findViewById(R.id.thousand1);
        TextView textViewhundred1 = (TextView)view.findViewById(R.id.hundred1);
        TextView textViewtens1 = (TextView)view.findViewById(R.id.tens1);
        TextView textViewone1 = (TextView)view.findViewById(R.id.one1);
        textViewnumber1.setTypeface(typeFace);
        textViewthousand1.setTypeface(typeFace);
        textViewhundred1.setTypeface(typeFace);
        textViewtens1.setTypeface(typeFace);
        textViewone1.setTypeface(typeFace);
        // The park name goes into the row as is; no length or null check is made here.
        TextView text1 = (TextView)view.findViewById(R.id.text1);
        text1.setText(location);

        // split("") yields one element per character. Some runtimes also put an empty string
        // first, so "42" may give ["4","2"] or ["","4","2"]. The branches below handle both forms.
        String arr[] = valueNumber.split("");
        // Length 5 is read as an empty first element plus four characters, so slots take arr[1] to
        // arr[4]. A string of five digits without that empty element also lands here, and its
        // first digit is skipped.
        if(arr.length==5) {
            textViewthousand1.setText(arr[1]);
            textViewhundred1.setText(arr[2]);
            textViewtens1.setText(arr[3]);
            textViewone1.setText(arr[4]);
            FooterAnimation(textViewthousand1);
            FooterAnimation(textViewhundred1);
            FooterAnimation(textViewtens1);
            FooterAnimation(textViewone1);

            // Any slot that received an empty element is hidden. With a leading empty string, that
            // is the left-most filled slot.
            if(arr[1].equalsIgnoreCase("")){
                thousandLayout1.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                hundredLayout1.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                tenLayout1.setVisibility(View.GONE);
            }
            if(arr[4].equalsIgnoreCase("")){
                oneLayout1.setVisibility(View.GONE);
            }
        }else if(arr.length==4) {
            // Four elements map one-to-one onto the four slots. With a leading empty string this
            // is a three-digit count: the thousands slot gets "" and is hidden by the first check.
            textViewthousand1.setText(arr[0]);
            textViewhundred1.setText(arr[1]);
            textViewtens1.setText(arr[2]);
            textViewone1.setText(arr[3]);
            FooterAnimation(textViewthousand1);
            FooterAnimation(textViewhundred1);
            FooterAnimation(textViewtens1);
            FooterAnimation(textViewone1);
            if(arr[0].equalsIgnoreCase("")){
                thousandLayout1.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                hundredLayout1.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                tenLayout1.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                oneLayout1.setVisibility(View.GONE);
            }
        }else if(arr.length==3) {
            // Three elements fill hundreds, tens and ones. For example, "123" gives hundreds 1,
            // tens 2, ones 3.
            textViewhundred1.setText(arr[0]);
            textViewtens1.setText(arr[1]);
            textViewone1.setText(arr[2]);
            FooterAnimation(textViewhundred1);
            FooterAnimation(textViewtens1);
            FooterAnimation(textViewone1);
            // The thousands slot gets no text in this branch, so it is hidden outright. Otherwise
            // it would keep text from an earlier fill.
            thousandLayout1.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                hundredLayout1.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                tenLayout1.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                oneLayout1.setVisibility(View.GONE);
            }
        }else if(arr.length==2) {
            // Two elements: "42" puts 4 in tens and 2 in ones, and hides thousands and hundreds.
            // With a leading empty string, ["","9"] leaves tens empty, so the check below hides it
            // too.
            textViewtens1.setText(arr[0]);
            textViewone1.setText(arr[1]);
            FooterAnimation(textViewtens1);
            FooterAnimation(textViewone1);
            thousandLayout1.setVisibility(View.GONE);
            hundredLayout1.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                tenLayout1.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                oneLayout1.setVisibility(View.GONE);
            }
        }else if(arr.length==1) {
            // One element fills only the ones slot and hides the other three. If valueNumber is
            // "", split returns [""] and the check below hides this slot as well.
            textViewone1.setText(arr[0]);
            FooterAnimation(textViewone1);
            thousandLayout1.setVisibility(View.GONE);
            hundredLayout1.setVisibility(View.GONE);
            tenLayout1.setVisibility(View.GONE);
            // This is true only when valueNumber is empty.
            if(arr[0].equalsIgnoreCase("")){
                oneLayout1.setVisibility(View.GONE);
            }
        }
    }

    //Animation Footer Method
    public void FooterAnimation(TextView textView){
        // A new Animation instance is loaded on each call and started on the given text view. A
        // view that is already animating is switched to this new animation.
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_top_bottom);
        textView.startAnimation(myAnim);
    }
    /**
     * Same digit layout as setFirstValue, for row 2. It uses the ids suffixed 2 and the *Layout2
     * containers, and takes the location into text2. The branch rules and worked examples of
     * setFirstValue apply unchanged.
     */
    public void setSecondValue(View view, String valueNumber, String location){
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");
        TextView textViewthousand2 = (TextView)view.findViewById(R.id.thousand2);
        TextView textViewhundred2 = (TextView)view.findViewById(R.id.hundred2);
        TextView textViewtens2 = (TextView)view.findViewById(R.id.tens2);
        TextView textViewone2 = (TextView)view.findViewById(R.id.one2);
        // The number2 view only gets the font; its text comes from the layout and is not changed
        // here.
        TextView textViewnumber2 = (TextView)view.findViewById(R.id.number2);
        textViewnumber2.setTypeface(typeFace);
        textViewthousand2.setTypeface(typeFace);
        textViewhundred2.setTypeface(typeFace);
        textViewtens2.setTypeface(typeFace);
        textViewone2.setTypeface(typeFace);

        TextView text2 = (TextView)view.findViewById(R.id.text2);
        text2.setText(location);
        // This split can also give either form, with or without a leading empty string, and the
        // branches below treat them the same way as in row 1.
        String arr[] = valueNumber.split("");
        // Five elements again mean slots take arr[1] to arr[4], skipping the first element.
        if(arr.length==5) {
            textViewthousand2.setText(arr[1]);
            textViewhundred2.setText(arr[2]);
            textViewtens2.setText(arr[3]);
            textViewone2.setText(arr[4]);
            FooterAnimation(textViewthousand2);
            FooterAnimation(textViewhundred2);
            FooterAnimation(textViewtens2);
            FooterAnimation(textViewone2);
            if(arr[1].equalsIgnoreCase("")){
                thousandLayout2.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                hundredLayout2.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                tenLayout2.setVisibility(View.GONE);
            }
            if(arr[4].equalsIgnoreCase("")){
                oneLayout2.setVisibility(View.GONE);
            }
        }else if(arr.length==4) {
            // Four elements fill the slots in order, and an empty first element hides the
            // thousands slot.
            textViewthousand2.setText(arr[0]);
            textViewhundred2.setText(arr[1]);
            textViewtens2.setText(arr[2]);
            textViewone2.setText(arr[3]);
            FooterAnimation(textViewthousand2);
            FooterAnimation(textViewhundred2);
            FooterAnimation(textViewtens2);
            FooterAnimation(textViewone2);
            if(arr[0].equalsIgnoreCase("")){
                thousandLayout2.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                hundredLayout2.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                tenLayout2.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                oneLayout2.setVisibility(View.GONE);
            }
        }else if(arr.length==3) {
            textViewhundred2.setText(arr[0]);
            textViewtens2.setText(arr[1]);
            textViewone2.setText(arr[2]);
            FooterAnimation(textViewhundred2);
            FooterAnimation(textViewtens2);
            FooterAnimation(textViewone2);
            // Hiding the unused thousands slot here relies on setdata having made it visible
            // before this call, so rows never keep an old hide state.
            thousandLayout2.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                hundredLayout2.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                tenLayout2.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                oneLayout2.setVisibility(View.GONE);
            }
        }else if(arr.length==2) {
            // Two elements go to tens and ones, and both higher slots are hidden.
            textViewtens2.setText(arr[0]);
            textViewone2.setText(arr[1]);
            FooterAnimation(textViewtens2);
            FooterAnimation(textViewone2);
            thousandLayout2.setVisibility(View.GONE);
            hundredLayout2.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                tenLayout2.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                oneLayout2.setVisibility(View.GONE);
            }
        }else if(arr.length==1) {
            // A single character shows in the ones slot only.
            textViewone2.setText(arr[0]);
            FooterAnimation(textViewone2);
            thousandLayout2.setVisibility(View.GONE);
            hundredLayout2.setVisibility(View.GONE);
            tenLayout2.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                oneLayout2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row 3 copy of the same digit-slot logic, using ids suffixed 3, the *Layout3 containers and
     * text3 for the park name.
     */
    public void setThirdValue(View view, String valueNumber, String location){
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");
        TextView textViewthousand3 = (TextView)view.findViewById(R.id.thousand3);
        TextView textViewhundred3 = (TextView)view.findViewById(R.id.hundred3);
        TextView textViewtens3 = (TextView)view.findViewById(R.id.tens3);
        TextView textViewone3 = (TextView)view.findViewById(R.id.one3);
        // Row 3's number view only gets the font and keeps the layout's text.
        TextView numberViewthree = (TextView)view.findViewById(R.id.number3);
        numberViewthree.setTypeface(typeFace);
        textViewthousand3.setTypeface(typeFace);
        textViewhundred3.setTypeface(typeFace);
        textViewtens3.setTypeface(typeFace);
        textViewone3.setTypeface(typeFace);

        TextView text3 = (TextView)view.findViewById(R.id.text3);
        text3.setText(location);
        // The split results map to slots exactly as in setFirstValue.
        String arr[] = valueNumber.split("");
        if(arr.length==5) {
            textViewthousand3.setText(arr[1]);
            textViewhundred3.setText(arr[2]);
            textViewtens3.setText(arr[3]);
            textViewone3.setText(arr[4]);
            FooterAnimation(textViewthousand3);
            FooterAnimation(textViewhundred3);
            FooterAnimation(textViewtens3);
            FooterAnimation(textViewone3);
            if(arr[1].equalsIgnoreCase("")){
                thousandLayout3.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                hundredLayout3.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                tenLayout3.setVisibility(View.GONE);
            }
            if(arr[4].equalsIgnoreCase("")){
                oneLayout3.setVisibility(View.GONE);
            }
        }else if(arr.length==4) {
            textViewthousand3.setText(arr[0]);
            textViewhundred3.setText(arr[1]);
            textViewtens3.setText(arr[2]);
            textViewone3.setText(arr[3]);
            FooterAnimation(textViewthousand3);
            FooterAnimation(textViewhundred3);
            FooterAnimation(textViewtens3);
            FooterAnimation(textViewone3);
            if(arr[0].equalsIgnoreCase("")){
                thousandLayout3.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                hundredLayout3.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                tenLayout3.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                oneLayout3.setVisibility(View.GONE);
            }
        }else if(arr.length==3) {
            // For example, "105" fills hundreds 1, tens 0, ones 5. The zero is kept, because only
            // empty elements hide a slot.
            textViewhundred3.setText(arr[0]);
            textViewtens3.setText(arr[1]);
            textViewone3.setText(arr[2]);
            FooterAnimation(textViewhundred3);
            FooterAnimation(textViewtens3);
            FooterAnimation(textViewone3);
            thousandLayout3.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                hundredLayout3.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                tenLayout3.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                oneLayout3.setVisibility(View.GONE);
            }
        }else if(arr.length==2) {
            textViewtens3.setText(arr[0]);
            textViewone3.setText(arr[1]);
            FooterAnimation(textViewtens3);
            FooterAnimation(textViewone3);
            thousandLayout3.setVisibility(View.GONE);
            hundredLayout3.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                tenLayout3.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                oneLayout3.setVisibility(View.GONE);
            }
        }else if(arr.length==1) {
            textViewone3.setText(arr[0]);
            FooterAnimation(textViewone3);
            thousandLayout3.setVisibility(View.GONE);
            hundredLayout3.setVisibility(View.GONE);
            tenLayout3.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                oneLayout3.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Row 4 copy of the digit-slot logic, using ids suffixed 4, the *Layout4 containers and text4.
     */
    public void setFourthValue(View view, String valueNumber, String location){
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");
        TextView textViewnumber4 = (TextView)view.findViewById(R.id.number4);
        TextView textViewthousand4 = (TextView)view.findViewById(R.id.thousand4);
        TextView textViewhundred4 = (TextView)view.findViewById(R.id.hundred4);
        TextView textViewtens4 = (TextView)view.findViewById(R.id.tens4);
        TextView textViewone4 = (TextView)view.findViewById(R.id.one4);
        textViewnumber4.setTypeface(typeFace);
        textViewthousand4.setTypeface(typeFace);
        textViewhundred4.setTypeface(typeFace);
        textViewtens4.setTypeface(typeFace);
        textViewone4.setTypeface(typeFace);
        // Here the split runs before the location is set; neither step depends on the other, so
        // the order has no effect.
        String arr[] = valueNumber.split("");
        TextView text4 = (TextView)view.findViewById(R.id.text4);
        text4.setText(location);
        if(arr.length==5) {
            textViewthousand4.setText(arr[1]);
            textViewhundred4.setText(arr[2]);
            textViewtens4.setText(arr[3]);
            textViewone4.setText(arr[4]);
            FooterAnimation(textViewthousand4);
            FooterAnimation(textViewhundred4);
            FooterAnimation(textViewtens4);
            FooterAnimation(textViewone4);
            if(arr[1].equalsIgnoreCase("")){
                thousandLayout4.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                hundredLayout4.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                tenLayout4.setVisibility(View.GONE);
            }
            if(arr[4].equalsIgnoreCase("")){
                oneLayout4.setVisibility(View.GONE);
            }
        }else if(arr.length==4) {
            // Four elements fill every slot of row 4. An empty first element hides its thousands
            // slot.
            textViewthousand4.setText(arr[0]);
            textViewhundred4.setText(arr[1]);
            textViewtens4.setText(arr[2]);
            textViewone4.setText(arr[3]);
            FooterAnimation(textViewthousand4);
            FooterAnimation(textViewhundred4);
            FooterAnimation(textViewtens4);
            FooterAnimation(textViewone4);

            if(arr[0].equalsIgnoreCase("")){
                thousandLayout4.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                hundredLayout4.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                tenLayout4.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                oneLayout4.setVisibility(View.GONE);
            }

        }else if(arr.length==3) {
            textViewhundred4.setText(arr[0]);
            textViewtens4.setText(arr[1]);
            textViewone4.setText(arr[2]);
            FooterAnimation(textViewhundred4);
            FooterAnimation(textViewtens4);
            FooterAnimation(textViewone4);
            thousandLayout4.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                hundredLayout4.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                tenLayout4.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                oneLayout4.setVisibility(View.GONE);
            }
        }else if(arr.length==2) {
            textViewtens4.setText(arr[0]);
            textViewone4.setText(arr[1]);
            FooterAnimation(textViewtens4);
            FooterAnimation(textViewone4);
            // A two-digit count in row 4 hides the thousands and hundreds slots.
            thousandLayout4.setVisibility(View.GONE);
            hundredLayout4.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                tenLayout4.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                oneLayout4.setVisibility(View.GONE);
            }
        }else if(arr.length==1) {
            textViewone4.setText(arr[0]);
            FooterAnimation(textViewone4);
            thousandLayout4.setVisibility(View.GONE);
            hundredLayout4.setVisibility(View.GONE);
            tenLayout4.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                oneLayout4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row 5 copy of the digit-slot logic, using ids suffixed 5, the *Layout5 containers and text5.
     * It is called only when at least five parks qualify.
     */
    public void setFifthValue(View view, String valueNumber, String location){
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");
        TextView textViewnumber5 = (TextView)view.findViewById(R.id.number5);
        TextView textViewthousand5 = (TextView)view.findViewById(R.id.thousand5);
        TextView textViewhundred5 = (TextView)view.findViewById(R.id.hundred5);
        TextView textViewtens5 = (TextView)view.findViewById(R.id.tens5);
        TextView textViewone5 = (TextView)view.findViewById(R.id.one5);
        textViewnumber5.setTypeface(typeFace);
        textViewthousand5.setTypeface(typeFace);
        textViewhundred5.setTypeface(typeFace);
        textViewtens5.setTypeface(typeFace);
        textViewone5.setTypeface(typeFace);
        // Lengths above five match no branch. The row then keeps its previous digits, only the
        // location text changes, and no animation runs.
        String arr[] = valueNumber.split("");
        TextView text5 = (TextView)view.findViewById(R.id.text5);
        text5.setText(location);
        if(arr.length==5) {
            textViewthousand5.setText(arr[1]);
            textViewhundred5.setText(arr[2]);
            textViewtens5.setText(arr[3]);
            textViewone5.setText(arr[4]);
            FooterAnimation(textViewthousand5);
            FooterAnimation(textViewhundred5);
            FooterAnimation(textViewtens5);
            FooterAnimation(textViewone5);
            if(arr[1].equalsIgnoreCase("")){
                thousandLayout5.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                hundredLayout5.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                tenLayout5.setVisibility(View.GONE);
            }
            if(arr[4].equalsIgnoreCase("")){
                oneLayout5.setVisibility(View.GONE);
            }
        }else if(arr.length==4) {
            // Four elements fill all four row-5 slots in order.
            textViewthousand5.setText(arr[0]);
            textViewhundred5.setText(arr[1]);
            textViewtens5.setText(arr[2]);
            textViewone5.setText(arr[3]);
            FooterAnimation(textViewthousand5);
            FooterAnimation(textViewhundred5);
            FooterAnimation(textViewtens5);
            FooterAnimation(textViewone5);
            if(arr[0].equalsIgnoreCase("")){
                thousandLayout5.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                hundredLayout5.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                tenLayout5.setVisibility(View.GONE);
            }
            if(arr[3].equalsIgnoreCase("")){
                oneLayout5.setVisibility(View.GONE);
            }
        }else if(arr.length==3) {
            textViewhundred5.setText(arr[0]);
            textViewtens5.setText(arr[1]);
            textViewone5.setText(arr[2]);
            FooterAnimation(textViewhundred5);
            FooterAnimation(textViewtens5);
            FooterAnimation(textViewone5);
            thousandLayout5.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                hundredLayout5.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                tenLayout5.setVisibility(View.GONE);
            }
            if(arr[2].equalsIgnoreCase("")){
                oneLayout5.setVisibility(View.GONE);
            }
        }else if(arr.length==2) {
            textViewtens5.setText(arr[0]);
            textViewone5.setText(arr[1]);
            FooterAnimation(textViewtens5);
            FooterAnimation(textViewone5);
            thousandLayout5.setVisibility(View.GONE);
            hundredLayout5.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                tenLayout5.setVisibility(View.GONE);
            }
            if(arr[1].equalsIgnoreCase("")){
                oneLayout5.setVisibility(View.GONE);
            }
        }else if(arr.length==1) {
            // A one-character count hides the three higher slots of row 5.
            textViewone5.setText(arr[0]);
            FooterAnimation(textViewone5);
            thousandLayout5.setVisibility(View.GONE);
            hundredLayout5.setVisibility(View.GONE);
            tenLayout5.setVisibility(View.GONE);
            if(arr[0].equalsIgnoreCase("")){
                oneLayout5.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds and shows the ranking from a list of sighting records, and must run after
     * onCreateView because it reads the cached views. It counts records per location.nationalPark,
     * sorts by count and then by name, and drops unnamed parks. It then fills at most five rows in
     * rank order. Records with a null location are not counted. An empty list leaves all rows
     * hidden and sets the title to show zero.
     */
    public void setdata(List<DataDateModel> sightingdataDateModellist1){
        // Only the reference is kept; the method reads from the parameter, not from this field.
        sightingdataDateModellist = sightingdataDateModellist1;
        // Park name maps to count. HashMap accepts a null key, so records whose nationalPark is
        // null are counted together under null and filtered out later.
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < sightingdataDateModellist1.size(); i++) {
            // Records without a location are skipped. Reading nationalPark from them would throw.
            if (sightingdataDateModellist1.get(i).location != null) {
                if (map.containsKey(sightingdataDateModellist1.get(i).location.nationalPark)) {
                    // count one more sighting for this park
                    Integer number = map.get(sightingdataDateModellist1.get(i).location.nationalPark);
                    map.put(sightingdataDateModellist1.get(i).location.nationalPark, ++number);
                } else {
                    map.put(sightingdataDateModellist1.get(i).location.nationalPark, 1);
                }
            }
        }
        // Sorts entries by count, highest first. Ties go in ascending name order with a null name
        // last. For example, counts A=2, C=1, B=1 sort to A, B, C. The LinkedHashMap keeps that
        // order, and the merge function never fires because the keys come from a map and are
        // unique.
        Map<String, Integer> sortedMap = map.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()
                        .thenComparing(Map.Entry.comparingByKey(Comparator.nullsLast(Comparator.<String>naturalOrder()))))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
                        (e1, e2) -> e1, LinkedHashMap::new));

        // Keep parks with a usable name, in descending order of sightings
        List<Map.Entry<String, Integer>> list = new ArrayList<>();
        // Unnamed parks are dropped after sorting, so they never take one of the five rows.
        for (Map.Entry<String, Integer> entry : sortedMap.entrySet()) {
            // Null keys, empty names and the literal text "null" are all treated as unnamed.
            if (entry.getKey() != null && !entry.getKey().equalsIgnoreCase("") && !entry.getKey().equalsIgnoreCase("null")) {
                list.add(entry);
            }
            // Every sorted entry is printed, including those just filtered out.
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
        }

        // The title counts at most five rows. With three parks it reads "Top 3", and with eight it
        // reads "Top 5".
        if (list.size() > 5)
            titleTexttop5.setText("Top 5 Sightings FROM NSW National Parks");
        else
            titleTexttop5.setText("Top " + list.size() + " Sightings FROM NSW National Parks");
        // Rows and digit slots hidden by an earlier result are shown again before this one fills
        // them.
        for (View slot : new View[]{Top1, Top2, Top3, Top4, Top5,
                thousandLayout1, hundredLayout1, tenLayout1, oneLayout1, thousandLayout2, hundredLayout2, tenLayout2, oneLayout2,
                thousandLayout3, hundredLayout3, tenLayout3, oneLayout3, thousandLayout4, hundredLayout4, tenLayout4, oneLayout4,
                thousandLayout5, hundredLayout5, tenLayout5, oneLayout5}) {
            // Without this reset, a row hidden after a short result would stay hidden when a
            // longer result arrives.
            slot.setVisibility(View.VISIBLE);
        }
        // No named park, so every row is hidden. The loader is still hidden at the end of the
        // method.
        if (list.size() == 0) {
            Top1.setVisibility(View.GONE);
            Top2.setVisibility(View.GONE);
            Top3.setVisibility(View.GONE);
            Top4.setVisibility(View.GONE);
            Top5.setVisibility(View.GONE);
        }
        // One park fills row 1 and hides rows 2 to 5.
        if (list.size() == 1) {
            // If a setter throws, the hides after it in this block are skipped and the exception
            // is swallowed. Execution still reaches hideLoader.
            try {
                setFirstValue(view, list.get(0).getValue().toString(), list.get(0).getKey());
                Top2.setVisibility(View.GONE);
                Top3.setVisibility(View.GONE);
                Top4.setVisibility(View.GONE);
                Top5.setVisibility(View.GONE);
            } catch (Exception ex) {
            }

        }

        // Two parks fill rows 1 and 2 in rank order and hide the other three.
        if (list.size() == 2) {
            try {
                setFirstValue(view, list.get(0).getValue().toString(), list.get(0).getKey());
                setSecondValue(view, list.get(1).getValue().toString(), list.get(1).getKey());
                Top3.setVisibility(View.GONE);
                Top4.setVisibility(View.GONE);
                Top5.setVisibility(View.GONE);
            } catch (Exception ex) {
            }

        }
        // Three parks fill rows 1 to 3. In the A, B, C example, A goes to row 1 with count 2.
        if (list.size() == 3) {
            try {
                setFirstValue(view, list.get(0).getValue().toString(), list.get(0).getKey());
                setSecondValue(view, list.get(1).getValue().toString(), list.get(1).getKey());
                setThirdValue(view, list.get(2).getValue().toString(), list.get(2).getKey());
                Top4.setVisibility(View.GONE);
                Top5.setVisibility(View.GONE);
            } catch (Exception ex) {
            }

        }
        // Four parks fill rows 1 to 4 and hide only row 5.
        if (list.size() == 4) {
            try {
                setFirstValue(view, list.get(0).getValue().toString(), list.get(0).getKey());
                setSecondValue(view, list.get(1).getValue().toString(), list.get(1).getKey());
                setThirdValue(view, list.get(2).getValue().toString(), list.get(2).getKey());
                setFourthValue(view, list.get(3).getValue().toString(), list.get(3).getKey());
                Top5.setVisibility(View.GONE);
            } catch (Exception ex) {
            }

        }
        // Five or more parks: only the first five in the sorted list are shown, and no row is
        // hidden.
        if (list.size() >= 5) {
            try {
                // Here the key is a String, so toString returns the same text. Null keys were
                // filtered out above, so this call cannot throw for a null key.
                setFirstValue(view, list.get(0).getValue().toString(), list.get(0).getKey().toString());
                setSecondValue(view, list.get(1).getValue().toString(), list.get(1).getKey());
                setThirdValue(view, list.get(2).getValue().toString(), list.get(2).getKey());
                setFourthValue(view, list.get(3).getValue().toString(), list.get(3).getKey());
                setFifthValue(view, list.get(4).getValue().toString(), list.get(4).getKey());
            } catch (Exception ex) {
            }
        }
        // This runs after every branch, including after a swallowed exception. It matches the
        // showLoader call made when the page became visible.
        SightingActivity.hideLoader();
    }

    /**
     * Each time the fragment is reported visible, the loader is shown and a new load is started.
     * Nothing here cancels an earlier load that is still running.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The loader stays up until hideLoader is called; setdata calls it at its end.
            SightingActivity.showLoader();
            // Passes this fragment and the number 365 to the loader class.
            SightingGetDataByDateAsyncThisYear sightingsGetDataByDateAsyncthisyear = new SightingGetDataByDateAsyncThisYear(this, 365);
            // A new task object is built and executed on each visibility change, so switching back
            // to this page loads the data again.
            sightingsGetDataByDateAsyncthisyear.execute();
        }
    }
}
