/*
 * Shows a recipe's name in a parent row of an expandable list and turns an arrow image to show
 * whether the row is open. setExpanded sets the arrow's resting angle at once: 180 degrees when
 * expanded, 0 when collapsed. onExpansionToggled plays a short rotation around the image centre
 * instead. Below Honeycomb, neither method touches the arrow.
 */
package com.app.london.Adapters;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.london.R;
import com.app.london.model.Recipe;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

public class RecipeViewHolder  extends ParentViewHolder {

  private static final float INITIAL_POSITION = 0.0f;
  private static final float ROTATED_POSITION = 180f;

  /**
   * Set once in the constructor from the row layout; bind only writes text into it.
   */
  private TextView mRecipeTextView;
  @NonNull
  private final ImageView mArrowExpandImageView;

  public RecipeViewHolder(@NonNull View itemView) {
    super(itemView);
    mRecipeTextView = (TextView) itemView.findViewById(R.id.recipe_textview);
    mArrowExpandImageView = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
  }

  /**
   * Bind your ViewHolder's views based on the data in the {@link Recipe} instance
   * that the adapter passes.
   *
   * @param recipe - The recipe
   */
  public void bind(@NonNull Recipe recipe) {
    mRecipeTextView.setText(recipe.getName());
  }

  @SuppressLint("NewApi")
  @Override
  public void setExpanded(boolean expanded) {
    super.setExpanded(expanded);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (expanded) {
        mArrowExpandImageView.setRotation(ROTATED_POSITION);
      } else {
        mArrowExpandImageView.setRotation(INITIAL_POSITION);
      }
    }
  }

  @Override
  public void onExpansionToggled(boolean expanded) {
    super.onExpansionToggled(expanded);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      RotateAnimation rotateAnimation;
      if (expanded) {
        // When expanded is true, the arrow animates from 180 back to 0 degrees, pivoting on its
        // own centre (0.5 of width and height).
        rotateAnimation = new RotateAnimation(ROTATED_POSITION,
            INITIAL_POSITION,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
      } else {
        // The start angle is negated to -180, so the arrow turns the opposite way to reach 0.
        rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
            INITIAL_POSITION,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
      }

      rotateAnimation.setDuration(200);
      // Keeps the last frame drawn after the 200 ms run. A view animation changes only drawing,
      // not the rotation property that setExpanded sets.
      rotateAnimation.setFillAfter(true);
      mArrowExpandImageView.startAnimation(rotateAnimation);
    }
  }
}
