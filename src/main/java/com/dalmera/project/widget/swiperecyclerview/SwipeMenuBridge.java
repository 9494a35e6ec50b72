package com.dalmera.project.widget.swiperecyclerview;

/** Tells a menu listener which button was tapped and lets it close the menu. */
public class SwipeMenuBridge {
    public static final int RIGHT_DIRECTION = -1;
    private final SwipeRecyclerView view;
    private final int position;

    SwipeMenuBridge(SwipeRecyclerView view, int position) {
        this.view = view;
        this.position = position;
    }

    public void closeMenu() {
        view.closeMenu();
    }

    public int getDirection() {
        return RIGHT_DIRECTION;
    }

    public int getPosition() {
        return position;
    }
}
