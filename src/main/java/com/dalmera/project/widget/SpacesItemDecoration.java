package com.dalmera.project.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * Grid spacing from a map of top_space, bottom_space, left_space and right_space (px). Without
 * includeEdge, the outer edges of the grid get no left / right space and the first row no top.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final HashMap<String, Integer> spaces;
    private final boolean includeEdge;

    public SpacesItemDecoration(int spanCount, HashMap<String, Integer> spaces, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spaces = spaces;
        this.includeEdge = includeEdge;
    }

    private int space(String key) {
        Integer v = spaces.get(key);
        return v == null ? 0 : v;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = includeEdge || column > 0 ? space("left_space") : 0;
        outRect.right = includeEdge || column < spanCount - 1 ? space("right_space") : 0;
        outRect.top = includeEdge || position >= spanCount ? space("top_space") : 0;
        outRect.bottom = space("bottom_space");
    }
}
