/*
 * Builds one equal-width tab per addFilterItem call and keeps each tab's view, name, data and
 * popup type keyed by the caller's index. A popup is created on the tab's first use and then
 * reused. Popups report back through this view's listener methods, which rewrite the tab text,
 * restore colours and forward the result. A tab carries its chosen name as its tag while a choice
 * stands, and that tag decides its colour.
 */
package com.dalmera.project.widget.filtertab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.widget.filtertab.base.BasePopupWindow;
import com.dalmera.project.widget.filtertab.listener.OnClickTabListener;
import com.dalmera.project.widget.filtertab.listener.OnFilterBusinessListener;
import com.dalmera.project.widget.filtertab.listener.OnFilterToViewListener;
import com.dalmera.project.widget.filtertab.listener.OnPopupDismissListener;
import com.dalmera.project.widget.filtertab.listener.OnSelectFilterNameListener;
import com.dalmera.project.widget.filtertab.listener.OnSelectResultListener;
import com.dalmera.project.widget.filtertab.popupwindow.AreaSelectPopupWindow;
import com.dalmera.project.widget.filtertab.popupwindow.GridSelectPopupWindow;
import com.dalmera.project.widget.filtertab.popupwindow.MoreSelectPopupWindow;
import com.dalmera.project.widget.filtertab.popupwindow.SingleSelectPopupWindow;

import java.util.List;
import java.util.Set;

/**
 * Row of filter tabs. A tab opens the popup of its type (0 area, 2 single list, 3 more, 4 grid with
 * range; 5 has no popup and reports at once); popup results are shown on the tab and handed to the
 * OnSelectResultListener.
 */
public class FilterTabView extends LinearLayout implements OnFilterToViewListener, OnPopupDismissListener, OnSelectFilterNameListener {
    /**
     * All five arrays are keyed by the index passed to addFilterItem, not by child position.
     */
    private final SparseArray<TextView> tabs = new SparseArray<>();
    private final SparseArray<String> names = new SparseArray<>();
    private final SparseArray<List> datas = new SparseArray<>();
    private final SparseArray<Integer> types = new SparseArray<>();
    /**
     * This is filled lazily by popup(); a tab with no entry here has never been opened.
     */
    private final SparseArray<BasePopupWindow> popups = new SparseArray<>();
    private OnClickTabListener onClickTabListener;
    private OnFilterBusinessListener onFilterBusinessListener;
    private OnSelectResultListener onSelectResultListener;

    public FilterTabView(Context context) {
        this(context, null);
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void removeViews() {
        // Open popups are dismissed before their references are dropped, so none stays on screen
        // after its tab is gone.
        for (int i = 0; i < popups.size(); i++) popups.valueAt(i).dismiss();
        removeAllViews();
        tabs.clear();
        names.clear();
        datas.clear();
        types.clear();
        popups.clear();
    }

    public void addFilterItem(String tabName, List data, int popupType, int index) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setPadding(8, 24, 8, 24);
        tab.setTextSize(14);
        tab.setTextColor(getResources().getColor(R.color.popup_tab_text_unselect));
        tab.setText(tabName);
        tab.setOnClickListener(v -> onTabClick(index));
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.put(index, tab);
        names.put(index, tabName);
        datas.put(index, data);
        types.put(index, popupType);
    }

    private BasePopupWindow popup(int index) {
        BasePopupWindow p = popups.get(index);
        Integer type = types.get(index);
        // A cached popup is returned as is, and an unknown index yields null.
        if (p != null || type == null) return p;
        List data = datas.get(index);
        switch (type) {
            case 0: p = new AreaSelectPopupWindow(getContext(), data, type, index, this); break;
            case 2: p = new SingleSelectPopupWindow(getContext(), data, type, index, this); break;
            case 3: p = new MoreSelectPopupWindow(getContext(), data, type, index, this); break;
            case 4: p = new GridSelectPopupWindow(getContext(), data, type, index, this); break;
            // Type 5 and any other type have no popup.
            default: return null;
        }
        // Any dismissal, outside taps included, resets the tab colours.
        p.setOnDismissListener(this::onDismiss);
        popups.put(index, p);
        return p;
    }

