/*
 * A base fragment that inflates its layout without attaching it to the container, binds views with
 * ButterKnife, and then calls initView before returning the view.
 */
package com.moudle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class HKFragmentBase extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        ButterKnife.bind(this, view);
        // This runs before the view is returned, so initView must use the bound fields, because
        // getView() is still null at this point.
        initView();
        return view;
    }

    public abstract int getLayoutID();

    public abstract void initView();
}
