// Stand-in for Matisse's AlbumsSpinner: the album name that opens a pop-up list of albums; picking one
// shows its name and tells the listener. The app added a listener for the pop-up's showing and dismissal.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.zhihu.matisse.internal.entity.Album;

public class AlbumsSpinner {
    private final ListPopupWindow popup;
    private CursorAdapter adapter;
    private TextView selected;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private OnPopWindowShowListener popWindowShowListener;

    /** Told when the album list shows (onShow) and when it goes (onDismiss). */
    public interface OnPopWindowShowListener extends PopupWindow.OnDismissListener {
        void onShow();
    }

    public AlbumsSpinner(Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(context, position);
            popup.dismiss();
            if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(parent, view, position, id);
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) { onItemSelectedListener = l; }

    public void setOnPopWindowShowListener(OnPopWindowShowListener l) {
        popWindowShowListener = l;
        popup.setOnDismissListener(l);
    }

    /** Shows the selected album's name; a tap on it opens the list. */
    public void setSelectedTextView(TextView textView) {
        selected = textView;
        selected.setOnClickListener(v -> {
            popup.show();
            if (popWindowShowListener != null) popWindowShowListener.onShow();
        });
    }

    public void setPopupAnchorView(android.view.View view) { popup.setAnchorView(view); }

    public void setAdapter(CursorAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    /** Marks the album at position as selected and shows its name; the listener is not told. */
    public void setSelection(Context context, int position) {
        popup.setSelection(position);
        if (adapter == null || adapter.getCursor() == null || !adapter.getCursor().moveToPosition(position)) return;
        if (selected != null) selected.setText(Album.valueOf(adapter.getCursor()).getDisplayName(context));
    }
}
