package com.mm.veterinary.ui.about;

import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;

/**
 * The terms of use page of the content folder.
 */
public class TermsFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return contentPath("terms.html");
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.terms_of_use);
    }
}
