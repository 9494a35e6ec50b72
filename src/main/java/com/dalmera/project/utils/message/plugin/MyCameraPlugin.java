/*
 * Adds a chat-panel button that takes a photo with a camera app and sends it as an image message.
 * onClick records the conversation, then calls requestCamera if storage and camera permissions are
 * all granted. Otherwise it asks through the extension, and onRequestPermissionResult either opens
 * the camera or shows the denied permissions. requestCamera picks an output location, stores its
 * Uri in the static mTakePictureUri and starts the camera. onActivityResult later sends an image
 * built from that Uri to the recorded conversation. Because the Uri is static, all instances share
 * it and it holds the most recent capture target.
 */
package com.dalmera.project.utils.message.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dalmera.project.R;

import io.rong.common.RLog;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.KitStorageUtils;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.List;

/**
 * 相机插件
 */
public class MyCameraPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    /**
     * Static because requestCamera is static and has no instance; each new capture overwrites it
     * before onActivityResult reads it.
     */
    static private Uri mTakePictureUri;

    Conversation.ConversationType conversationType;
    String targetId;

    static public void requestCamera(Activity activity) {
        if (activity == null) return;
        /**
         * 拍照后保存图片
         */
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Check if there is a camera.
        List<ResolveInfo> listCam = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // When no activity answers ACTION_IMAGE_CAPTURE the method returns without starting
        // anything or changing mTakePictureUri.
        if (listCam.size() <= 0) {
            return;
        }

        // On this path a MediaStore entry under Pictures is created first, named by the current
        // time in milliseconds with no extension. Its content Uri is both the camera's output and
        // the Uri sent afterwards.
        if (KitStorageUtils.isBuildAndTargetForQ(activity)) {
            String imageName = String.valueOf(System.currentTimeMillis());
            /**
             * 通过ContentValues设置照片名称，描述，类型
             */
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.TITLE, imageName);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            /**
             * 通过ContentResolver为values创建URI
             */
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mTakePictureUri = uri;
        } else {
            String imageName = System.currentTimeMillis() + ".jpg";
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, imageName);
            // The plain file Uri is what gets sent after capture, while the camera writes through
            // the FileProvider content Uri built below; the file is named by the current
            // milliseconds plus .jpg in the public Pictures directory.
            mTakePictureUri = Uri.fromFile(file);

            // 通过FileProvider生成供相机写入的Uri
            Uri uri;
            try {
                // The authority is the package name followed by the file_provider_suffix string;
                // when no matching provider is declared the call throws, and the error is logged
                // and rethrown as a RuntimeException.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + activity.getString(R.string.file_provider_suffix), file);
            } catch (Exception e) {
                RLog.e("MediaUtil", "requestCamera", e);
                throw new RuntimeException("Please check IMKit Manifest FileProvider config. Please refer to http://support.rongcloud.cn/kb/NzA1");
            }

            // Each camera app found earlier is granted read and write access to the content Uri so
            // it can save the photo there.
            for (ResolveInfo resolveInfo : listCam) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        activity.startActivityForResult(intent, 512);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_plugin_camera);
    }

    @Override
    public String obtainTitle(Context context) {
        return "相机";
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // All three permissions must already be granted for the camera to open directly; otherwise
        // request code 255 routes the outcome to onRequestPermissionResult.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            requestCamera(currentFragment.getActivity());
        } else {
            extension.requestPermissionForPluginResult(permissions, 255, this);
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        if (i1 == Activity.RESULT_OK) {
            if (i == 0) {
                ImageMessage imgMsg = ImageMessage.obtain(mTakePictureUri, mTakePictureUri, false);
                Message msg = Message.obtain(targetId, conversationType, imgMsg);
                RongIM.getInstance().sendImageMessage(msg, null, null, false, null);
            }
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension rongExtension, int i, @NonNull String[] strings, @NonNull int[] ints) {
        // Rechecks the requested permissions instead of reading the grant array. The array is only
        // used to build the message listing what was denied, and that alert is skipped when the
        // fragment has no activity. Returning true reports the result as handled.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), strings)) {
            requestCamera(fragment.getActivity());
        } else {
            if (fragment.getActivity() != null) {
                rongExtension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), strings, ints));
            }
        }
        return true;
    }
}
