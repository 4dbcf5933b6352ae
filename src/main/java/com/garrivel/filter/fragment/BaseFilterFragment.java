/*
 * Abstract fragment contract: a host passes in thumbnail bitmaps and a filter type, and a back
 * press returns false unless a subclass overrides it.
 */
package com.garrivel.filter.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import java.util.List;

public abstract class BaseFilterFragment extends Fragment {
    public abstract void setBitmaps(List<Bitmap> bitmaps);

    public abstract void setFilterType(int filterType);

    public boolean onBackPressed() {
        return false;
    }
}
