/*
 * Supplies calculators to the shared expandable title list, whose group headers and children come
 * from the caller.
 */
package com.mm.veterinary.ui.calculator.adapter;

import android.content.Context;

import com.mm.veterinary.model.CalculatorsModel;
import com.mm.veterinary.ui.resources.adapter.TitleExpandableListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Calculators grouped by tag, one row a title.
 */
public class CalculatorsAdapter extends TitleExpandableListAdapter<CalculatorsModel> {

    public CalculatorsAdapter(Context context, List<String> groups, HashMap<Integer, List<CalculatorsModel>> children, boolean isSection) {
        super(context, groups, children, isSection);
    }

    /**
     * The row text is the calculator's title field.
     */
    @Override
    protected String getChildTitle(CalculatorsModel child) {
        return child.getTitle();
    }
}
