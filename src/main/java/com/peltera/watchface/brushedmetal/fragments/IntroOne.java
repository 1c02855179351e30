/*
 * Shows one intro page as a Fragment whose view is inflated from the fragment_intro_one layout and
 * returned with no further setup. The rootview field keeps that view for later access.
 */
package com.peltera.watchface.brushedmetal.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltera.watchface.brushedmetal.R;

public class IntroOne extends Fragment {

    private View rootview;
    private final String TAG = "IntroOne";

    public IntroOne() {}

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself; the container may be null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        rootview = inflater.inflate(R.layout.fragment_intro_one, container, false);

        return rootview;
    }

}
