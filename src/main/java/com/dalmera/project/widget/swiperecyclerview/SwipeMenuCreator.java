package com.dalmera.project.widget.swiperecyclerview;

public interface SwipeMenuCreator {
    void onCreateMenu(int viewType, SwipeMenu swipeMenu, int position);
}
