package com.dalmera.project.callback;

/**
 * Reports two separate events; neither method can refuse or change the index.
 */
public interface IndexListener {
    /**
     * 当前选中的位置
     * @param index
     */
    void onIndexChanged(int index);

    /**
     * 实际选择的位置
     * @param index
     */
    void onIndexSelected(int index);
}
