/*
 * Shows the FAQ page from the copied content folder, with a fixed URL and title in place of the
 * arguments CommonWebView reads.
 */
package com.mm.veterinary.ui.about;

import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;

/**
 * The FAQ page of the content folder.
 */
public class FAQFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return contentPath("faq.html");
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.faq);
    }
}
