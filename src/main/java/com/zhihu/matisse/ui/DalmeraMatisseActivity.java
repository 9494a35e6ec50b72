/*
 * Runs a media picker screen configured by the shared SelectionSpec singleton, which must be
 * initialised before the screen opens. AlbumCollection loads albums into a spinner, and the chosen
 * album is shown in a MediaSelectionFragment. Picks live in a SelectedItemCollection that is
 * mirrored into a horizontal SelectedPhotoAdapter strip and the done button label. Preview, photo
 * capture and video recording run as separate activities, and their results come back through
 * onActivityResult. Every successful exit returns a list of content URIs and a matching list of
 * file paths.
 */
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.internal.ui.MediaSelectionFragment;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.zhihu.matisse.internal.ui.adapter.AlbumsAdapter;
import com.zhihu.matisse.internal.ui.adapter.SelectedPhotoAdapter;
import com.zhihu.matisse.internal.ui.widget.AlbumsSpinner;
import com.zhihu.matisse.internal.ui.widget.IncapableDialog;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;
import com.zhihu.matisse.internal.utils.PathUtils;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.internal.utils.SingleMediaScanner;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.ArrayList;

public class DalmeraMatisseActivity extends AppCompatActivity implements
        AlbumCollection.AlbumCallbacks, AdapterView.OnItemSelectedListener,
        MediaSelectionFragment.SelectionProvider,
        View.OnClickListener, AlbumMediaAdapter.CheckStateListener,
        AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.OnPhotoCapture,
        IndexListener, AlbumsSpinner.OnPopWindowShowListener {
    /**
     * On success, each result intent holds this URI list and, under the next key, a path list in
     * the same order.
     */
    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    /**
     * These three request codes let onActivityResult tell preview, photo capture and video
     * recording results apart.
     */
    private static final int REQUEST_CODE_PREVIEW = 23;
    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final int REQUEST_CODE_RECORDING = 25;
    /**
     * Videos are checked against these bounds in the same unit as Item.duration. A duration of
     * 50999 passes, 51000 is rejected as too long, and 9999 is rejected as too short.
     */
    private static final long OVER_TIME = 50999L;
    private static final long UNDER_TIME = 10 * 1000;
    private final AlbumCollection albumCollection = new AlbumCollection();
    /**
     * Created with this activity, but its saved state is only restored later, in onCreate, before
     * the first refreshSelection.
     */
    private SelectedItemCollection selectionCollection = new SelectedItemCollection(this);
    private SelectionSpec selectionSpec;
    /**
     * Stays null unless selectionSpec.capture is set, and capture() checks for that.
     */
    private MediaStoreCompat captureHelper;
    private TextView albumNameView;
    private ImageView arrowView;
    private TextView doneButton;
    private RecyclerView recyclerView;
    private AlbumsSpinner albumSpinner;
    private AlbumsAdapter albumAdapter;
    private SelectedPhotoAdapter selectedAdapter;
    private View mediaContainer;
    private View emptyView;

    /**
     * Replaces the whole selection, redraws the grid fragment found under the tag that showAlbum
     * uses, then updates the strip and the done button.
     */
    private void setSelectedItems(ArrayList<Item> selectedItems, int collectionType) {
        selectionCollection.overwrite(selectedItems, collectionType);

        Fragment mediaSelectionFragment =
                getSupportFragmentManager().findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
        // instanceof is also false when no fragment is attached yet, so the grid refresh is simply
        // skipped in that case.
        if (mediaSelectionFragment instanceof MediaSelectionFragment) {
            ((MediaSelectionFragment) mediaSelectionFragment).refreshMediaGrid();
        }
        refreshSelection();
    }

    /**
     * Counts selected images whose size in MB exceeds selectionSpec.originalMaxSize. The
     * result fills the dialog message.
     */
    private int countOversizedItems() {
        int count = selectionCollection.count();
        int countOverMaxSize = 0;
        for (int i = 0; i < count; i++) {
            Item item = selectionCollection.asList().get(i);
            // Only images are counted. For example, with originalMaxSize 10 and picks of a 12 MB
            // image, a 5 MB image and a 30 MB video, the result is 1.
            if (item.isImage() && PhotoMetadataUtils.getSizeInMB(item.size) > selectionSpec.originalMaxSize) {
                countOverMaxSize++;
            }
        }
        return countOverMaxSize;
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * An album that is both "all" and empty shows the empty view instead of a grid.
     */
    private void showAlbum(Album album) {
        if (album.isAll() && album.isEmpty()) {
            mediaContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Each call builds a new fragment, and replace drops the previous one. The tag is what
            // setSelectedItems later uses to find it.
            MediaSelectionFragment fragment = MediaSelectionFragment.newInstance(album);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            String simpleName = MediaSelectionFragment.class.getSimpleName();
            // commit() would throw IllegalStateException once state is saved. This path is also
            // reached from the Runnable posted in onAlbumLoad(), which can run late.
            transaction
                    .replace(R.id.container, fragment, simpleName)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Brings the strip and the done button in line with selectionCollection, and is called after
     * every change to the selection.
     */
    private void refreshSelection() {
        selectedAdapter.setItems(selectionCollection.asList());
        // Scrolls to the newest thumbnail so the latest pick is visible.
        recyclerView.scrollToPosition(selectedAdapter.getItemCount() - 1);

        int count = selectionCollection.count();
        // Nothing selected disables the button. Both other branches enable it, so any count of one
        // or more enables it whatever the single-selection mode.
        if (count == 0) {
            doneButton.setEnabled(false);
        } else if (count == 1 && selectionSpec.singleSelectionModeEnabled()) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(true);
        }
        // The label uses the count and selectionSpec.maxSelectable as format arguments.
        doneButton.setText(getString(2131689512, count, selectionSpec.maxSelectable));
    }

    /**
     * Runs on selection change. It redraws first, then reports the current URIs and paths to the
     * optional listener in selectionSpec.onSelectedListener.
     */
    @Override
    public void onUpdate() {
        // The strip is refreshed before the listener is told, so the screen already matches the
        // URIs and paths the listener receives.
        refreshSelection();
        OnSelectedListener onSelectedListener = selectionSpec.onSelectedListener;
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(selectionCollection.asListOfUri(), selectionCollection.asListOfString());
        }
    }

    /**
     * Starts recording when only videos are shown, otherwise still capture. Does nothing when
     * capture was not enabled in onCreate, because captureHelper stays null.
     */
    @Override
    public void capture() {
        if (captureHelper != null) {
            if (selectionSpec.onlyShowVideos()) {
                // The video-only check decides the request code, and that code later picks the
                // video or photo getters in onActivityResult.
                captureHelper.dispatchRecordIntent(DalmeraMatisseActivity.this, REQUEST_CODE_RECORDING);
            } else {
                captureHelper.dispatchCaptureIntent(DalmeraMatisseActivity.this, REQUEST_CODE_CAPTURE);
            }
        }
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        // The preview gets the current selection as a bundle, and its edits come back under
        // REQUEST_CODE_PREVIEW.
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", selectionCollection.getDataWithBundle());
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    @Override
    public void onIndexChanged(int position) {
        // The strip drops the row first, so getItems already lacks it when the selection is
        // overwritten with collection type 0 and the grid and button are redrawn.
        selectedAdapter.removeItem(position);
        setSelectedItems(selectedAdapter.getItems(), 0);
    }

    @Override
    public void onAlbumReset() {
        // Clears the spinner's cursor when the loader resets, so no stale rows stay on screen.
        albumAdapter.swapCursor(null);
    }

    @Override
    public SelectedItemCollection provideSelectedItemCollection() {
        return selectionCollection;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int sdk = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK. Any other result, such as a cancel, leaves the selection and the screen
        // unchanged.
        if (resultCode != -1) {
            return;
        }
        Bundle bundle;
        if (requestCode == REQUEST_CODE_PREVIEW) {
            // The preview returns its own selection and collection type inside this bundle.
            bundle = intent.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected = bundle.getParcelableArrayList("state_selection");
            int collectionType = bundle.getInt("state_collection_type", 0);

            // When the preview asked to apply, its selection becomes this screen's result at once.
            // Otherwise it only replaces the selection here.
            if (intent.getBooleanExtra("extra_result_apply", false)) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                // A missing list gives empty URI and path lists rather than a failure.
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.getContentUri());
                        // Each path is resolved from the same URI, which keeps the two lists
                        // index-aligned.
                        selectedPaths.add(PathUtils.getPath(this, item.getContentUri()));
                    }
                }

                result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedUris);
                result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPaths);
                setResult(RESULT_OK, result);
                finish();
            } else {
                setSelectedItems(selected, collectionType);
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            // A capture returns only the new photo, never the grid selection, and closes the
            // screen.
            Uri contentUri = captureHelper.getCurrentPhotoUri();
            String path = captureHelper.getCurrentPhotoPath();

            ArrayList<Uri> selected = new ArrayList<>();
            selected.add(contentUri);
            ArrayList<String> selectedPath = new ArrayList<>();
            selectedPath.add(path);
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selected);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPath);
            setResult(RESULT_OK, result);
            // Below API level 21 the read and write grants on the captured URI are revoked once
            // the result is set.
            if (sdk < 21) { // revokeUriPermission
                revokeUriPermission(contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            /*scan the photo*/
            new SingleMediaScanner(getApplicationContext(), path, new SingleMediaScanner.ScanListener() {
                @Override
                public void onScanFinish() {
                    Log.i("SingleMediaScanner", "scan finish!");
                }
            });
            finish();
        } else if (requestCode == REQUEST_CODE_RECORDING) {
            // Same flow as the capture branch, but reading the video URI and path from
            // captureHelper.
            Uri contentUri = captureHelper.getCurrentVideoUri();
            String path = captureHelper.getCurrentVideoPath();

            ArrayList<Uri> selected = new ArrayList<>();
            selected.add(contentUri);
            ArrayList<String> selectedPath = new ArrayList<>();
            selectedPath.add(path);
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selected);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPath);
            setResult(RESULT_OK, result);
            if (sdk < 21) { // revokeUriPermission
                revokeUriPermission(contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            /*scan the recorded video*/
            new SingleMediaScanner(getApplicationContext(), path, new SingleMediaScanner.ScanListener() {
                @Override
                public void onScanFinish() {
                    Log.i("SingleMediaScanner", "scan finish!");
                }
            });
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports a cancel before the default back handling closes the screen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The view id chooses one of three actions: previewing the selection, returning the
        // selection (the done button wired in onCreate), or warning about oversized originals.
        if (v.getId() == 2131296403) {
            Intent intent = new Intent(this, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle", selectionCollection.getDataWithBundle());
            // Reusing REQUEST_CODE_PREVIEW means this preview's result is handled exactly like the
            // album preview's.
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else if (v.getId() == 2131296401) {
            // videos must be between 10s and 50s long
            for (Item it : selectionCollection.asList()) {
                // Only videos are checked. The first one out of range shows a toast and stops, so
                // no result is set and the screen stays open.
                if (it.isVideo()) {
                    long duration = it.duration;
                    if (duration > OVER_TIME) {
                        ToastUtils.show("所选视频超过50s,无法上传");
                        return;
                    }
                    if (duration < UNDER_TIME) {
                        ToastUtils.show("所选视频小于10s,无法上传");
                        return;
                    }
                }
            }

            Intent result = new Intent();
            // These casts require asListOfUri and asListOfString to return ArrayList instances;
            // otherwise a ClassCastException is thrown.
            ArrayList<Uri> selectedUris = (ArrayList<Uri>) selectionCollection.asListOfUri();
            ArrayList<String> selectedPaths = (ArrayList<String>) selectionCollection.asListOfString();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedUris);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPaths);
            setResult(RESULT_OK, result);
            finish();
        } else if (v.getId() == 2131296899) {
            int count = countOversizedItems();
            // The dialog only appears when at least one image is too large. Its message is
            // formatted with that count and the size limit.
            if (count > 0) {
                IncapableDialog incapableDialog = IncapableDialog.newInstance("",
                        getString(2131689581, count, selectionSpec.originalMaxSize));
                incapableDialog.show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The spec is read and its theme set before super.onCreate, so the theme is already in
        // place when the activity's views are built.
        selectionSpec = SelectionSpec.getInstance();
        setTheme(selectionSpec.themeId);
        super.onCreate(savedInstanceState);
        // When no selection was started (hasInited false), the screen closes at once with cancel, before any view is
        // created.
        if (!selectionSpec.hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(2131492920);
        // 沉浸式适配
        StatusBarUtils.setFitsSystemWindows(this, true);
        StatusBarUtils.setStatusBarTransparent(this, true);
        // If setLightStatusBar returns false, a fixed status bar color is set instead.
        if (!StatusBarUtils.setLightStatusBar(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        if (selectionSpec.needOrientationRestriction()) {
            setRequestedOrientation(selectionSpec.orientation);
        }

        // Capture requires a CaptureStrategy. Without one, onCreate throws a RuntimeException
        // before any view is wired.
        if (selectionSpec.capture) {
            captureHelper = new MediaStoreCompat(this);
            CaptureStrategy captureStrategy = selectionSpec.captureStrategy;
            if (null == captureStrategy)
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            captureHelper.setCaptureStrategy(captureStrategy);
        }


        arrowView = findViewById(2131296653);
        // Closing this way calls finish without setResult, so the caller gets the activity's
        // default cancelled result.
        arrowView.setOnClickListener(view -> onCloseClicked(view));
        albumNameView = findViewById(2131297299);
        recyclerView = findViewById(2131297144);

        // init SelectedPhotoAdapter
        selectedAdapter = new SelectedPhotoAdapter(this);
        // A remove tap in the strip reaches onIndexChanged on this activity.
        selectedAdapter.setOnItemRemovedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(selectedAdapter);

        doneButton = findViewById(2131296401);
        doneButton.setOnClickListener(this);
        mediaContainer = findViewById(R.id.container);
        emptyView = findViewById(2131296482);

        // The selection is restored before refreshSelection, so the strip and button show any
        // saved picks from the first frame.
        selectionCollection.onCreate(savedInstanceState);
        refreshSelection();
        // The album adapter starts without a cursor, and onAlbumLoad swaps in the loaded one.
        albumAdapter = new AlbumsAdapter(this, null, false);
        albumSpinner = new AlbumsSpinner(this);
        albumSpinner.setOnItemSelectedListener(this);
        albumSpinner.setOnPopWindowShowListener(this);
        albumSpinner.setSelectedTextView(albumNameView);
        albumSpinner.setPopupAnchorView(findViewById(2131297255));
        // The spinner reports picks to onItemSelected and popup changes to onShow and onDismiss.
        albumSpinner.setAdapter(albumAdapter);
        // The album loader is wired, given the saved state, then started. Its cursor arrives in
        // onAlbumLoad().
        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(savedInstanceState);
        albumCollection.loadAlbums();
    }

    @Override
    protected void onDestroy() {
        // selectionSpec comes from SelectionSpec.getInstance() rather than being created here. Clearing its listeners drops
        // the listener references it holds.
        super.onDestroy();
        // The shared spec outlives this activity, so its listeners are cleared here after the
        // album loader is stopped.
        albumCollection.onDestroy();
        selectionSpec.onCheckedListener = null;
        selectionSpec.onSelectedListener = null;
    }

    @Override
    public void onDismiss() {
        // Undoes what onShow changed: the label gets its other drawable back and the arrow becomes
        // visible again.
        albumNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131558406, 0);
        arrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Storing the position lets it survive onSaveInstanceState and sets where onAlbumLoad
        // moves the cursor on the next load.
        albumCollection.setStateCurrentSelection(position);
        // The cursor must sit on the tapped row before Album.valueOf reads it.
        albumAdapter.getCursor().moveToPosition(position);
        Album album = Album.valueOf(albumAdapter.getCursor());
        // For the "all" album with capture enabled, the capture cell is counted before the album is shown.
        if (album.isAll() && SelectionSpec.getInstance().capture) {
            // Only the "all" album gets the extra capture count, and only when capture is on,
            // matching the check in onAlbumLoad.
            album.addCaptureCount();
        }
        showAlbum(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button takes the back path, so it too reports a cancelled result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both collections write into the same bundle that onCreate later passes back to them.
        selectionCollection.onSaveInstanceState(outState);
        albumCollection.onSaveInstanceState(outState);
    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        // The cursor is swapped right away, while choosing and showing the album is posted to the
        // main looper, so that work runs after this callback returns.
        albumAdapter.swapCursor(cursor);
        // select default album.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The stored selection is 0 on a first load, or the restored index after
                // recreation, and the cursor must sit there before Album.valueOf reads it.
                cursor.moveToPosition(albumCollection.getCurrentSelection());
                albumSpinner.setSelection(DalmeraMatisseActivity.this, albumCollection.getCurrentSelection());
                Album album = Album.valueOf(cursor);
                if (album.isAll() && SelectionSpec.getInstance().capture) {
                    album.addCaptureCount();
                }
                showAlbum(album);
            }
        });
    }

    @Override
    public void onShow() {
        // While the album popup is open the label shows a different drawable and the arrow is
        // hidden. onDismiss reverses both.
        albumNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131558407, 0);
        arrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onIndexSelected(int position) {

    }
}
