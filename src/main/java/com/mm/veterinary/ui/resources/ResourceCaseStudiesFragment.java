/*
 * Gives the shared web view a fixed online address and the case studies title. This page is not
 * built with contentPath like the content-folder pages.
 */
package com.mm.veterinary.ui.resources;

import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;

/**
 * The online case studies page, in its in-app variant.
 */
public class ResourceCaseStudiesFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        // The query asks for the in-app page variant.
        return "https://www.animalhealthref.example/resourcespages/case-studies?media=hybrid&client=vin";
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.case_studies);
    }
}
