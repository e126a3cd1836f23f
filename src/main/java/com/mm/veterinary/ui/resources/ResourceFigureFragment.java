package com.mm.veterinary.ui.resources;

import com.mm.veterinary.R;

/**
 * Resource Figure Fragment Class: the image list over figures.json
 */
public class ResourceFigureFragment extends ResourceImageFragment {

    public ResourceFigureFragment() {
        mResImgJsonName = "figures.json";
        mResImgTitleId = R.string.figures;
        mResImgClicked = "FiguresClicked";
    }
}
