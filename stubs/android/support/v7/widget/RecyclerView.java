/*
 * Stand-in for the support library's RecyclerView, which the registries here do not serve: a
 * scrolling view that creates a holder through the adapter for every position, binds it and lays
 * the items out in the layout manager's columns, inside the decorations' offsets. It recycles no
 * views.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView
{
    public static final int NO_POSITION = -1;

    public abstract static class Adapter
    {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder
    {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView)
        {
            this.itemView = itemView;
        }

        /**
         * Fixed when the holder is bound. In the support library this value also reflects pending
         * adapter changes and can be NO_POSITION.
         */
        public final int getAdapterPosition()
        {
            return position;
        }
    }

    public abstract static class LayoutManager
    {
        int spanCount = 1;
    }

    public abstract static class ItemDecoration
    {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent)
        {
            outRect.setEmpty();
        }
    }

    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final Items items;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        items = new Items(context);
        addView(items);
    }

    /**
     * Ignores the flag. The support library keeps it, and a true value spares the RecyclerView a
     * full relayout on some adapter changes.
     */
    public void setHasFixedSize(boolean hasFixedSize)
    {
    }

    public void setLayoutManager(LayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
        items.requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration)
    {
        decorations.add(decoration);
        items.requestLayout();
    }

    /**
     * Creates and binds every holder at once. The support library's setAdapter only stores the
     * adapter and creates holders during layout.
     */
    public void setAdapter(Adapter adapter)
    {
        items.removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++)
        {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            items.addView(holder.itemView);
        }
    }

    /** The scrolled content: rows of spanCount equal cells, each item inset by its offsets. */
    private final class Items extends ViewGroup
    {
        private final Rect offsets = new Rect();

        Items(Context context)
        {
            super(context);
        }

        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    place(MeasureSpec.getSize(widthMeasureSpec), false));
        }

        @Override protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
            place(getWidth(), true);
        }

        /** Measures the items in rows across the width, or lays them out; returns the height. */
        private int place(int width, boolean layout)
        {
            int spanCount = layoutManager == null ? 1 : layoutManager.spanCount;
            int cell = width / spanCount;
            int top = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                offsetsOf(child);
                if (layout)
                {
                    int left = (i % spanCount) * cell + offsets.left;
                    child.layout(left, top + offsets.top, left + child.getMeasuredWidth(),
                            top + offsets.top + child.getMeasuredHeight());
                }
                else
                    child.measure(MeasureSpec.makeMeasureSpec(cell - offsets.left - offsets.right, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + offsets.top + offsets.bottom);
                if ((i + 1) % spanCount == 0 || i == getChildCount() - 1)
                {
                    top += rowHeight;
                    rowHeight = 0;
                }
            }
            return top;
        }

        private void offsetsOf(View child)
        {
            offsets.setEmpty();
            Rect itemOffsets = new Rect();
            for (ItemDecoration decoration : decorations)
            {
                decoration.getItemOffsets(itemOffsets, child, RecyclerView.this);
                offsets.left += itemOffsets.left;
                offsets.top += itemOffsets.top;
                offsets.right += itemOffsets.right;
                offsets.bottom += itemOffsets.bottom;
            }
        }
    }
}
