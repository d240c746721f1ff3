/*
 * Gives every RecyclerView item the same left and right offset, read once from a dimension
 * resource; the top and bottom offsets are left at zero.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import plmaster.wallpaper.winter.landscape.R;

public class HorizontalMarginDecoration extends RecyclerView.ItemDecoration {
  private int margin;

  public HorizontalMarginDecoration(Context context) {
    // getDimension returns pixels as a float, and the cast drops the fraction, so 12.6 becomes 12.
    margin = (int) context.getResources().getDimension(R.dimen.viewpager_current_item_horizontal_margin);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.left = margin;
    outRect.right = margin;
  }
}
