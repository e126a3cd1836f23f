package com.mm.veterinary.ui.resources;

import com.mm.veterinary.common.CommonWebView;

/**
 * A favourite table, shown from the favourite's "commonUrl" and "parent".
 */
public class ResourceTableDetail extends CommonWebView {}
