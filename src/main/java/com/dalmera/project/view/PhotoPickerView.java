/*
 * Receives photo-picker events: an uploaded photo's url and name, a SelectPhotoBean being selected
 * or unselected, and the new photo count.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.SelectPhotoBean;

public interface PhotoPickerView {
    void onPhotoUploaded(String url, String photoName);
    void onPhotoSelected(SelectPhotoBean data);
    void onPhotoUnselected(SelectPhotoBean data);
    void onPhotoCountChanged(int count);
}
