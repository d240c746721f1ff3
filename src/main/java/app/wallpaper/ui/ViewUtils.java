/*
 * Holds static helpers for the view pager and for text. One builds a page transformer that shifts
 * and shrinks pages by their distance from the current page; the other fades and slides new text
 * into a TextView.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import plmaster.wallpaper.winter.landscape.R;

public class ViewUtils {
  public static ViewPager2.PageTransformer createPageTransformer(Context context) {
    Resources resources = context.getResources();
    // Shift each page toward the current one so the neighbouring pages stay partly visible
    final float offsetToTransform = resources.getDimension(R.dimen.viewpager_next_item_visible)
        + resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
        + resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin) / 2;

    // The offset is computed once, and the lambda captures it for every page.
    return (page, position) -> transformPage(offsetToTransform, page, position);
  }

  private static void transformPage(float offsetToTransform, View page, float position) {
    // The offset equals the next item's visible width plus 1.5 times the margin. Position 1 moves
    // left by the full offset and is scaled to 0.75 in height; position -0.5 moves right by half
    // the offset at 0.875 height; position 0 stays unchanged.
    float offset = position * -offsetToTransform;
    page.setTranslationX(offset);
    page.setScaleY(1.0f - Math.abs(position) * 0.25f);
  }

  public static void animateText(TextView textView, String text) {
    textView.setAlpha(0.0f);
    // Starts one view height above the view's place; before layout getHeight is 0, so only the
    // fade runs.
    textView.setTranslationY(-textView.getHeight());
    textView.setText(text);
    // The animation starts on the next frame with the default duration.
    textView.animate().translationY(0f).alpha(1.0f);
  }
}
