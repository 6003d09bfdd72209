/*
 * Ranks national parks by how many records in a list of DataDateModel name them, and shows up to
 * five parks, each with its count drawn in flip-animated digit slots. When the fragment becomes
 * visible, setUserVisibleHint shows the activity loader and starts
 * SightingGetDataByDateAsyncLastMonth with this fragment. setdata counts, sorts and filters the
 * parks, sets the title and passes each ranked park to its row method, then hides the loader.
 * setdata and the row methods use views that onCreateView stores in fields, so onCreateView must
 * run before them.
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
import com.sytadex.activity.API.SightingGetDataByDateAsyncLastMonth;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.SightingActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LastMonthFragment extends Fragment {
    /**
     * Root view inflated by onCreateView. setdata passes it to every row method, and each row
     * method looks up its text views under it.
     */
    View view;
    TextView titleTexttop5;
    /**
     * Holds the list that setdata was last given.
     */
    List<DataDateModel> sightingdataDateModellist;
    /**
     * Row n (1 to 5) has four digit-slot layouts. A slot is set to GONE when its digit is absent,
     * and setdata shows every slot again before it fills the rows.
     */
    RelativeLayout thousandLayout1, hundredLayout1, tenLayout1, oneLayout1, thousandLayout2, hundredLayout2, tenLayout2, oneLayout2, thousandLayout3, hundredLayout3, tenLayout3, oneLayout3, thousandLayout4, hundredLayout4, tenLayout4, oneLayout4, thousandLayout5, hundredLayout5, tenLayout5, oneLayout5;
    /**
     * One layout per rank row. setdata first shows all five rows, then hides the rows past the
     * number of ranked parks.
     */
    RelativeLayout Top1, Top2, Top3, Top4, Top5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.last_month, container, false);

        // The font comes from the app's assets. The title gets it here, and each row method loads
        // it again for its own rank label and digits.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");

        titleTexttop5 = (TextView) view.findViewById(R.id.titleTexttop5);
        titleTexttop5.setTypeface(typeFace);

        // The slot layouts are kept in fields so that setdata and the row methods can hide and
        // show them after this method has returned.
        thousandLayout1 = (RelativeLayout) view.findViewById(R.id.thousandLayout1);
        hundredLayout1 = (RelativeLayout) view.findViewById(R.id.hundredLayout1);
        tenLayout1 = (RelativeLayout) view.findViewById(R.id.tenLayout1);
        oneLayout1 = (RelativeLayout) view.findViewById(R.id.oneLayout1);

        thousandLayout2 = (RelativeLayout) view.findViewById(R.id.thousandLayout2);
        hundredLayout2 = (RelativeLayout) view.findViewById(R.id.hundredLayout2);
        tenLayout2 = (RelativeLayout) view.findViewById(R.id.tenLayout2);
        oneLayout2 = (RelativeLayout) view.findViewById(R.id.oneLayout2);

        thousandLayout3 = (RelativeLayout) view.findViewById(R.id.thousandLayout3);
        hundredLayout3 = (RelativeLayout) view.findViewById(R.id.hundredLayout3);
        tenLayout3 = (RelativeLayout) view.findViewById(R.id.tenLayout3);
        oneLayout3 = (RelativeLayout) view.findViewById(R.id.oneLayout3);

        thousandLayout4 = (RelativeLayout) view.findViewById(R.id.thousandLayout4);
        hundredLayout4 = (RelativeLayout) view.findViewById(R.id.hundredLayout4);
        tenLayout4 = (RelativeLayout) view.findViewById(R.id.tenLayout4);
        oneLayout4 = (RelativeLayout) view.findViewById(R.id.oneLayout4);

        thousandLayout5 = (RelativeLayout) view.findViewById(R.id.thousandLayout5);
        hundredLayout5 = (RelativeLayout) view.findViewById(R.id.hundredLayout5);
        tenLayout5 = (RelativeLayout) view.findViewById(R.id.tenLayout5);
        oneLayout5 = (RelativeLayout) view.findViewById(R.id.oneLayout5);

        Top1 = (RelativeLayout) view.findViewById(R.id.Top1);
        Top2 = (RelativeLayout) view.findViewById(R.id.Top2);
        Top3 = (RelativeLayout) view.findViewById(R.id.Top3);
        Top4 = (RelativeLayout) view.findViewById(R.id.Top4);
        Top5 = (RelativeLayout) view.findViewById(R.id.Top5);

        return view;
    }

    /**
     * Fills row 1 with a park name and its count. value is the count as decimal text, and view
     * must be the root that holds the row's text views. Each digit slot that receives text also
     * gets a flip animation. A slot left without a digit is set to GONE, and only setdata makes it
     * visible again.
     */
    public void setFirstValue(View view, String value, String parkName) {

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");

        TextView number1 = (TextView) view.findViewById(R.id.number);
        TextView thousand1 = (TextView) view.findViewById(R.id.thousand1);
        TextView hundred1 = (TextView) view.findViewById(R.id.hundred1);
        TextView tens1 = (TextView) view.findViewById(R.id.tens1);
        TextView one1 = (TextView) view.findViewById(R.id.one1);

        number1.setTypeface(typeFace);
        thousand1.setTypeface(typeFace);
        hundred1.setTypeface(typeFace);
        tens1.setTypeface(typeFace);
        one1.setTypeface(typeFace);

        // setdata never passes a null, empty or "null" name here, because it filters those out
        // before ranking.
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(parkName);

        // Fill the digit slots by the number of split parts and hide the unused ones
        String[] digits = value.split("");
        // Splitting on the empty pattern gives one part per character, and the number of parts
        // picks the branch. A value that splits into more than five parts matches no branch, so
        // its digit slots keep whatever text and visibility they had before. In the five-part
        // branch, part 0 is never displayed and only parts 1 to 4 reach the slots.
        if (digits.length == 5) {
            thousand1.setText(digits[1]);
            hundred1.setText(digits[2]);
            tens1.setText(digits[3]);
            one1.setText(digits[4]);

            FooterAnimation(thousand1);
            FooterAnimation(hundred1);
            FooterAnimation(tens1);
            FooterAnimation(one1);

            // Each check tests the part shown in that slot. An empty part hides only its own slot,
            // and the other slots stay visible.
            if (digits[1].equalsIgnoreCase("")) {
                thousandLayout1.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                hundredLayout1.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                tenLayout1.setVisibility(View.GONE);
            }
            if (digits[4].equalsIgnoreCase("")) {
                oneLayout1.setVisibility(View.GONE);
            }

        } else if (digits.length == 4) {
            // Four parts map straight onto thousand, hundred, ten and one. For example, parts 1,
            // 2, 3 and 4 show as 1 2 3 4 with no slot hidden unless a part is empty.
            thousand1.setText(digits[0]);
            hundred1.setText(digits[1]);
            tens1.setText(digits[2]);
            one1.setText(digits[3]);

            FooterAnimation(thousand1);
            FooterAnimation(hundred1);
            FooterAnimation(tens1);
            FooterAnimation(one1);

            if (digits[0].equalsIgnoreCase("")) {
                thousandLayout1.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                hundredLayout1.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                tenLayout1.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                oneLayout1.setVisibility(View.GONE);
            }
        } else if (digits.length == 3) {
            // With three parts the thousand slot has nothing to show, so it is hidden outright,
            // and the parts fill the hundred, ten and one slots.
            hundred1.setText(digits[0]);
            tens1.setText(digits[1]);
            one1.setText(digits[2]);

            FooterAnimation(hundred1);
            FooterAnimation(tens1);
            FooterAnimation(one1);

            thousandLayout1.setVisibility(View.GONE);

            if (digits[0].equalsIgnoreCase("")) {
                hundredLayout1.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                tenLayout1.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                oneLayout1.setVisibility(View.GONE);
            }
        } else if (digits.length == 2) {
            // Two parts such as 2 and 7 put 2 in the tens slot and 7 in the ones slot. The
            // thousand and hundred slots are hidden whatever the parts hold.
            tens1.setText(digits[0]);
            one1.setText(digits[1]);

            FooterAnimation(tens1);
            FooterAnimation(one1);

            thousandLayout1.setVisibility(View.GONE);
            hundredLayout1.setVisibility(View.GONE);

            if (digits[0].equalsIgnoreCase("")) {
                tenLayout1.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                oneLayout1.setVisibility(View.GONE);
            }

        } else if (digits.length == 1) {
            // One part fills only the ones slot. Splitting an empty value gives a single empty
            // part, which hides this slot too, so the row would then show no digits.
            one1.setText(digits[0]);
            FooterAnimation(one1);

            thousandLayout1.setVisibility(View.GONE);
            hundredLayout1.setVisibility(View.GONE);
            tenLayout1.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                oneLayout1.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Loads a new Animation from flip_top_bottom on each call and starts it on the given digit
     * view. The slots of a row therefore animate together without sharing one Animation object.
     */
    public void FooterAnimation(TextView digit) {
        Animation flip = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_top_bottom);
        digit.startAnimation(flip);
    }

    /**
     * Same steps as setFirstValue, applied to row 2's text views and slot layouts. The park name
     * goes to text2.
     */
    public void setSecondValue(View view, String value, String parkName) {

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");

        TextView thousand2 = (TextView) view.findViewById(R.id.thousand2);
        TextView hundred2 = (TextView) view.findViewById(R.id.hundred2);
        TextView tens2 = (TextView) view.findViewById(R.id.tens2);
        TextView one2 = (TextView) view.findViewById(R.id.one2);
        TextView number2 = (TextView) view.findViewById(R.id.number2);

        number2.setTypeface(typeFace);
        thousand2.setTypeface(typeFace);
        hundred2.setTypeface(typeFace);
        tens2.setTypeface(typeFace);
        one2.setTypeface(typeFace);

        TextView text2 = (TextView) view.findViewById(R.id.text2);
        text2.setText(parkName);

        // Branches by part count as in setFirstValue. Five parts show parts 1 to 4, four parts
        // fill every slot, and fewer parts hide the higher slots first.
        String[] digits = value.split("");
        if (digits.length == 5) {
            thousand2.setText(digits[1]);
            hundred2.setText(digits[2]);
            tens2.setText(digits[3]);
            one2.setText(digits[4]);

            FooterAnimation(thousand2);
            FooterAnimation(hundred2);
            FooterAnimation(tens2);
            FooterAnimation(one2);

            if (digits[1].equalsIgnoreCase("")) {
                thousandLayout2.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                hundredLayout2.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                tenLayout2.setVisibility(View.GONE);
            }
            if (digits[4].equalsIgnoreCase("")) {
                oneLayout2.setVisibility(View.GONE);
            }
        } else if (digits.length == 4) {
            thousand2.setText(digits[0]);
            hundred2.setText(digits[1]);
            tens2.setText(digits[2]);
            one2.setText(digits[3]);

            FooterAnimation(thousand2);
            FooterAnimation(hundred2);
            FooterAnimation(tens2);
            FooterAnimation(one2);

            if (digits[0].equalsIgnoreCase("")) {
                thousandLayout2.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                hundredLayout2.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                tenLayout2.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                oneLayout2.setVisibility(View.GONE);
            }
        } else if (digits.length == 3) {
            hundred2.setText(digits[0]);
            tens2.setText(digits[1]);
            one2.setText(digits[2]);

            FooterAnimation(hundred2);
            FooterAnimation(tens2);
            FooterAnimation(one2);

            thousandLayout2.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                hundredLayout2.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                tenLayout2.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                oneLayout2.setVisibility(View.GONE);
            }
        } else if (digits.length == 2) {
            tens2.setText(digits[0]);
            one2.setText(digits[1]);

            FooterAnimation(tens2);
            FooterAnimation(one2);

            thousandLayout2.setVisibility(View.GONE);
            hundredLayout2.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                tenLayout2.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                oneLayout2.setVisibility(View.GONE);
            }
        } else if (digits.length == 1) {
            one2.setText(digits[0]);
            FooterAnimation(one2);

            thousandLayout2.setVisibility(View.GONE);
            hundredLayout2.setVisibility(View.GONE);
            tenLayout2.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                oneLayout2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row 3 counterpart of setFirstValue. It fills thousand3 to one3 and text3, and hides
     * thousandLayout3 to oneLayout3 as the part count requires.
     */
    public void setThirdValue(View view, String value, String parkName) {

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");

        TextView thousand3 = (TextView) view.findViewById(R.id.thousand3);
        TextView hundred3 = (TextView) view.findViewById(R.id.hundred3);
        TextView tens3 = (TextView) view.findViewById(R.id.tens3);
        TextView one3 = (TextView) view.findViewById(R.id.one3);
        TextView number3 = (TextView) view.findViewById(R.id.number3);

        number3.setTypeface(typeFace);
        thousand3.setTypeface(typeFace);
        hundred3.setTypeface(typeFace);
        tens3.setTypeface(typeFace);
        one3.setTypeface(typeFace);

        TextView text3 = (TextView) view.findViewById(R.id.text3);
        text3.setText(parkName);

        String[] digits = value.split("");
        if (digits.length == 5) {
            thousand3.setText(digits[1]);
            hundred3.setText(digits[2]);
            tens3.setText(digits[3]);
            one3.setText(digits[4]);

            FooterAnimation(thousand3);
            FooterAnimation(hundred3);
            FooterAnimation(tens3);
            FooterAnimation(one3);

            if (digits[1].equalsIgnoreCase("")) {
                thousandLayout3.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                hundredLayout3.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                tenLayout3.setVisibility(View.GONE);
            }
            if (digits[4].equalsIgnoreCase("")) {
                oneLayout3.setVisibility(View.GONE);
            }
        } else if (digits.length == 4) {
            thousand3.setText(digits[0]);
            hundred3.setText(digits[1]);
            tens3.setText(digits[2]);
            one3.setText(digits[3]);

            FooterAnimation(thousand3);
            FooterAnimation(hundred3);
            FooterAnimation(tens3);
            FooterAnimation(one3);

            if (digits[0].equalsIgnoreCase("")) {
                thousandLayout3.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                hundredLayout3.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                tenLayout3.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                oneLayout3.setVisibility(View.GONE);
            }
        } else if (digits.length == 3) {
            hundred3.setText(digits[0]);
            tens3.setText(digits[1]);
            one3.setText(digits[2]);

            FooterAnimation(hundred3);
            FooterAnimation(tens3);
            FooterAnimation(one3);

            thousandLayout3.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                hundredLayout3.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                tenLayout3.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                oneLayout3.setVisibility(View.GONE);
            }
        } else if (digits.length == 2) {
            tens3.setText(digits[0]);
            one3.setText(digits[1]);

            FooterAnimation(tens3);
            FooterAnimation(one3);

            thousandLayout3.setVisibility(View.GONE);
            hundredLayout3.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                tenLayout3.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                oneLayout3.setVisibility(View.GONE);
            }
        } else if (digits.length == 1) {
            one3.setText(digits[0]);
            FooterAnimation(one3);

            thousandLayout3.setVisibility(View.GONE);
            hundredLayout3.setVisibility(View.GONE);
            tenLayout3.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                oneLayout3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row 4 counterpart of setFirstValue, writing to text4 and the row 4 slots.
     */
    public void setFourthValue(View view, String value, String parkName) {

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");

        TextView number4 = (TextView) view.findViewById(R.id.number4);
        TextView thousand4 = (TextView) view.findViewById(R.id.thousand4);
        TextView hundred4 = (TextView) view.findViewById(R.id.hundred4);
        TextView tens4 = (TextView) view.findViewById(R.id.tens4);
        TextView one4 = (TextView) view.findViewById(R.id.one4);

        number4.setTypeface(typeFace);
        thousand4.setTypeface(typeFace);
        hundred4.setTypeface(typeFace);
        tens4.setTypeface(typeFace);
        one4.setTypeface(typeFace);

        // Here the count is split before the name is set. The two steps do not depend on each
        // other, so their order does not change the result.
        String[] digits = value.split("");

        TextView text4 = (TextView) view.findViewById(R.id.text4);
        text4.setText(parkName);

        if (digits.length == 5) {
            thousand4.setText(digits[1]);
            hundred4.setText(digits[2]);
            tens4.setText(digits[3]);
            one4.setText(digits[4]);

            FooterAnimation(thousand4);
            FooterAnimation(hundred4);
            FooterAnimation(tens4);
            FooterAnimation(one4);

            if (digits[1].equalsIgnoreCase("")) {
                thousandLayout4.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                hundredLayout4.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                tenLayout4.setVisibility(View.GONE);
            }
            if (digits[4].equalsIgnoreCase("")) {
                oneLayout4.setVisibility(View.GONE);
            }
        } else if (digits.length == 4) {
            thousand4.setText(digits[0]);
            hundred4.setText(digits[1]);
            tens4.setText(digits[2]);
            one4.setText(digits[3]);

            FooterAnimation(thousand4);
            FooterAnimation(hundred4);
            FooterAnimation(tens4);
            FooterAnimation(one4);

            if (digits[0].equalsIgnoreCase("")) {
                thousandLayout4.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                hundredLayout4.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                tenLayout4.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                oneLayout4.setVisibility(View.GONE);
            }
        } else if (digits.length == 3) {
            hundred4.setText(digits[0]);
            tens4.setText(digits[1]);
            one4.setText(digits[2]);

            FooterAnimation(hundred4);
            FooterAnimation(tens4);
            FooterAnimation(one4);

            thousandLayout4.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                hundredLayout4.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                tenLayout4.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                oneLayout4.setVisibility(View.GONE);
            }
        } else if (digits.length == 2) {
            tens4.setText(digits[0]);
            one4.setText(digits[1]);

            FooterAnimation(tens4);
            FooterAnimation(one4);

            thousandLayout4.setVisibility(View.GONE);
            hundredLayout4.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                tenLayout4.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                oneLayout4.setVisibility(View.GONE);
            }
        } else if (digits.length == 1) {
            one4.setText(digits[0]);
            FooterAnimation(one4);

            thousandLayout4.setVisibility(View.GONE);
            hundredLayout4.setVisibility(View.GONE);
            tenLayout4.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                oneLayout4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row 5 counterpart of setFirstValue. setdata calls it only when five or more parks are
     * ranked.
     */
    public void setFifthValue(View view, String value, String parkName) {

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "webfont.ttf");

        TextView number5 = (TextView) view.findViewById(R.id.number5);
        TextView thousand5 = (TextView) view.findViewById(R.id.thousand5);
        TextView hundred5 = (TextView) view.findViewById(R.id.hundred5);
        TextView tens5 = (TextView) view.findViewById(R.id.tens5);
        TextView one5 = (TextView) view.findViewById(R.id.one5);

        number5.setTypeface(typeFace);
        thousand5.setTypeface(typeFace);
        hundred5.setTypeface(typeFace);
        tens5.setTypeface(typeFace);
        one5.setTypeface(typeFace);

        String[] digits = value.split("");

        TextView text5 = (TextView) view.findViewById(R.id.text5);
        text5.setText(parkName);
        if (digits.length == 5) {
            thousand5.setText(digits[1]);
            hundred5.setText(digits[2]);
            tens5.setText(digits[3]);
            one5.setText(digits[4]);

            FooterAnimation(thousand5);
            FooterAnimation(hundred5);
            FooterAnimation(tens5);
            FooterAnimation(one5);

            if (digits[1].equalsIgnoreCase("")) {
                thousandLayout5.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                hundredLayout5.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                tenLayout5.setVisibility(View.GONE);
            }
            if (digits[4].equalsIgnoreCase("")) {
                oneLayout5.setVisibility(View.GONE);
            }
        } else if (digits.length == 4) {
            thousand5.setText(digits[0]);
            hundred5.setText(digits[1]);
            tens5.setText(digits[2]);
            one5.setText(digits[3]);

            FooterAnimation(thousand5);
            FooterAnimation(hundred5);
            FooterAnimation(tens5);
            FooterAnimation(one5);

            if (digits[0].equalsIgnoreCase("")) {
                thousandLayout5.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                hundredLayout5.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                tenLayout5.setVisibility(View.GONE);
            }
            if (digits[3].equalsIgnoreCase("")) {
                oneLayout5.setVisibility(View.GONE);
            }
        } else if (digits.length == 3) {
            hundred5.setText(digits[0]);
            tens5.setText(digits[1]);
            one5.setText(digits[2]);

            FooterAnimation(hundred5);
            FooterAnimation(tens5);
            FooterAnimation(one5);

            thousandLayout5.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                hundredLayout5.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                tenLayout5.setVisibility(View.GONE);
            }
            if (digits[2].equalsIgnoreCase("")) {
                oneLayout5.setVisibility(View.GONE);
            }
        } else if (digits.length == 2) {
            tens5.setText(digits[0]);
            one5.setText(digits[1]);

            FooterAnimation(tens5);
            FooterAnimation(one5);

            thousandLayout5.setVisibility(View.GONE);
            hundredLayout5.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                tenLayout5.setVisibility(View.GONE);
            }
            if (digits[1].equalsIgnoreCase("")) {
                oneLayout5.setVisibility(View.GONE);
            }
        } else if (digits.length == 1) {
            one5.setText(digits[0]);
            FooterAnimation(one5);

            thousandLayout5.setVisibility(View.GONE);
            hundredLayout5.setVisibility(View.GONE);
            tenLayout5.setVisibility(View.GONE);
            if (digits[0].equalsIgnoreCase("")) {
                oneLayout5.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the ranking from one result list and redraws the whole view from it. Records with a
     * null location are skipped, and counts are sorted highest first with ties broken by name.
     * Null, empty and "null" names are then dropped, and the first five remaining parks fill the
     * rows. It must run on the UI thread after onCreateView, since it changes views held in
     * fields.
     */
    public void setdata(List<DataDateModel> sightingdataDateModellist) {
        this.sightingdataDateModellist = sightingdataDateModellist;
        Map<String, Integer> parkCounts = new HashMap<>();
        // Adds one to the count kept under each record's location.nationalPark. A null park name
        // is counted under the null key, which HashMap allows, and is dropped later by the name
        // filter.
        for (int i = 0; i < sightingdataDateModellist.size(); i++) {
            if (sightingdataDateModellist.get(i).location != null) {
                if (parkCounts.containsKey(sightingdataDateModellist.get(i).location.nationalPark)) {
                    // containsKey has just confirmed the key, so get returns an Integer here and
                    // the unboxing for + 1 cannot meet a null.
                    parkCounts.put(sightingdataDateModellist.get(i).location.nationalPark, parkCounts.get(sightingdataDateModellist.get(i).location.nationalPark) + 1);
                } else {
                    parkCounts.put(sightingdataDateModellist.get(i).location.nationalPark, 1);
                }
            }
        }

        // Orders entries by count from highest to lowest, then by name ascending with a null name
        // last. For example, counts A=3, C=3 and B=5 come out in the order B, A, C.
        Map<String, Integer> sortedParkCounts = parkCounts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey(Comparator.nullsLast(Comparator.<String>naturalOrder()))))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));


        // Holds the parks in rank order. Its size decides the title and how many rows are filled.
        List<Map.Entry<String, Integer>> rankedParks = new ArrayList<Map.Entry<String, Integer>>();


        for (Map.Entry<String, Integer> entry : sortedParkCounts.entrySet()) {
            // Drops names that are null, empty or the text "null" in any letter case. Such parks
            // neither take a rank nor count toward the title.
            if (entry.getKey() != null && !entry.getKey().equalsIgnoreCase("") && !entry.getKey().equalsIgnoreCase("null")) {
                rankedParks.add(entry);
            }
            // Prints each sorted entry to standard output, including the entries just dropped.
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
        }
        // The number in the title is capped at 5. Seven ranked parks give "Top 5", three give "Top
        // 3", and none give "Top 0".
        if (rankedParks.size() > 5) {
            titleTexttop5.setText("Top " + 5 + " Sightings FROM NSW National Parks");
        } else {
            titleTexttop5.setText("Top " + rankedParks.size() + " Sightings FROM NSW National Parks");
        }

        // Rows and digit slots hidden by an earlier result are shown again before this one fills
        // them.
        for (View slot : new View[]{Top1, Top2, Top3, Top4, Top5,
                thousandLayout1, hundredLayout1, tenLayout1, oneLayout1, thousandLayout2, hundredLayout2, tenLayout2, oneLayout2,
                thousandLayout3, hundredLayout3, tenLayout3, oneLayout3, thousandLayout4, hundredLayout4, tenLayout4, oneLayout4,
                thousandLayout5, hundredLayout5, tenLayout5, oneLayout5}) {
            // The row methods only ever set slots to GONE and never back, so this reset is the
            // only place that brings a slot back for a longer count.
            slot.setVisibility(View.VISIBLE);
        }
        // With no ranked parks every row is hidden, and only the title reading "Top 0" remains.
        if (rankedParks.size() == 0) {
            Top1.setVisibility(View.GONE);
            Top2.setVisibility(View.GONE);
            Top3.setVisibility(View.GONE);
            Top4.setVisibility(View.GONE);
            Top5.setVisibility(View.GONE);
        }

        // Exactly one of these size checks matches. Each block fills rows 1 to n in rank order and
        // then hides rows n+1 to 5.
        if (rankedParks.size() == 1) {
            // If a row method throws, the rest of this block is skipped. Later rows then keep
            // their previous content, the rows after n are not hidden, the exception is discarded
            // and hideLoader below still runs.
            try {
                setFirstValue(view, rankedParks.get(0).getValue().toString(), rankedParks.get(0).getKey());
                Top2.setVisibility(View.GONE);
                Top3.setVisibility(View.GONE);
                Top4.setVisibility(View.GONE);
                Top5.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
        if (rankedParks.size() == 2) {
            try {
                setFirstValue(view, rankedParks.get(0).getValue().toString(), rankedParks.get(0).getKey());
                setSecondValue(view, rankedParks.get(1).getValue().toString(), rankedParks.get(1).getKey());
                Top3.setVisibility(View.GONE);
                Top4.setVisibility(View.GONE);
                Top5.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }

        if (rankedParks.size() == 3) {
            try {
                setFirstValue(view, rankedParks.get(0).getValue().toString(), rankedParks.get(0).getKey());
                setSecondValue(view, rankedParks.get(1).getValue().toString(), rankedParks.get(1).getKey());
                setThirdValue(view, rankedParks.get(2).getValue().toString(), rankedParks.get(2).getKey());
                Top4.setVisibility(View.GONE);
                Top5.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
        if (rankedParks.size() == 4) {
            try {
                setFirstValue(view, rankedParks.get(0).getValue().toString(), rankedParks.get(0).getKey());
                setSecondValue(view, rankedParks.get(1).getValue().toString(), rankedParks.get(1).getKey());
                setThirdValue(view, rankedParks.get(2).getValue().toString(), rankedParks.get(2).getKey());
                setFourthValue(view, rankedParks.get(3).getValue().toString(), rankedParks.get(3).getKey());
                Top5.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
        // Five or more parks fill all five rows. Parks ranked after the fifth are not shown, and
        // no row is hidden.
        if (rankedParks.size() >= 5) {
            try {
                setFirstValue(view, rankedParks.get(0).getValue().toString(), rankedParks.get(0).getKey());
                setSecondValue(view, rankedParks.get(1).getValue().toString(), rankedParks.get(1).getKey());
                setThirdValue(view, rankedParks.get(2).getValue().toString(), rankedParks.get(2).getKey());
                setFourthValue(view, rankedParks.get(3).getValue().toString(), rankedParks.get(3).getKey());
                setFifthValue(view, rankedParks.get(4).getValue().toString(), rankedParks.get(4).getKey());
            } catch (Exception e) {

            }
        }
        // Closes the loader that setUserVisibleHint opened, once the rows are filled, and also
        // when a row method has thrown.
        SightingActivity.hideLoader();
    }

    /**
     * A new fetch starts each time the fragment becomes visible to the user, so coming back to
     * this page reloads the data. Becoming hidden does nothing beyond the superclass call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The loader is shown before the task starts, and setdata's final call is the one that
            // hides it.
            SightingActivity.showLoader();
            // A new task object is created on every visible call and given this fragment and the
            // value 30.
            SightingGetDataByDateAsyncLastMonth sightingGetDataByDateAsyncLastMonth = new SightingGetDataByDateAsyncLastMonth(LastMonthFragment.this, 30);
            sightingGetDataByDateAsyncLastMonth.execute();
        }
    }
}
