/*
 * Stand-in for the support library's LinearLayoutManager, which the registries here do not serve:
 * lays the items out in one column.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager
{
    public LinearLayoutManager(Context context)
    {
        spanCount = 1;
    }
}
