package com.mm.veterinary.ui.resources;

import com.mm.veterinary.common.CommonWebView;

/**
 * A favourite quiz or case study, shown from the favourite's "commonUrl" and "parent".
 */
public class QuizzesQuestionFragment extends CommonWebView {}
