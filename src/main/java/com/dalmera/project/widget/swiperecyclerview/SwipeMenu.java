package com.dalmera.project.widget.swiperecyclerview;

import java.util.ArrayList;
import java.util.List;

/** The buttons revealed at the right end of an item. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    int width() {
        int w = 0;
        for (SwipeMenuItem i : items) w += i.width;
        return w;
    }
}
