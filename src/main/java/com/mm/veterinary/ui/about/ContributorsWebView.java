package com.mm.veterinary.ui.about;

import com.mm.veterinary.common.CommonWebView;

/**
 * An About page, shown with its caller's "commonUrl", "parent" and "DarkEnable" arguments.
 */
public class ContributorsWebView extends CommonWebView {}
