/*
 * Abstract plain-fragment base with no dialog or toolbar handling; onViewCreated only defers to
 * the superclass.
 */
package com.app.london.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseNormalFragment extends Fragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
