package com.mm.veterinary.ui.resources;

import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;

/**
 * The normal lab values (reference guides) page of the content folder.
 */
public class LabValuesFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return contentPath("referenceguides.html");
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.refernce_guide);
    }
}
