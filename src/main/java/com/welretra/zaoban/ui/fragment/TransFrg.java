/*
 * Fragment that only inflates the tras_frg layout for its container, without attaching it, and
 * returns it.
 */
package com.welretra.zaoban.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welretra.zaoban.R;

public class TransFrg extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tras_frg, container, false);

        return view;
    }
}
