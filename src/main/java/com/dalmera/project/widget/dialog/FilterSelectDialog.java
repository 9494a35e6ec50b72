/*
 * Bottom-sheet fragment that lets the user pick industries from a list loaded through
 * IndustryPresenter. The caller passes a preselected set to show(manager, data). onViewCreated
 * hands that set to the adapter, attaches the presenter and requests the list while a progress bar
 * spins. The presenter then answers with onIndustryListLoaded, which reveals the list, or onError,
 * which closes the sheet and shows a toast. Confirm passes the adapter's current selection to
 * OnSelectDataListener. The presenter is detached in onDestroyView.
 */
package com.dalmera.project.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.presenter.IndustryPresenter;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.IndustryView;
import com.dalmera.project.widget.dialog.adapter.FilterBusinessAdapter;

import java.util.List;
import java.util.Set;

/**
 * 筛选弹窗
 */
public class FilterSelectDialog extends BottomSheetDialogFragment implements IndustryView {

    private TextView cancelView;
    private TextView confirmView;
    private ConstraintLayout contentLayout;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private FilterBusinessAdapter adapter;
    private OnSelectDataListener selectListener;
    private Set<IndustryBean> industries;

    /**
     * Created together with the fragment. It is attached to this view in onViewCreated and
     * detached in onDestroyView, so callbacks belong to one view lifecycle.
     */
    IndustryPresenter presenter = new IndustryPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the fragment builds its dialog, for the
        // CommonDialog style to apply.
        setStyle(STYLE_NORMAL, R.style.CommonDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_select_filter, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);
        contentLayout = view.findViewById(R.id.cl_content);
        recyclerView = view.findViewById(R.id.rv_business);
        progressBar = view.findViewById(R.id.progressBar);

        presenter.attachView(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FilterBusinessAdapter(R.layout.item_dialog_filter_business);
        // Preselection comes from the set stored by show(manager, data). It must therefore be set
        // before the view is created.
        adapter.setSelectedItems(industries);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Each tap flips the selection of the tapped row inside the adapter. Nothing is
                // reported until confirm.
                adapter.toggleSelect(position);
            }
        });
        cancelView.setOnClickListener(this::onCancelClick);
        confirmView.setOnClickListener(this::onConfirmClick);

        // The spinner stays visible until the presenter answers. onIndustryListLoaded then hides
        // it and shows contentLayout.
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadIndustries();

    }


    public interface OnSelectDataListener {
        void onSelect(Set<IndustryBean> data);
    }

    /**
     * 设置监听
     */
    public void setOnSelectDataListener(OnSelectDataListener listener) {
        this.selectListener = listener;
    }

    /**
     * The set is stored before super.show, because the view that reads it is only created after
     * the transaction runs.
     */
    public void show(FragmentManager manager, Set<IndustryBean> data) {
        industries = data;
        super.show(manager, "FilterSelectDialog");
    }

    private void onCancelClick(View view) {
        try {
            // dismissAllowingStateLoss avoids the exception a normal dismiss throws after the host
            // has saved its state. Any other exception is ignored.
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private void onConfirmClick(View view) {
        try {
            if (selectListener != null) {
                // The listener receives the selection before the sheet closes, while the adapter
                // still exists.
                selectListener.onSelect(adapter.getSelectedItems());
            }
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(ApiError error) {
        // A failed load closes the sheet first and then reports the error message as a toast.
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
        ToastUtils.show(error.message);
    }

    @Override
    public void onIndustryListLoaded(List<IndustryBean> list) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Replaces the adapter's data with the loaded list. The preselected set was given earlier
        // and applies to these rows.
        adapter.setNewInstance(list);
    }
}
