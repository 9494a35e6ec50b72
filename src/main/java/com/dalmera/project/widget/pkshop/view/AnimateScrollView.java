/*
 * Horizontal scroll view used for each row, with overscroll effects turned off. Whenever its
 * scroll position changes, it forwards the new left offset to the FreeRecyclerView stored in its
 * tag, which scrolls every visible row and the header to match.
 */
package com.dalmera.project.widget.pkshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class AnimateScrollView extends HorizontalScrollView {
    private FreeRecyclerView recyclerView;

    public AnimateScrollView(Context context) {
        super(context);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    public AnimateScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    /**
     * The tag is read once and cached; until it is set, the cast yields null.
     */
    private FreeRecyclerView getMyRecyclerView() {
        if (recyclerView == null)
            recyclerView = (FreeRecyclerView)getTag();
        return recyclerView;
    }

    /**
     * Mirroring calls scrollTo on this view too, but View.scrollTo only reports a change when the
     * offset differs, so there is no endless loop.
     */
    @Override
    protected void onScrollChanged(int l, int i2, int i3, int i4) {
        super.onScrollChanged(l, i2, i3, i4);
        FreeRecyclerView myRecyclerView = getMyRecyclerView();
        myRecyclerView.scrollAllTo(l);
    }
}
