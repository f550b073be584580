/*
 * Stand-in for the support library's GridLayoutManager, which the registries here do not serve:
 * lays the items out in spanCount columns of equal width.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager
{
    public GridLayoutManager(Context context, int spanCount)
    {
        super(context);
        // Unlike the library, this does not reject a spanCount below 1.
        this.spanCount = spanCount;
    }
}
