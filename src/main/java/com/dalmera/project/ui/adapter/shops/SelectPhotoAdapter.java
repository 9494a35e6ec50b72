/*
 * Manages a grid of photo slots for a shop: the first three are required views (front, left,
 * right), then any extra photos, and the last entry is an "add" tile. Taps on an empty slot go to
 * the IndexListener, taps on a filled slot open a full-screen preview of all filled photos, and
 * delete taps clear or remove a slot. addPhotos and setPhotoList fill the slots and keep
 * uploadedCount in step. onBindViewHolder also draws a download mask from each bean's progress and
 * the bean registered with setDownloadingBean.
 */
package com.dalmera.project.ui.adapter.shops;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalmera.project.R;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.Avideo;
import com.dalmera.project.model.bean.SelectPhotoBean;
import com.dalmera.project.ui.activity.ShowVideoImgActivity;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:选择图片适配器<br/>
 */
public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.PhotoViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    private IndexListener photoClickListener;
    private List<SelectPhotoBean> photoList;
    /**
     * Placeholder images by slot: indexes 0 to 2 belong to the three required slots and index 3 to
     * the trailing add tile.
     */
    private final int[] imgIds = {R.mipmap.flow_house_front_default, R.mipmap.flow_front_lightscene_default, R.mipmap.flow_aside_lightscene_default, R.mipmap.flow_property_certificate_default};
    /**
     * The one bean whose live progress is drawn; other beans still waiting for a download only
     * show the waiting text.
     */
    private SelectPhotoBean downloadingBean;
    /**
     * Photos counted as filled; it rises in addPhotos, is reset by setPhotoList and falls by one
     * on each delete.
     */
    private int uploadedCount = 0;

    /**
     * Starts with four empty beans, three required slots and the add tile, so the grid is never
     * empty before any data arrives.
     */
    public SelectPhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        photoList = new ArrayList<>();
        for (int i = 0; i < imgIds.length; i++) {
            SelectPhotoBean bean = new SelectPhotoBean();
            bean.setImgId(imgIds[i]);
            photoList.add(bean);
        }
    }

    private void onPhotoClick(int position, View view) {
        if (photoClickListener != null) {
            // The last visible tile only opens the picker once the three required photos are
            // present; otherwise checkRequiredPhotos shows a toast and the tap is ignored.
            if (position == getItemCount() - 1) {
                boolean canAddPhoto = checkRequiredPhotos();
                if (!canAddPhoto) {
                    return;
                }
            }
            photoClickListener.onIndexChanged(position);
        }
    }

    /**
     * The remove listener is told the bean's http path before it is cleared.
     */
    private void onDeleteClick(int position, View view) {
        uploadedCount--;
        if (removeListener != null) {
            removeListener.onPhotoRemoved(getItem(position).getHttpPath());
        }
        // Required slots stay in place with their paths cleared, so they show their placeholder
        // again. Extra photos are removed, and the full refresh rebinds every row because the
        // click lambdas captured positions that have now shifted.
        if (position < 3) {
            getItem(position).setLocalPath(null);
            getItem(position).setHttpPath(null);
            notifyItemChanged(position);
        } else {
            photoList.remove(position);
            notifyDataSetChanged();
        }
    }

    private void onPreviewClick(View view) {
        openPreview(this.photoList);
    }

    /**
     * Builds the preview list from every bean that has a local or http path, skipping empty slots
     * and the add tile, and passes it to ShowVideoImgActivity under "sign_data".
     */
    private void openPreview(List<SelectPhotoBean> photoList) {
        ArrayList<Avideo> previewData = new ArrayList<>();
        for (SelectPhotoBean photo : photoList) {
            String httpImgPath = photo.getHttpPath();
            String imgPath = photo.getLocalPath();
            if (TextUtils.isEmpty(httpImgPath) && TextUtils.isEmpty(imgPath)) {
                continue;
            }
            Avideo picture = new Avideo();
            // The local file wins over the uploaded copy when both exist.
            picture.setPicture(TextUtils.isEmpty(imgPath) ? httpImgPath : imgPath);
            previewData.add(picture);
        }
        Intent intent = new Intent(context, ShowVideoImgActivity.class);
        intent.putExtra("sign_data", previewData);
        context.startActivity(intent);
    }

    /**
     * Fills empty required slots first, then inserts the rest before the last item. Example: slots
     * 0 and 2 empty, three photos passed in: slot 0 takes the first, slot 2 the second, and the
     * third is inserted at index itemCount - 1, raising uploadedCount by 3. The passed list is
     * changed, since used entries are removed from it.
     */
    public void addPhotos(List<SelectPhotoBean> photoList) {
        int itemCount = this.photoList.size();
        for (int i = 0; i < itemCount; i++) {
            SelectPhotoBean photo = this.photoList.get(i);
            // A required slot whose getPath is non-empty is already filled and is skipped.
            if (i < 3) {
                photo.setImgId(imgIds[i]);
                if (!TextUtils.isEmpty(photo.getPath())) {
                    continue;
                }
                // Once the incoming photos run out, the remaining slots are left as they are.
                if (photoList.size() == 0) {
                    break;
                }
                photo.setLocalPath(photoList.get(0).getLocalPath());
                photoList.remove(0);
                uploadedCount++;
            } else if (i == itemCount - 1) {
                photo.setImgId(imgIds[3]);
            }
        }
        // Only the photos not consumed by required slots are left here, so they go just before the
        // add tile.
        this.photoList.addAll(itemCount - 1, photoList);
        uploadedCount += photoList.size();
        notifyDataSetChanged();
    }

    public int getUploadedCount() {
        return uploadedCount;
    }

    public SelectPhotoBean getItem(int position) {
        return photoList.get(position);
    }

    public List<SelectPhotoBean> getPhotoList() {
        return photoList;
    }


    /**
     * Returns false without a toast when there are fewer than three items. Otherwise the first
     * required slot whose getPath is empty gets a toast asking for the front, left or right photo.
     */
    public boolean checkRequiredPhotos() {
        if (photoList.size() < 3) {
            return false;
        }

        for (int i = 0; i < 3; i++) {
            if (TextUtils.isEmpty(photoList.get(i).getPath())) {
                String errStr = "";
                switch (i) {
                    case 0:
                        errStr = "请上传正面照";
                        break;
                    case 1:
                        errStr = "请上传左侧照";
                        break;
                    case 2:
                        errStr = "请上传右侧照";
                        break;
                }
                ToastUtils.show(errStr);
                return false;
            }
        }
        return true;
    }


    @Override
    public int getItemCount() {
        // Caps the grid at eight tiles, so items past the eighth are not shown.
        return Math.min(photoList.size(), 8);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        SelectPhotoBean bean = getItem(position);
        // A bean with a local path but no http path is treated as not yet uploaded and gets the
        // mask. Once an http path exists the mask is hidden.
        if (bean.getLocalPath() != null && bean.getHttpPath() == null) {
            float progress = bean.getProgress();
            if (bean == downloadingBean) {
                holder.downloadMask.setVisibility(View.VISIBLE);
                LogUtils.log(position + "显示下载" + progress);
                // Progress is kept as 0 to 100 and the bar takes a fraction, so 45 becomes 0.45.
                holder.progressBar.setProgress(progress / 100);
                // Zero progress means the transfer has not started, so the waiting text replaces
                // the bar.
                if (progress == 0) {
                    LogUtils.log(position + "显示下载等待中");
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.VISIBLE);
                } else {
                    LogUtils.log("显示下载进度");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                }
            } else {
                // Other pending beans show only the waiting text until their progress reaches 100.
                if (bean.getProgress() != 100) {
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.downloadMask.setVisibility(View.GONE);
        }
        // An empty bean shows its placeholder, hides the delete button while keeping its space,
        // and opens the picker when tapped.
        if (TextUtils.isEmpty(bean.getLocalPath()) && TextUtils.isEmpty(bean.getHttpPath())) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> onPhotoClick(position, v));
            Glide.with(context).load(bean.getImgId())
                    .dontAnimate()
                    .into(holder.photoView);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(v -> onDeleteClick(position, v));
            holder.itemView.setOnClickListener(v -> onPreviewClick(v));
            // Shows the local file if present, otherwise the uploaded URL.
            String imgPath = bean.getLocalPath();
            if (TextUtils.isEmpty(imgPath)) {
                imgPath = bean.getHttpPath();
            }
            Glide.with(context).load(imgPath)
                    .dontAnimate()
                    .into(holder.photoView);
        }
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_upload_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public void setOnPhotoClickListener(IndexListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setDownloadingBean(SelectPhotoBean bean) {
        downloadingBean = bean;
    }

    /**
     * Adopts the caller's list as the slot list, after giving its first three entries the required
     * placeholders and appending a fresh add tile. uploadedCount is taken before the add tile is
     * appended, so it counts only real photos.
     */
    public void setPhotoList(List<SelectPhotoBean> downloadPhotoList) {
        for (int i = 0; i < downloadPhotoList.size(); i++) {
            SelectPhotoBean photoBean = downloadPhotoList.get(i);
            if (i < 3) {
                photoBean.setImgId(imgIds[i]);
            } else {
                break;
            }
        }
        uploadedCount = downloadPhotoList.size();
        SelectPhotoBean addBean = new SelectPhotoBean();
        addBean.setImgId(imgIds[3]);
        downloadPhotoList.add(addBean);
        this.photoList = downloadPhotoList;
        notifyDataSetChanged();
    }

    /**
     * Optional; deletes work without it, and the http path is passed only when one is set.
     */
    private PhotoRemovedListener removeListener;

    public void setOnDealListener(PhotoRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface PhotoRemovedListener {

        void onPhotoRemoved(String path);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        ImageView deleteButton;
        FrameLayout downloadMask;
        RoundProgressBar progressBar;
        TextView progressText;

        public PhotoViewHolder(@NonNull View view) {
            super(view);
            photoView = view.findViewById(R.id.photoView);
            deleteButton = view.findViewById(R.id.deleteButton);
            downloadMask = view.findViewById(R.id.downloadMask);
            progressBar = view.findViewById(R.id.progressBar);
            progressText = view.findViewById(R.id.progressText);
        }
    }
}
