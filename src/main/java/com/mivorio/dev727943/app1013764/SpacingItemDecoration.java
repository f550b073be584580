package com.mivorio.dev727943.app1013764;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a RecyclerView: half the spacing on each side, so neighbours stand the whole
 * spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float dp)
    {
        // Converts dp to pixels and halves the result. For example, 8 dp at density 2 gives 8 px
        // on each side.
        halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent)
    {
        // The outer edges get only half the spacing, because no neighbour adds the other half.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
