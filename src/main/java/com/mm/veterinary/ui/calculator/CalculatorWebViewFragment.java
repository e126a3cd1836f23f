package com.mm.veterinary.ui.calculator;

import com.mm.veterinary.common.CommonWebView;

/**
 * A calculator page of the content folder: argument "calculatorUrl" under the title "TopicName".
 */
public class CalculatorWebViewFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return contentPath(getArguments().getString("calculatorUrl"));
    }

    @Override
    protected String getPageTitle() {
        return getArguments().getString("TopicName");
    }
}
