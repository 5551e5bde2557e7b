/*
 * Feeds an expandable list built on the ExpandableRecyclerAdapter library, with Recipe objects as
 * parent rows and StopPointArrival objects as their child rows. The library asks for a view type
 * per position, creates holders through the two create methods and hands each bound model to the
 * holder's bind method. isParentViewType tells the library which type numbers belong to parent
 * rows.
 */
package com.app.london.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.london.R;
import com.app.london.model.Recipe;
import com.app.london.model.StopPointArrival;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.List;

public class RecipeAdapter extends ExpandableRecyclerAdapter<Recipe, StopPointArrival, RecipeViewHolder, IngredientViewHolder> {
    private static final int PARENT_VEGETARIAN = 0;
    private static final int PARENT_NORMAL = 1;
    private static final int CHILD_VEGETARIAN = 2;
    private static final int CHILD_NORMAL = 3;

    private LayoutInflater mInflater;
    /**
     * This is the same list reference given to the superclass constructor; destroyView clears it
     * through this field.
     */
    private List<Recipe> mRecipeList;

    public RecipeAdapter(Context context, @NonNull List<Recipe> recipeList) {
        super(recipeList);
        mRecipeList = recipeList;
        mInflater = LayoutInflater.from(context);
    }


    public void destroyView() {
        try{
            mRecipeList.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    @UiThread
    @NonNull
    public RecipeViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View recipeView;
        // viewType is not consulted, so both parent types use the recipe_view layout.
        recipeView = mInflater.inflate(R.layout.recipe_view, parentViewGroup, false);
        return new RecipeViewHolder(recipeView);
    }



    @Override
    @UiThread
    @NonNull
    public IngredientViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View ingredientView;
        ingredientView = mInflater.inflate(R.layout.ingredient_view, childViewGroup, false);
        return new IngredientViewHolder(ingredientView);

    }

    @Override
    @UiThread
    public void onBindParentViewHolder(@NonNull RecipeViewHolder recipeViewHolder, int parentPosition, @NonNull Recipe recipe) {
        recipeViewHolder.bind(recipe);
    }

    @Override
    @UiThread
    public void onBindChildViewHolder(@NonNull IngredientViewHolder ingredientViewHolder, int parentPosition, int childPosition, @NonNull StopPointArrival ingredient) {
        ingredientViewHolder.bind(ingredient);
    }

    @Override
    public int getParentViewType(int parentPosition) {
        try{
            // Vegetarian recipes get PARENT_VEGETARIAN; if the lookup throws, for example on an
            // out-of-range position, the type falls back to PARENT_NORMAL.
            return mRecipeList.get(parentPosition).isVegetarian() ? PARENT_VEGETARIAN : PARENT_NORMAL;
        }catch (Exception e){
            e.printStackTrace();
        }
        return PARENT_NORMAL;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        // Every child reports CHILD_NORMAL, which isParentViewType rejects, so the library treats
        // it as a child row.
        return CHILD_NORMAL;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // This must cover every value getParentViewType returns, because the library routes any
        // type rejected here to onCreateChildViewHolder.
        return viewType == PARENT_VEGETARIAN || viewType == PARENT_NORMAL;
    }
}