    private void onTabClick(int index) {
        if (onClickTabListener != null) onClickTabListener.onTabItem();
        // Type 5 tabs act as toggles: a bare result holding only type and index goes straight
        // through onFilterToView, which forwards it unchanged.
        if (types.get(index) == 5) {
            FilterResultBean result = new FilterResultBean();
            result.setPopupType(5);
            result.setPopupIndex(index);
            onFilterToView(result);
            return;
        }
        BasePopupWindow p = popup(index);
        // With no popup type or no data, the tap does nothing beyond the tab callback.
        if (p == null || datas.get(index) == null) return;
        if (p.isShowing()) {
            p.dismiss();
            return;
        }
        // Dismissing the other popups fires their dismiss listeners, which reset colours before
        // this tab is highlighted.
        for (int i = 0; i < popups.size(); i++) popups.valueAt(i).dismiss();
        tabs.get(index).setTextColor(getResources().getColor(R.color.main_tab_text_selected));
        // The popup drops down below the whole tab row, not below the tapped tab.
        p.showAsDropDown(this);
    }

    public void setEtContent(int index, String min, String max) {
        BasePopupWindow p = popup(index);
        // This creates the popup if needed, so the range text is in place before its first
        // showing; other popup types ignore the call.
        if (p instanceof GridSelectPopupWindow) ((GridSelectPopupWindow) p).setEtContent(min, max);
    }

    public void doDismiss(int index) {
        BasePopupWindow p = popups.get(index);
        if (p != null) p.dismiss();
    }

    @Override
    public void onFilterToView(FilterResultBean result) {
        int index = result.getPopupIndex();
        // Only 'more' and single-list results rename the tab here. 'More' shows the tab's own name
        // highlighted when anything is picked. Single-list shows the picked name unless its id is
        // -1, which restores the tab. Other types are forwarded without touching the tab text.
        if (result.getPopupType() == 3) {
            onSelectFilterName(result.getSelectList().isEmpty() ? null : names.get(index), index);
        } else if (result.getPopupType() == 2) {
            onSelectFilterName(result.getItemId() == -1 ? null : result.getName(), index);
        }
        if (onSelectResultListener != null) onSelectResultListener.onSelectResult(result);
    }

    @Override
    public void onFilterListToView(int position, List<FilterResultBean> resultList) {
        StringBuilder text = new StringBuilder();
        for (FilterResultBean r : resultList) {
            // Entries with both ids -1 are left out. Example: picks A, one with both ids -1 and B
            // give the text A,B; if nothing is left, the empty text restores the tab name.
            if (r.getItemId() == -1 && r.getChildId() == -1) continue;
            text.append(text.length() == 0 ? "" : ",").append(r.getName());
        }
        onSelectFilterName(text.toString(), position);
        if (onSelectResultListener != null) onSelectResultListener.onSelectResultList(position, resultList);
    }

    @Override
    public void onFilterBusinessShow() {
        if (onFilterBusinessListener != null) onFilterBusinessListener.onFilterBusinessShow();
    }

    /** Shows a chosen name on the tab (highlighted); an empty name restores the tab's own name. */
    @Override
    public void onSelectFilterName(String name, int position) {
        TextView tab = tabs.get(position);
        if (tab == null) return;
        boolean none = name == null || name.isEmpty();
        tab.setText(none ? names.get(position) : name);
        // The tag marks a standing choice, and onDismiss reads it to pick the colour.
        tab.setTag(none ? null : name);
        onDismiss();
    }

    /** Restores the colours of the tabs after a popup closed: highlighted only where a choice stands. */
    @Override
    public void onDismiss() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.valueAt(i);
            tab.setTextColor(getResources().getColor(tab.getTag() != null ? R.color.main_tab_text_selected : R.color.popup_tab_text_unselect));
        }
    }

    /** Industries picked in the industry dialog go into the "more" popup. */
    public void onSelectbusinessConfirm(Set<IndustryBean> industries) {
        MoreSelectPopupWindow more = more();
        // Nothing happens when no 'more' tab with data exists.
        if (more != null) more.setIndustries(industries);
    }

    /** Mirrors the host's feature check boxes (indexes) into "more" and applies the selection. */
    public void sysHouseSource(Set<Integer> indexes) {
        MoreSelectPopupWindow more = more();
        if (more == null) return;
        more.setFeatures(indexes);
        more.commit();
    }

    private MoreSelectPopupWindow more() {
        for (int i = 0; i < types.size(); i++) {
            // Returns the first type-3 tab that has data, creating its popup if needed so
            // selections can be pushed in before it is ever shown.
            if (types.valueAt(i) == 3 && datas.get(types.keyAt(i)) != null) return (MoreSelectPopupWindow) popup(types.keyAt(i));
        }
        return null;
    }

    public void setOnClickTabListener(OnClickTabListener listener) {
        onClickTabListener = listener;
    }

    public void setOnFilterBusinessListener(OnFilterBusinessListener listener) {
        onFilterBusinessListener = listener;
    }

    public void setOnSelectResultListener(OnSelectResultListener listener) {
        onSelectResultListener = listener;
    }
}
