package com.mm.veterinary.ui.resources;

import com.mm.veterinary.common.CommonWebView;

/**
 * A favourite 3D model page, shown from the favourite's "commonUrl" and "parent".
 */
public class Resource3DModelDetail extends CommonWebView {}
