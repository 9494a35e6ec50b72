/*
 * Item decoration for RecyclerViews laid out by a GridLayoutManager, spacing items from Builder
 * settings. Side spacing sits at the outer edges and column spacing between columns. The first row
 * gets top spacing, later rows get row spacing above them, and the last row gets bottom spacing.
 * Builder values default to 0, and build passes the builder itself to the decoration, which reads
 * it on every getItemOffsets call.
 */
package com.dalmera.project.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private Builder config;

    public static class Builder{
        private int columnSpacing;
        private int sideSpacing;
        private int rowSpacing;
        private int firstRowTopSpacing;
        private int bottomSpacing;

        public Builder() {
        }

        public GridSpacingItemDecoration build(){
            return new GridSpacingItemDecoration(this);
        }
        public Builder setSideSpacing(int sideSpacing){
            this.sideSpacing = sideSpacing;
            return this;
        }
        public Builder setTopAndBottomSpacing(int topSpacing, int bottomSpacing){
            this.firstRowTopSpacing = topSpacing;
            this.bottomSpacing = bottomSpacing;
            return this;
        }
        public Builder setColumnAndRowSpacing(int columnSpacing, int rowSpacing){
            this.columnSpacing = columnSpacing;
            this.rowSpacing = rowSpacing;
            return this;
        }
    }

    public GridSpacingItemDecoration(Builder builder){
        config = builder;
    }

    @Override
    public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view,
                               @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The item count is needed to find the last row. With any other layout manager, the
        // offsets stay as the superclass set them.
        int total = parent.getAdapter().getItemCount();
        if(layoutManager instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int count = gridLayoutManager.getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            // The column is taken straight from the adapter position, which holds only while every
            // item spans one column.
            int column = position % count;
            // 设置item左边距和右边距
            int columnSpacingTotal = config.sideSpacing * 2 + (((count-1)*config.columnSpacing));
            int columnSpacing = columnSpacingTotal / count;
            outRect.left = (config.columnSpacing - columnSpacing) * column + config.sideSpacing;
            outRect.right = (column + 1) * columnSpacingTotal / count - config.columnSpacing * column  - config.sideSpacing;
            // 设置item上边距
            if(position < count){
                outRect.top = config.firstRowTopSpacing;
            }else{
                outRect.top = config.rowSpacing;
            }
            // 设置最后一行的下边距
            int totalLastLine = total % count > 0? 0 : 1;
            if(position >= (total/count- totalLastLine) * count){
                outRect.bottom = config.bottomSpacing;
            }
        }
    }

}
