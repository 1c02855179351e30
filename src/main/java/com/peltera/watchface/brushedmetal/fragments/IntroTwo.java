/*
 * Shows one intro page by inflating fragment_intro_two, looking up two LinearLayouts and a
 * TextView from it and forcing both layouts visible before returning the view. References to the
 * looked-up views stay in fields alongside rootview.
 */
package com.peltera.watchface.brushedmetal.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.watchface.brushedmetal.R;

public class IntroTwo extends Fragment {

    private View rootview;
    private final String TAG = "IntroTwo";
    private LinearLayout animationLayout;
    private TextView animationTextView;
    private LinearLayout numberLayout;

    public IntroTwo() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        rootview = inflater.inflate(R.layout.fragment_intro_two, container, false);

        // The casts expect these ids to exist in fragment_intro_two as LinearLayout, TextView and
        // LinearLayout. If an id is missing, findViewById returns null and the setVisibility calls
        // below throw NullPointerException.
        animationLayout = (LinearLayout) rootview.findViewById(R.id.intro_animation_linearLayout);
        animationTextView = (TextView) rootview.findViewById(R.id.intro_animation_textView);
        numberLayout = (LinearLayout) rootview.findViewById(R.id.intro_numbers_linearLayout);

        // Forces both layouts to VISIBLE in code, so they show whatever visibility the layout file
        // gives them.
        animationLayout.setVisibility(View.VISIBLE);
        numberLayout.setVisibility(View.VISIBLE);

        return rootview;
    }

}
