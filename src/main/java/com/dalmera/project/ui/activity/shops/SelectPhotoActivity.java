/*
 * Lets the user pick up to eight shop photos and one video with a cover frame. It shows them in a
 * four-column grid with an upload progress bar, and hands the uploaded paths back to the calling
 * screen. loadData restores earlier data passed under "sign_data" and wires two PublishSubjects,
 * which the PhotoPickerView callbacks feed and which are debounced before they reach the adapter
 * and the progress bar. Matisse picks images under request code 10001 and video under 10002.
 * Images are compressed with Luban, added to the adapter and uploaded through
 * presenter.startUpload, while a video gets a saved PNG frame as its cover and goes to
 * presenter.uploadVideo. submitResult checks the first three photos and any running uploads before
 * it returns the list, plus cover and video beans when both were uploaded.
 */
package com.dalmera.project.ui.activity.shops;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.Avideo;
import com.dalmera.project.model.bean.SelectPhotoBean;
import com.dalmera.project.model.bean.UploadHousingInfoBean;
import com.dalmera.project.presenter.PhotoUploadPresenter;
import com.dalmera.project.ui.activity.ShowVideoImgActivity;
import com.dalmera.project.ui.adapter.shops.SelectPhotoAdapter;
import com.dalmera.project.utils.ImageFileUtils;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.WindowUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.PhotoPickerView;
import com.dalmera.project.widget.RoundProgressBar;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 选择照片、视频提交门店信息
 */
public class SelectPhotoActivity extends BaseActivity<PhotoUploadPresenter> implements PhotoPickerView, IndexListener, SelectPhotoAdapter.PhotoRemovedListener {

    private RecyclerView photoList;
    private SelectPhotoAdapter adapter;
    private ImageView coverImage, videoIcon, deleteVideoView;
    private LinearLayout progressLayout;
    private RoundProgressBar uploadProgressBar;
    private TextView resetButton;
    /**
     * True while a video is shown; decides whether tapping the cover previews the video or opens
     * the video picker.
     */
    private boolean isVideoSelected;
    /**
     * Http paths are set by onPhotoUploaded or by restored data. Local paths come from the picker
     * or restored data. submitResult attaches the video only when both http paths are non-empty.
     */
    private String coverHttpPath;
    private String coverLocalPath;
    private String videoHttpPath;
    private String videoLocalPath;
    /**
     * Earlier submission read from the "sign_data" extra; stays null when the intent carries no
     * extras.
     */
    private UploadHousingInfoBean housingInfo;

