/*
 * Adapts a name and a list of StopPointArrival items to the expandable RecyclerView Parent
 * interface; getChildList returns the stored list as the children, and every parent starts
 * collapsed since isInitiallyExpanded returns false.
 */
package com.app.london.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

public class Recipe implements Parent<StopPointArrival> {

    private String mName;
    private List<StopPointArrival> mIngredients;

    public Recipe(String name, List<StopPointArrival> ingredients) {
        mName = name;
        mIngredients = ingredients;
    }

    public String getName() {
        return mName;
    }

    @Override
    public List<StopPointArrival> getChildList() {
        return mIngredients;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public boolean isVegetarian() {
        return true;
    }
}
