package com.mm.veterinary.ui.resources;

import com.mm.veterinary.common.CommonWebView;

/**
 * A favourite lab test, shown from the favourite's "commonUrl" and "parent".
 */
public class ResourceLabTestDetailFragment extends CommonWebView {}
