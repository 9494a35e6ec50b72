/*
 * Searches buildings by name and returns the choice to the calling screen. Every edit of the
 * search box sends the current text to CommunityListPresenter.loadCommunity. onCommunityListLoaded
 * then fills the adapter and sets the keyword it uses. Tapping a row returns that
 * CommunityInformation with its name. Pressing Enter returns only the typed text. Both paths
 * finish through returnSelection with RESULT_OK, "sign_data" and "sign_data_str".
 */
package com.dalmera.project.ui.activity.village;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.presenter.CommunityListPresenter;
import com.dalmera.project.ui.adapter.village.SelectVillageAdapter;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.CommunityListCallback;

import java.util.ArrayList;

/**
 * @description: 楼盘名称搜索
 */
public class SelectVillageActivity extends BaseActivity<CommunityListPresenter> implements CommunityListCallback {

    private EditText searchEdit;
    private ImageView clearButton;
    private RecyclerView villageList;
    private SelectVillageAdapter villageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_village;
    }

    /**
     * Setting empty text fires onTextChanged, which hides this button and empties the list without
     * a request.
     */
    private void onClearClicked(View view) {
        searchEdit.setText("");
    }

    /**
     * Acts only on the key-up of Enter, so one press returns once; the key-down and other keys are
     * not consumed. Empty text is not consumed either, so nothing is returned for it.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (TextUtils.isEmpty(searchEdit.getText())) {
                    return false;
                }
                returnSelection(null, searchEdit.getText().toString());
                return true;
            }
        }
        return false;
    }

    /**
     * pickedCommunity is null for typed text; only the name extra is then set, and
     * ShopsLocationActivity updates just the building name.
     */
    private void returnSelection(CommunityInformation pickedCommunity, String name) {
        Intent result = new Intent();
        if (pickedCommunity != null) {
            result.putExtra("sign_data", pickedCommunity);
        }
        result.putExtra("sign_data_str", name);
        setResult(RESULT_OK, result);
        finish();
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.layout_title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_message);
        ImageView back = (ImageView) titleBar.findViewById(R.id.btn_title_back);
        back.setOnClickListener(v -> onBackClicked(v));
        back.setImageResource(R.mipmap.ic_return_back);
        title.setText("楼盘搜索");
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onError(ApiError error) {
        // A failed search only shows a toast and leaves the current list as it is.
        ToastUtils.show(error.message);
    }

    @Override
    public void onCommunityListLoaded(CommunityInfoList list) {
        // The keyword is read from the box when results arrive, which can differ from the query
        // that produced them if the user kept typing.
        villageAdapter.setKeyword(searchEdit.getText().toString());
        villageAdapter.setCommunities(list.getCommunityInformationList());
    }

    @Override
    protected void setupViews() {
        presenter = new CommunityListPresenter();
    }

    @Override
    protected void loadData() {
        initTitleBar();
        searchEdit = (EditText) findViewById(R.id.edt_search_code);
        clearButton = (ImageView) findViewById(R.id.iv_search_edit_clean);
        villageList = (RecyclerView) findViewById(R.id.rcv_select_village_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        villageList.setLayoutManager(layoutManager);
        // The adapter starts empty and is filled only by onCommunityListLoaded.
        villageAdapter = new SelectVillageAdapter(this, new ArrayList<>());
        villageAdapter.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {

            }

            // Row taps arrive through onIndexChanged; onIndexSelected above does nothing.
            @Override
            public void onIndexChanged(int index) {
                CommunityInformation community = villageAdapter.getItem(index);
                returnSelection(community, community.getCommunityName());
            }
        });
        villageList.setAdapter(villageAdapter);

        clearButton.setOnClickListener(view -> onClearClicked(view));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke with non-empty text sends a new request, and emptied text clears
                // the list locally.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    villageAdapter.clear();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    presenter.loadCommunity(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
    }

}
