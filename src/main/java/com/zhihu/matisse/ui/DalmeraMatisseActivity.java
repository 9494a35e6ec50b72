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
import com.zhihu.matisse.f.a.b_2;
import com.zhihu.matisse.f.a.d_2;
import com.zhihu.matisse.f.a.f_2;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.c_2;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.internal.ui.MediaSelectionFragment;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.zhihu.matisse.internal.ui.adapter.SelectedPhotoAdapter;
import com.zhihu.matisse.internal.ui.widget.IncapableDialog;

import java.util.ArrayList;

/**
 * Picker screen with an album grid and a horizontal strip of selected items. It hands chosen URIs
 * and file paths back through setResult.
 */
public class DalmeraMatisseActivity extends AppCompatActivity implements
        AlbumCollection.a_2, AdapterView.OnItemSelectedListener,
        MediaSelectionFragment.a_2,
        View.OnClickListener, AlbumMediaAdapter.c_2,
        AlbumMediaAdapter.e_2, AlbumMediaAdapter.f_2,
        IndexListener, com.zhihu.matisse.internal.ui.widget.a_2.d_2 {
    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int REQUEST_CODE_PREVIEW = 23;
    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final int REQUEST_CODE_RECORDING = 25;
    /**
     * Duration limits in milliseconds. 50999 lets a clip of up to 50.999 s pass the 50 s check,
     * and 10 * 1000 is 10 000 ms.
     */
    private static final long OVER_TIME = 50999L;
    private static final long UNDER_TIME = 10 * 1000;
    private final AlbumCollection albumCollection = new AlbumCollection();
    private com.zhihu.matisse.internal.model.a_2 selectionCollection = new com.zhihu.matisse.internal.model.a_2(this);
    private c_2 selectionSpec;
    private b_2 captureHelper;
    private TextView albumNameView;
    private ImageView arrowView;
    private TextView doneButton;
    private RecyclerView recyclerView;
    private com.zhihu.matisse.internal.ui.widget.a_2 albumSpinner;
    private com.zhihu.matisse.internal.ui.adapter.b_2 albumAdapter;
    private SelectedPhotoAdapter selectedAdapter;
    private View mediaContainer;
    private View emptyView;

    /**
     * Pushes the new selection into the collection and asks the grid fragment, if present, to
     * refresh. It then redraws the strip and the done button.
     */
    private void setSelectedItems(ArrayList<Item> selectedItems, int collectionType) {
        selectionCollection.n(selectedItems, collectionType);

        // Looked up by the same simple-name tag that showAlbum passes to replace(). It is absent
        // while an empty album is showing.
        Fragment mediaSelectionFragment =
                getSupportFragmentManager().findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
        if (mediaSelectionFragment instanceof MediaSelectionFragment) {
            ((MediaSelectionFragment) mediaSelectionFragment).Q();
        }
        refreshSelection();
    }

    /**
     * Counts selected items for which d() holds and d_2.d(item.d) exceeds selectionSpec.u. The
     * result fills the dialog message.
     */
    private int countOversizedItems() {
        int count = selectionCollection.f();
        int countOverMaxSize = 0;
        for (int i = 0; i < count; i++) {
            Item item = selectionCollection.b().get(i);
            if (item.d() && d_2.d(item.d) > selectionSpec.u) {
                countOverMaxSize++;
            }
        }
        return countOverMaxSize;
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * An album for which both f() and g() hold shows the empty view instead of a grid.
     */
    private void showAlbum(Album album) {
        if (album.f() && album.g()) {
            mediaContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            MediaSelectionFragment fragment = MediaSelectionFragment.O(album);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            String simpleName = MediaSelectionFragment.class.getSimpleName();
            // commit() would throw IllegalStateException once state is saved. This path is also
            // reached from the Runnable posted in u(), which can run late.
            transaction
                    .replace(R.id.container, fragment, simpleName)
                    .commitAllowingStateLoss();
        }
    }

    private void refreshSelection() {
        selectedAdapter.setItems(selectionCollection.b());
        recyclerView.scrollToPosition(selectedAdapter.getItemCount() - 1);

        int count = selectionCollection.f();
        // Done is disabled only when nothing is selected. The single-item branch ends the same as
        // the general one.
        if (count == 0) {
            doneButton.setEnabled(false);
        } else if (count == 1 && selectionSpec.h()) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(true);
        }
        // The label uses the count and selectionSpec.g as format arguments.
        doneButton.setText(getString(2131689512, count, selectionSpec.g));
    }

    /**
     * Runs on selection change. It redraws first, then reports the current URIs and paths to the
     * optional listener in selectionSpec.r.
     */
    @Override
    public void A() {
        refreshSelection();
        com.zhihu.matisse.g.c_2 onSelectedListener = selectionSpec.r;
        if (onSelectedListener != null) {
            onSelectedListener.a(selectionCollection.d(), selectionCollection.c());
        }
    }

    /**
     * Starts recording when selectionSpec.f() holds, otherwise still capture. Does nothing when
     * capture was not enabled in onCreate, because captureHelper stays null.
     */
    @Override
    public void B() {
        if (captureHelper != null) {
            if (selectionSpec.f()) {
                captureHelper.d(DalmeraMatisseActivity.this, REQUEST_CODE_RECORDING);
            } else {
                captureHelper.c(DalmeraMatisseActivity.this, REQUEST_CODE_CAPTURE);
            }
        }
    }

    /**
     * The current selection travels as a bundle and returns through REQUEST_CODE_PREVIEW.
     */
    @Override
    public void L(Album album, Item item, int adapterPosition) {
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", selectionCollection.h());
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    /**
     * Removes the item from the strip first, then rebuilds the selection from the strip's copy
     * with collection type 0.
     */
    @Override
    public void onIndexChanged(int position) {
        selectedAdapter.removeItem(position);
        setSelectedItems(selectedAdapter.getItems(), 0);
    }

    @Override
    public void l() {
        albumAdapter.swapCursor(null);
    }

    @Override
    public com.zhihu.matisse.internal.model.a_2 n() {
        return selectionCollection;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int sdk = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK. Any other result, including cancel, leaves the current selection as it
        // is.
        if (resultCode != -1) {
            return;
        }
        Bundle bundle;
        if (requestCode == REQUEST_CODE_PREVIEW) {
            bundle = intent.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected = bundle.getParcelableArrayList("state_selection");
            int collectionType = bundle.getInt("state_collection_type", 0);

            // The apply flag decides between finishing with the result and syncing the selection
            // back into this screen.
            if (intent.getBooleanExtra("extra_result_apply", false)) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                // A null selection still finishes, with two empty lists.
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.a());
                        selectedPaths.add(com.zhihu.matisse.f.a.c_2.b(this, item.a()));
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
            // Capture yields one item, so both result lists hold exactly one entry.
            Uri contentUri = captureHelper.f();
            String path = captureHelper.e();

            ArrayList<Uri> selected = new ArrayList<>();
            selected.add(contentUri);
            ArrayList<String> selectedPath = new ArrayList<>();
            selectedPath.add(path);
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selected);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPath);
            setResult(RESULT_OK, result);
            // Only below API 21 are the read and write grants on the capture URI revoked here.
            if (sdk < 21) { // revokeUriPermission
                revokeUriPermission(contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            /*scan the photo*/
            new f_2(getApplicationContext(), path, new f_2.a_2() {
                @Override
                public void a() {
                    Log.i("SingleMediaScanner", "scan finish!");
                }
            });
            // finish() does not wait for the media scan, which was created with the application
            // context.
            finish();
        } else if (requestCode == REQUEST_CODE_RECORDING) {
            // Same flow as capture, but using the recording URI and path.
            Uri contentUri = captureHelper.h();
            String path = captureHelper.g();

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
            new f_2(getApplicationContext(), path, new f_2.a_2() {
                @Override
                public void a() {
                    Log.i("SingleMediaScanner", "scan finish!");
                }
            });
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports cancel and discards any selection.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296403) {
            Intent intent = new Intent(this, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle", selectionCollection.h());
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else if (v.getId() == 2131296401) {
            // videos must be between 10s and 50s long
            for (Item it : selectionCollection.b()) {
                // Only videos are checked. The first clip outside 10 000..50 999 ms shows a toast
                // and returns nothing.
                if (it.e()) {
                    long duration = it.e;
                    // For example, 51 000 ms is rejected and 50 500 ms passes.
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
            // These casts require the collection to return ArrayList instances. Any other List
            // type throws ClassCastException.
            ArrayList<Uri> selectedUris = (ArrayList<Uri>) selectionCollection.d();
            ArrayList<String> selectedPaths = (ArrayList<String>) selectionCollection.c();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedUris);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPaths);
            setResult(RESULT_OK, result);
            finish();
        } else if (v.getId() == 2131296899) {
            int count = countOversizedItems();
            // The dialog appears only when at least one item exceeds the limit. Otherwise the tap
            // does nothing.
            if (count > 0) {
                IncapableDialog incapableDialog = IncapableDialog.O("",
                        getString(2131689581, count, selectionSpec.u));
                incapableDialog.show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that views inflate with it.
        selectionSpec = com.zhihu.matisse.internal.entity.c_2.b();
        setTheme(selectionSpec.d);
        super.onCreate(savedInstanceState);
        // When selectionSpec.q is false, the screen closes at once with cancel, before any view is
        // created.
        if (!selectionSpec.q) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(2131492920);
        // 沉浸式适配
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setStatusBarTransparent(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            // Fallback when a dark status bar cannot be set. 0x55000000 is black with alpha 0x55
            // (85 of 255), about one third opaque.
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        if (selectionSpec.c()) {
            setRequestedOrientation(selectionSpec.e);
        }

        // Enabling capture without a strategy throws right here in onCreate.
        if (selectionSpec.k) {
            captureHelper = new b_2(this);
            com.zhihu.matisse.internal.entity.a_2 captureStrategy = selectionSpec.l;
            if (null == captureStrategy)
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            captureHelper.j(captureStrategy);
        }


        arrowView = findViewById(2131296653);
        arrowView.setOnClickListener(view -> onCloseClicked(view));
        albumNameView = findViewById(2131297299);
        recyclerView = findViewById(2131297144);

        // init SelectedPhotoAdapter
        selectedAdapter = new SelectedPhotoAdapter(this);
        selectedAdapter.setOnItemRemovedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(selectedAdapter);

        doneButton = findViewById(2131296401);
        doneButton.setOnClickListener(this);
        mediaContainer = findViewById(R.id.container);
        emptyView = findViewById(2131296482);

        // The selection is restored before the first refreshSelection, so the strip and label show
        // the saved state.
        selectionCollection.l(savedInstanceState);
        refreshSelection();
        albumAdapter = new com.zhihu.matisse.internal.ui.adapter.b_2(this, null, false);
        albumSpinner = new com.zhihu.matisse.internal.ui.widget.a_2(this);
        albumSpinner.setOnItemSelectedListener(this);
        albumSpinner.setOnPopWindowShowListener(this);
        albumSpinner.h(albumNameView);
        albumSpinner.g(findViewById(2131297255));
        albumSpinner.f(albumAdapter);
        // The album loader is wired, given the saved state, then started. Its cursor arrives in
        // u().
        albumCollection.c(this, this);
        albumCollection.f(savedInstanceState);
        albumCollection.b();
    }

    @Override
    protected void onDestroy() {
        // selectionSpec comes from c_2.b() rather than being created here. Clearing v and r drops
        // the listener references it holds.
        super.onDestroy();
        albumCollection.d();
        selectionSpec.v = null;
        selectionSpec.r = null;
    }

    @Override
    public void onDismiss() {
        albumNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131558406, 0);
        arrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        albumCollection.h(position);
        // The cursor must sit on the tapped row before Album.h reads it.
        albumAdapter.getCursor().moveToPosition(position);
        Album album = Album.h(albumAdapter.getCursor());
        // When f() holds and capture is enabled, album.a() is applied before the album is shown.
        if (album.f() && c_2.b().k) {
            album.a();
        }
        showAlbum(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both the selection and the album collection write their state, matching what onCreate
        // reads back.
        super.onSaveInstanceState(outState);
        selectionCollection.m(outState);
        albumCollection.g(outState);
    }

    @Override
    public void u(final Cursor cursor) {
        albumAdapter.swapCursor(cursor);
        // select default album.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                cursor.moveToPosition(albumCollection.a());
                albumSpinner.i(DalmeraMatisseActivity.this, albumCollection.a());
                Album album = Album.h(cursor);
                if (album.f() && c_2.b().k) {
                    album.a();
                }
                showAlbum(album);
            }
        });
    }

    @Override
    public void y() {
        albumNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131558407, 0);
        arrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onIndexSelected(int position) {

    }
}
