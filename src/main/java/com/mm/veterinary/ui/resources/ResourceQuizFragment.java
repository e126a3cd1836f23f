/*
 * Gives the shared web view a fixed online address and the quizzes title. Unlike the
 * content-folder pages, it does not go through contentPath.
 */
package com.mm.veterinary.ui.resources;

import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;

/**
 * The online quizzes page, in its in-app variant.
 */
public class ResourceQuizFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return "https://www.animalhealthref.example/resourcespages/quizzes?media=hybrid&client=vin";
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.quizzes);
    }
}
