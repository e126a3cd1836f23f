package com.mm.veterinary.ui.favorites;

import com.mm.veterinary.common.CommonWebView;

/**
 * A favourite medical topic, shown from the favourite's "commonUrl" and "parent".
 */
public class FavoriteMedicalWebViewFragment extends CommonWebView {}
