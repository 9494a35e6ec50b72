// Stand-in for Matisse's MediaSelectionFragment: an album's media grid; the host provides the selection
// and hears of check changes, media taps and capture.
package com.zhihu.matisse.internal.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;

public class MediaSelectionFragment extends Fragment implements AlbumMediaCollection.AlbumMediaCallbacks,
        AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnMediaClickListener {
    public static final String EXTRA_ALBUM = "extra_album";
    private final AlbumMediaCollection albumMediaCollection = new AlbumMediaCollection();
    private AlbumMediaAdapter adapter;
    private SelectionProvider selectionProvider;

    public interface SelectionProvider {
        SelectedItemCollection provideSelectedItemCollection();
    }

    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof SelectionProvider)) throw new IllegalStateException("Context must implement SelectionProvider.");
        selectionProvider = (SelectionProvider) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a bare RecyclerView in code, where Matisse inflates the grid from a layout
        // resource.
        return new RecyclerView(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SelectionSpec spec = SelectionSpec.getInstance();
        int width = getResources().getDisplayMetrics().widthPixels;
        int span = spec.gridExpectedSize > 0 ? Math.max(1, Math.round(width / (float) spec.gridExpectedSize)) : spec.spanCount;
        adapter = new AlbumMediaAdapter(selectionProvider.provideSelectedItemCollection(), width / span);
        adapter.registerCheckStateListener(this);
        adapter.registerOnMediaClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span));
        recyclerView.setAdapter(adapter);
        albumMediaCollection.onCreate(requireContext(), this);
        albumMediaCollection.load(requireArguments().getParcelable(EXTRA_ALBUM), spec.capture);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        albumMediaCollection.onDestroy();
    }

    /** Re-draws the check marks after the selection changed elsewhere. */
    public void refreshMediaGrid() {
        if (adapter != null) adapter.refreshSelection();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) { adapter.swapCursor(cursor); }

    @Override
    public void onAlbumMediaReset() { adapter.swapCursor(null); }

    @Override
    public void onUpdate() {
        if (getActivity() instanceof AlbumMediaAdapter.CheckStateListener) {
            ((AlbumMediaAdapter.CheckStateListener) getActivity()).onUpdate();
        }
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        if (getActivity() instanceof AlbumMediaAdapter.OnMediaClickListener) {
            ((AlbumMediaAdapter.OnMediaClickListener) getActivity())
                    .onMediaClick(requireArguments().getParcelable(EXTRA_ALBUM), item, adapterPosition);
        }
    }
}
