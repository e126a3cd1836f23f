package com.mm.veterinary.ui.resources;

import com.mm.veterinary.common.CommonWebView;

/**
 * A favourite lab values page, shown from the favourite's "commonUrl" and "parent".
 */
public class LabValuesDetailFragment extends CommonWebView {}
