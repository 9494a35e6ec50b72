/*
 * Uploads the user's selected photos one at a time and uploads a pair of video-related files,
 * reporting progress and the resulting remote paths to the view. Photo uploading runs as a chain:
 * startUpload begins it unless one is already running, uploadNextPhoto picks the next photo still
 * lacking a remote path, and each success stores that path and calls uploadNextPhoto again until
 * none remain. The uploadingPhoto and uploadingVideo flags track whether each kind of upload is
 * running, and they are cleared on failure or completion.
 */
package com.dalmera.project.presenter;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.PhotoPickerView;
import com.dalmera.project.upload.callback.UploadCallback;
import com.dalmera.project.model.bean.SelectPhotoBean;
import com.dalmera.project.model.bean.upload.UploadBean;
import com.dalmera.project.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadPresenter extends BasePresenter<PhotoPickerView> {
    private boolean uploadingPhoto;
    private boolean uploadingVideo;
    /**
     * Read afresh on each step of the chain, so a list replaced through setPhotos is used from the
     * next step on.
     */
    private List<SelectPhotoBean> photos = new ArrayList<>();
    private List<String> pendingPaths;
    /**
     * Replaced on every upload, so these fields hold the callback of the most recent one.
     */
    public UploadCallback videoCallback;
    public UploadCallback photoCallback;

    public void addPendingPath(String path) {
        if (pendingPaths == null) {
            pendingPaths = new ArrayList<>();
        }
        pendingPaths.add(path);
    }

    public boolean isUploadingPhoto() {
        return uploadingPhoto;
    }

    public boolean isUploadingVideo() {
        return uploadingVideo;
    }

    public void uploadVideo(String path1, String path2) {
        uploadingVideo = true;
        videoCallback = new UploadCallback<UploadBean>() {
            // Persists across callbacks of this one upload and decides which scaling branch
            // applies.
            int progress = 0;

            @Override
            public void onProgress(int i) {
                // Maps the raw upload progress onto the progress shown to the user
                if (progress < 20) {
                    progress = i / 5;
                } else {
                    progress = i / 4 + 20;
                }
                view.onPhotoCountChanged(progress);
                LogUtils.log("视频上传：onProgress" + i);
            }

            @Override
            public void onFailure(Throwable e) {
                uploadingVideo = false;
                LogUtils.log("视频上传：onUpLoadFail" + e.toString());
            }

            @Override
            public void onSuccess(UploadBean uploadBean) {
                String videoHttpPath = "";
                String imgHttpPath = "";
                // Files ending in .png are taken as the image and all others as the video; if
                // several match, the last one of each kind wins, and a kind with no match stays an
                // empty string.
                for (String path : uploadBean.getFileName()) {
                    if (path.endsWith(".png")) {
                        imgHttpPath = path;
                    } else {
                        videoHttpPath = path;
                    }
                }
                view.onPhotoUploaded(imgHttpPath, videoHttpPath);
                LogUtils.log("视频上传：onUpLoadSuccess地址：imgHttpPath" + imgHttpPath);
                // Progress is set to 100 only here, after the paths have been delivered.
                view.onPhotoCountChanged(100);
                LogUtils.log("视频上传：onUpLoadSuccess地址：videoHttpPath" + videoHttpPath);
                LogUtils.log(uploadBean);
                uploadingVideo = false;
            }
        };
        repository.service.uploadTwoImages(path1, path2, videoCallback);
    }

    public void uploadNextPhoto() {
        uploadingPhoto = true;
        // First photo that has a local file but no remote path yet
        SelectPhotoBean photo = null;
        // A photo whose remote path is still null counts as not uploaded, so a photo whose earlier
        // upload failed is retried first next time.
        for (SelectPhotoBean item : photos) {
            if (item.getLocalPath() != null && item.getHttpPath() == null) {
                photo = item;
                break;
            }
        }
        if (photo != null) {
            view.onPhotoSelected(photo);
            startPhotoUpload(photo);
        } else {
            LogUtils.log("图片上传：上传结束");
            // End of the chain: the flag is cleared so that a later startUpload can begin a new
            // pass.
            uploadingPhoto = false;
            view.onPhotoUnselected(new SelectPhotoBean());
        }
    }

    private void startPhotoUpload(SelectPhotoBean photo) {
        photoCallback = new UploadCallback<UploadBean>() {
            @Override
            public void onProgress(int i) {
                photo.setProgress(i);
                view.onPhotoUnselected(photo);
            }

            @Override
            public void onFailure(Throwable e) {
                // The chain stops here without moving on to later photos, and this photo keeps a
                // null remote path.
                uploadingPhoto = false;
                LogUtils.log("图片上传：onUpLoadFail" + e.toString());
            }

            @Override
            public void onSuccess(UploadBean response) {
                LogUtils.log("图片上传：onUpLoadSuccess地址：" + response.getHttpPath());
                photo.setHttpPath(response.getHttpPath());
                view.onPhotoUnselected(new SelectPhotoBean());
                // Calling back into uploadNextPhoto continues the chain with the next pending
                // photo.
                uploadNextPhoto();
            }
        };
        String path = photo.getLocalPath();
        LogUtils.log("图片上传：" + photo.getLocalPath());
        repository.service.uploadImage(path, photoCallback);
    }

    public void setPhotos(List<SelectPhotoBean> photos) {
        this.photos = photos;
    }

    public void startUpload() {
        LogUtils.log("图片上传：startUpload" + uploadingPhoto);
        // Prevents a second chain from starting while one is still running.
        if (uploadingPhoto) return;
        uploadNextPhoto();
    }
}
