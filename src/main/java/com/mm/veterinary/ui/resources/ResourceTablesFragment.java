/*
 * Points the shared web view at tables.html, which contentPath resolves against the content
 * folder, under the tables title.
 */
package com.mm.veterinary.ui.resources;

import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;

/**
 * The tables page of the content folder.
 */
public class ResourceTablesFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return contentPath("tables.html");
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.tables);
    }
}
