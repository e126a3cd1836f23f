package com.mm.veterinary.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mm.veterinary.R;

/**
 * The Next arrow of the bottom bar. Its word, R.id.mTvBmbNextLabel in the same bar, shows and
 * hides with it.
 */
public class BottomBarNextView extends ImageView {

    public BottomBarNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        View label = getParent() instanceof View ? ((View) getParent()).findViewById(R.id.mTvBmbNextLabel) : null;
        if (label != null) {
            label.setVisibility(visibility);
        }
    }
}
