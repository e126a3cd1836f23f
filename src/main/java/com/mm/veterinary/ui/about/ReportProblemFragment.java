/*
 * Shows the report-a-problem page from the copied content folder, with a fixed URL and title in
 * place of the arguments CommonWebView reads.
 */
package com.mm.veterinary.ui.about;

import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;

/**
 * The report-a-problem page of the content folder.
 */
public class ReportProblemFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return contentPath("reportproblem.html");
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.report_problem);
    }
}