    /**
     * Holds both subject subscriptions so onDestroy can dispose them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Beans pushed by onPhotoUnselected. throttleWithTimeout passes an item on only after 100 ms
     * without a newer one, so in a quick burst only the last bean reaches the adapter.
     */
    private PublishSubject<SelectPhotoBean> photoSubject = PublishSubject.create();
    /**
     * Percent values from onPhotoCountChanged, debounced like photoSubject, so only the last value
     * of a burst updates the bar.
     */
    private PublishSubject<Integer> progressSubject = PublishSubject.create();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_photo;
    }

    @Override
    protected void setupViews() {
        // loadData and onDestroy use presenter without null checks, so it has to be assigned here.
        presenter = new PhotoUploadPresenter();

    }

    @Override
    protected void loadData() {
        // With no extras, housingInfo stays null and loadExistingData starts from an empty adapter
        // list.
        if (null != getIntent().getExtras()) {
            housingInfo = (UploadHousingInfoBean) getIntent().getExtras().get("sign_data");
        }
        initTitleBar();
        //图片和视屏显示
        photoList = (RecyclerView) findViewById(R.id.gv_photoPicker);
        progressLayout = findViewById(R.id.rl_progressBar_two);
        uploadProgressBar = findViewById(R.id.upload_progressBar);
        resetButton = (TextView) findViewById(R.id.tv_reset);
        adapter = new SelectPhotoAdapter(this);
        adapter.setOnPhotoClickListener(this);
        adapter.setOnDealListener(this);
        // Four columns per row for the photo grid.
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        photoList.setAdapter(adapter);

        //拉取底部照片Tip
        setTipText(R.id.rl_tip_one, "");
        // Tips one and two ignore the content argument; setTipText builds their HTML text itself.
        setTipText(R.id.rl_tip_two, "");
        setTipText(R.id.rl_tip_three, "上传视频，优先前排推荐");
        setTipText(R.id.rl_tip_four, "时长为10-50秒之间");
        setTipText(R.id.rl_tip_five, "配上语音讲解更佳");
        videoIcon = findViewById(R.id.iv_add_video);
        deleteVideoView = findViewById(R.id.iv_delete_video);
        deleteVideoView.setOnClickListener(view -> onDeleteVideoClick(view));
        coverImage = findViewById(R.id.iv_pic_video);
        coverImage.setOnClickListener(view -> onAddVideoClick(view));
        // Needs the adapter, the cover view and the video icons already bound, because it fills
        // the adapter and may switch on video mode.
        loadExistingData();
        //提交
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitResult();
            }
        });

    }

    // ------------------------------------------//
    // Private helper method.
    //------------------------------------------//
    private void setVideoMode(boolean isVideo) {
        // Turning video mode off also clears both video paths and restores the placeholder cover.
        // Cover paths are left as they are.
        isVideoSelected = isVideo;
        deleteVideoView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        videoIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (!isVideo) {
            videoLocalPath = "";
            videoHttpPath = "";
            ImageLoader.loadImage(SelectPhotoActivity.this, R.mipmap.ic_video_cover_place_holder, coverImage);
        }
    }

    private void closeActivity() {
        finish();
    }

    private void loadExistingData() {
        if (null != housingInfo) {
            if (null != housingInfo.getSelectPhotoBeans()) {
                adapter.setPhotoList(housingInfo.getSelectPhotoBeans());
            }
            // A video is restored only when both its bean and its cover bean are present. A video
            // without a cover is skipped.
            if (null != housingInfo.getVideoBean() && null != housingInfo.getCoverBean()) {
                SelectPhotoBean videoBean = housingInfo.getVideoBean();
                SelectPhotoBean coverBean = housingInfo.getCoverBean();
                videoLocalPath = videoBean.getLocalPath();
                videoHttpPath = videoBean.getHttpPath();
                coverHttpPath = coverBean.getHttpPath();
                coverLocalPath = coverBean.getLocalPath();
                ImageLoader.loadImage(SelectPhotoActivity.this, coverBean.getPath(), coverImage,
                        4);
                // Shows the delete button and icon, and makes the next cover tap preview instead
                // of pick.
                setVideoMode(true);
            }
        }
        // The presenter gets the same list object that adapter.getPhotoList returns here.
        selectedPhotos = adapter.getPhotoList();
        presenter.setPhotos(selectedPhotos);
        // Debounced beans go to adapter.setDownloadingBean first, then notifyDataSetChanged runs
        // on the main thread after observeOn.
        Disposable photoDisposable = photoSubject
                .throttleWithTimeout(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(photo -> addPhotoToAdapter(photo))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(photo -> refreshAdapter(photo))
                .subscribe();

        // Each debounced percent goes to updateUploadProgress on the main thread.
        Disposable progressDisposable = progressSubject
                .throttleWithTimeout(100, TimeUnit.MILLISECONDS)  // 防抖动
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(progress -> updateUploadProgress(progress))
                .doOnError(throwable -> {
                })
                .subscribe();
        disposables.addAll(photoDisposable, progressDisposable);

        // Reset hides the progress area, zeroes the bar, clears both video and http cover paths,
        // and releases presenter.videoCallback if one exists. coverLocalPath is kept.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressLayout.setVisibility(View.GONE);
                uploadProgressBar.setProgress(0);
                setVideoMode(false);
                coverHttpPath = "";
                videoHttpPath = "";
                if (presenter.videoCallback != null) {
                    presenter.videoCallback.release();
                }
            }
        });
    }

    private void setTipText(int viewId, String content) {
        // Each tip row is an included layout; its text view is found by the tv_content id from the
        // io.rong.imkit resources.
        TextView textView = findViewById(viewId).findViewById(io.rong.imkit.R.id.tv_content);
        // Ids outside the five tip rows fall through the switch and their text is left unchanged.
        switch (viewId) {
            case R.id.rl_tip_one:
                textView.setText(Html.fromHtml("至少添加<font color=\"#333333\"><b><tt>三张</tt></b></font>照片，首图必须为店铺的<font color=\"#333333\"><b><tt>正面照</tt></b></font>（外侧）"));
                break;
            case R.id.rl_tip_two:
                textView.setText(Html.fromHtml("<font color=\"#333333\"><b><tt>横屏</tt></b></font>拍摄更美观"));
                break;
            case R.id.rl_tip_three:
            case R.id.rl_tip_four:
            case R.id.rl_tip_five:
                textView.setText(content);
                break;
        }
    }

    private void initTitleBar() {
        View includeLayout = findViewById(R.id.include_layout);
        includeLayout.setBackgroundColor(Color.WHITE);
        ImageView imageView = includeLayout.findViewById(R.id.iv_back);
        imageView.setOnClickListener(view -> onBackClick(view));
        imageView.setImageResource(R.mipmap.ic_back_black_arrow);
        ((TextView) includeLayout.findViewById(R.id.toolbar_title)).setText(R.string.select_photo_title);
    }

    private void addPhotoToAdapter(SelectPhotoBean photo) throws Exception {
        adapter.setDownloadingBean(photo);
    }

    private void refreshAdapter(SelectPhotoBean photo) throws Exception {
        adapter.notifyDataSetChanged();
    }

    /**
     * progress is a percent scaled to the bar's 0–1 range, e.g. 45 becomes 0.45f. At exactly 100
     * the area is hidden, the bar reset and video mode switched on.
     */
    private void updateUploadProgress(Integer progress) throws Exception {
        progressLayout.setVisibility(View.VISIBLE);
        float pro = (float) progress / 100;
        uploadProgressBar.setProgress(pro);
        if (progress == 100) {
            progressLayout.setVisibility(View.GONE);
            uploadProgressBar.setProgress(0);
            setVideoMode(true);
        }
    }

    // ------------------------------------------//
    // Event handler method.
    //------------------------------------------//
    private void onBackClick(View view) {
        closeActivity();
    }

    private void onDeleteVideoClick(View view) {
        setVideoMode(false);
    }

    private void onAddVideoClick(View view) {
        // With a video already chosen, a tap previews it instead of replacing it; the delete
        // button clears it first.
        if (isVideoSelected) {
            previewVideo();
            return;
        }
        // Video-only picker limited to one item; its result arrives in onActivityResult under
        // 10002.
        SelectionCreator creator = Matisse.from(SelectPhotoActivity.this)
                .choose(MimeType.ofVideo(), false);
        creator.countable(true);
        creator.capture(true);
        creator.captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.fileprovider", "VideoPicker"));
        creator.maxSelectable(1);
        creator.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size));
        creator.restrictOrientation(1);
        creator.thumbnailScale(0.85f);
        creator.imageEngine(new GlideEngine());
        creator.showSingleMediaType(true);
        creator.originalEnable(true);
        creator.maxOriginalSize(10);
        creator.autoHideToolbarOnSingleTap(true);
        creator.forResult(10002, false);
    }

    /**
     * 提交照片
     */
    private void submitResult() {
        // Only indexes 0, 1 and 2 are checked, each with its own message: front, left and right
        // photo. An empty http path means that photo has not finished uploading.
        List<SelectPhotoBean> result = adapter.getPhotoList();
        for (int position = 0; position < result.size(); position++) {
            SelectPhotoBean bean = result.get(position);
            if (position < 3 && TextUtils.isEmpty(bean.getHttpPath())) {
                if (position == 0) {
                    ToastUtils.show("请上传正面照");
                } else if (position == 1) {
                    ToastUtils.show("请上传左侧照");
                } else {
                    ToastUtils.show("请上传右侧照");
                }
                return;
            }
        }
        // Blocks submitting while the presenter reports a photo or video upload in progress.
        if (presenter.isUploadingPhoto()) {
            ToastUtils.show("图片正在上传，请稍后...");
            return;
        }
        if (presenter.isUploadingVideo()) {
            ToastUtils.show("视频正在上传，请稍后...");
            return;
        }

        Intent intent = new Intent();
        // Drops the last entry from the list object returned by getPhotoList before it is sent.
        result.remove(result.size() - 1);
        // The cast requires getPhotoList to return an ArrayList; it is sent as a Serializable
        // extra.
        intent.putExtra("sign_data_list", (ArrayList<SelectPhotoBean>) result);

        // Cover and video beans are added only when both uploads have http paths; otherwise the
        // caller receives just the photo list.
        if (!TextUtils.isEmpty(videoHttpPath) && !TextUtils.isEmpty(coverHttpPath)) {
            SelectPhotoBean cover = new SelectPhotoBean();
            cover.setHttpPath(coverHttpPath);
            cover.setLocalPath(coverLocalPath);
            SelectPhotoBean video = new SelectPhotoBean();
            video.setHttpPath(videoHttpPath);
            video.setLocalPath(videoLocalPath);
            intent.putExtra("sign_data_cover", cover);
            intent.putExtra("sign_data_video", video);
        }
        // Closes the screen with RESULT_OK; the back paths finish without setting a result.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Set in loadExistingData to the adapter's list and passed to the presenter.
     */
    private List<SelectPhotoBean> selectedPhotos;
    //------------------------------------------//
    // <--------------- Callback method -------------->
    //------------------------------------------//

    @Override
    public void onPhotoUploaded(String coverHttpPath, String videoHttpPath) {
        // Stores the server paths reported after upload; submitResult and previewVideo read them.
        this.coverHttpPath = coverHttpPath;
        this.videoHttpPath = videoHttpPath;
    }

    @Override
    public void onPhotoSelected(SelectPhotoBean list) {
        // Unlike onPhotoUnselected, this updates the adapter at once without debouncing.
        adapter.setDownloadingBean(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoCountChanged(int count) {
        // The count is fed into progressSubject, so updateUploadProgress treats it as a percent,
        // with 100 meaning done.
        progressSubject.onNext(count);
    }

    @Override
    public void onPhotoRemoved(String imagePath) {
        // Hands the removed image's path to the presenter.
        presenter.addPendingPath(imagePath);
    }

    @Override
    public void onPhotoUnselected(SelectPhotoBean sub) {
        photoSubject.onNext(sub);
    }

    @Override
    public void onIndexSelected(int position) {

    }

    @Override
    public void onIndexChanged(int uploadedCount) {
        // The argument is ignored; any index change opens the photo picker.
        pickPhotos();
    }

    /**
     * 转为照片List
     */
    private List<SelectPhotoBean> toSelectPhotoBeans(List<String> fileList) {
        // Each bean gets only a local path; http paths are filled once uploads finish.
        List<SelectPhotoBean> picList = new ArrayList<>();
        for (String s : fileList) {
            SelectPhotoBean bean = new SelectPhotoBean();
            bean.setLocalPath(s);
            picList.add(bean);
        }
        return picList;
    }

    /**
     * 预览视频
     */
    private void previewVideo() {
        // Preview works only after the video has an http path. The player gets that URL and the
        // local cover file.
        if (TextUtils.isEmpty(videoHttpPath)) {
            return;
        }
        Intent intent = new Intent(SelectPhotoActivity.this, ShowVideoImgActivity.class);
        ArrayList<Avideo> avideos = new ArrayList<>();
        Avideo avideo = new Avideo();
        avideo.setVideo(videoHttpPath);
        avideo.setPicture(coverLocalPath);
        avideos.add(avideo);
        intent.putExtra("sign_data", avideos);
        startActivity(intent);
    }

    /**
     * 选择照片 至多选择8张
     */
    private void pickPhotos() {
        // Caps photos at eight: maxSelectable is 8 minus the uploaded count, e.g. 5 uploaded
        // leaves 3 to pick.
        if (adapter.getUploadedCount() >= 8) {
            return;
        }
        SelectionCreator creator = Matisse.from(SelectPhotoActivity.this)
                .choose(MimeType.ofImage(), false);
        creator.countable(true);
        creator.capture(true);
        creator.captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.fileprovider", "PhotoPicker"));
        creator.maxSelectable(8 - adapter.getUploadedCount());
        creator.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size));
        creator.restrictOrientation(1);
        creator.thumbnailScale(0.85f);
        creator.imageEngine(new GlideEngine());
        creator.showSingleMediaType(true);
        creator.originalEnable(true);
        creator.maxOriginalSize(10);
        creator.autoHideToolbarOnSingleTap(true);
        creator.forResult(10001, false);
    }

    /**
     * Counts Luban onStart calls for the current batch, so each result knows which path it belongs
     * to. It is reset for every new pick.
     */
    private int compressIndex = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns without changing anything.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 10001:
                //获取图片列表
                final List<String> paths = Matisse.obtainPathResult(data);
                List<String> newList = new ArrayList<>();
                // Compressed copies are written to a kc_com folder on external storage, which is
                // created if missing.
                String saveFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kc_com";
                File file = new File(saveFilePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                compressIndex = 0;
                Luban.Builder builder = Luban.with(SelectPhotoActivity.this);
                // Luban's ignoreBy threshold is in kilobytes.
                builder.ignoreBy(1024);
                builder.load(paths);
                builder.setTargetDir(saveFilePath);
                builder.setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        LogUtils.debug("开始压缩");
                        compressIndex++;
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.debug("压缩成功--" + file.getAbsolutePath());
                        // Replaces the original path with the compressed file at the current
                        // index. With three paths, the third success makes compressIndex 3, equal
                        // to the size, so the whole batch is added and uploaded once.
                        paths.set(compressIndex - 1, file.getAbsolutePath());
                        if (compressIndex == paths.size()) {
                            dismissLoading();
                            adapter.addPhotos(toSelectPhotoBeans(paths));
                            presenter.startUpload();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed file keeps its original path. If it is the last one, the batch
                        // is still added and uploaded.
                        if (compressIndex == paths.size()) {
                            dismissLoading();
                            adapter.addPhotos(toSelectPhotoBeans(paths));
                            presenter.startUpload();
                        }
                        LogUtils.debug(e.getMessage());
                    }
                });
                builder.launch();
                break;
            case 10002:
                // Only the first path is used, matching maxSelectable(1).
                List<String> videoPaths = Matisse.obtainPathResult(data);
                if (videoPaths.size() > 0) {
                    videoLocalPath = videoPaths.get(0);
                    // cover image is a frame of the video saved next to it as .png
                    coverLocalPath = ImageFileUtils.saveBitmap(WindowUtils.getVideoFrame(videoLocalPath),
                            videoLocalPath.substring(0, videoLocalPath.lastIndexOf(".")) + ".png");
                    ImageLoader.loadImage(SelectPhotoActivity.this, videoLocalPath, coverImage, 4);
                    // The upload starts with the bar visible at zero; progress then arrives
                    // through onPhotoCountChanged.
                    presenter.uploadVideo(coverLocalPath, videoLocalPath);
                    progressLayout.setVisibility(View.VISIBLE);
                    uploadProgressBar.setProgress(0);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without calling setResult, so the caller gets no data.
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        // Both presenter callbacks are released when present, then the subject subscriptions are
        // disposed so later events no longer touch the views.
        if (presenter.videoCallback != null) {
            presenter.videoCallback.release();
        }
        if (presenter.photoCallback != null) {
            presenter.photoCallback.release();
        }
        disposables.dispose();
        super.onDestroy();
    }
}
