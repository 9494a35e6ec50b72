package com.dalmera.project.widget.pkshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.utils.LogUtils;

import io.rong.imkit.R;

/**
 * Vertical list whose rows each hold a horizontal AnimateScrollView, kept at one shared horizontal
 * offset. A row scrolling calls scrollAllTo, which stores the offset and applies it to every
 * visible row and the header view; scrolling the list vertically re-applies the stored offset to
 * rows that come into view. The visible range is read from the layout manager each time, and only
 * a LinearLayoutManager updates it.
 */
public class FreeRecyclerView extends RecyclerView {
    private View currentHeader;
    private int firstVisible = 0;
    private int lastVisible = 0;
    /**
     * Last horizontal offset set by scrollAllTo; rows scrolled into view are aligned to it.
     */
    private int scrollX = 0;


    public FreeRecyclerView(Context context, AttributeSet atrrs) {
        super(context, atrrs);
        setupScrollListener();
    }

    public FreeRecyclerView(Context context) {
        super(context);
        setupScrollListener();
    }
    private void setupScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                // Recycled rows may keep an old offset, so each vertical scroll pushes the shared
                // offset to all visible rows.
                FreeRecyclerView.this.syncVisibleScroll(FreeRecyclerView.this.scrollX);
            }
        });
    }

    private AnimateScrollView findScrollView(View itemView) {
        return (AnimateScrollView) itemView.findViewById(R.id.scrollView);
    }

    /**
     * With another layout manager the previous range is kept. An empty list reports -1 for both
     * ends, giving one pass over position -1.
     */
    private void updateVisibleRange() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            this.firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
            this.lastVisible = linearLayoutManager.findLastVisibleItemPosition();
        }
    }

    private AnimateScrollView getScrollViewAt(int position) {
        return findScrollView(findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Holders that are missing, such as those not yet laid out, are skipped rather than failing.
     */
    private void syncVisibleScroll(int x) {
        updateVisibleRange();
        int firstVisible = this.firstVisible;
        while (firstVisible <= this.lastVisible) {
            ViewHolder holder = findViewHolderForAdapterPosition(firstVisible);
            if (holder != null) {
                scrollTo(findScrollView(holder.itemView), x);
            }
            firstVisible++;
        }
    }

    private void smoothScrollTo(AnimateScrollView view, int toX) {
        view.smoothScrollTo(toX, 0);
    }

    private void scrollTo(AnimateScrollView view, int toX) {
        view.scrollTo(toX, 0);
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        super.addOnScrollListener(listener);
    }

    public View getmCurrentHeader() {
        return this.currentHeader;
    }

    /**
     * The header view must be set through setmCurrentHeader first, because its scroll view is
     * updated after the rows without a null check.
     */
    public void scrollAllTo(int x) {
        this.scrollX = x;
        updateVisibleRange();
        int i = this.firstVisible;
        while (i <= this.lastVisible) {
            // getScrollViewAt throws when no holder exists at a position; the error is logged and
            // the loop moves on to the next row.
            try {
                scrollTo(getScrollViewAt(i), x);
            } catch (Exception e) {
                LogUtils.log("快速滑动遍历异常");
            }
            i++;
        }
        // The header sits outside the adapter rows, so it is scrolled separately to the same
        // offset.
        scrollTo(findScrollView(this.currentHeader), this.scrollX);
        invalidate();
    }

    public void setmCurrentHeader(View view) {
        this.currentHeader = view;
    }
}
