/*
 * Dialog that shows the privacy text from the layout. Two six-character ranges, located by their
 * distance from the end of the text, are colored and made clickable. Each range opens
 * UserAgreementActivity with a different sign_index. The refuse and agree buttons both write the
 * is_privacy_protocol cache entry and then close the dialog.
 */
package com.dalmera.project.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalmera.project.R;
import com.dalmera.project.ui.activity.UserAgreementActivity;
import com.dalmera.project.utils.CacheManager;

/**
 * 隐私协议弹窗
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        TextView contentView = findViewById(R.id.tv_pp);
        // The text is copied from the layout so spans can be added and the result set back.
        SpannableStringBuilder builder = new SpannableStringBuilder(contentView.getText().toString());
        ForegroundColorSpan serviceProtoColor = new ForegroundColorSpan(
                getContext().getResources().getColor(R.color.colorAccent));
        ForegroundColorSpan privacyProtoColor = new ForegroundColorSpan(
                getContext().getResources().getColor(R.color.colorAccent));
        // Opens the agreement screen with sign_index 1. The span covers [length-42, length-36).
        // For a 100-character text that is characters 58 to 63. The text must be at least 42
        // characters long, or setSpan throws.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent proto = new Intent(getContext(), UserAgreementActivity.class);
                proto.putExtra("sign_index", 1);
                getContext().startActivity(proto);
            }
        }, builder.length()-42, builder.length()-36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens the agreement screen with sign_index 0. The span covers [length-35, length-29),
        // which is characters 65 to 70 of a 100-character text.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent proto = new Intent(getContext(), UserAgreementActivity.class);
                proto.putExtra("sign_index", 0);
                getContext().startActivity(proto);
            }
        }, builder.length()-35, builder.length()-29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color spans use the same ranges as the click spans, so the colored text is exactly
        // what responds to taps.
        builder.setSpan(serviceProtoColor,builder.length()-42, builder.length()-36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyProtoColor,builder.length()-35, builder.length()-29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(builder);
        // LinkMovementMethod is what sends taps on the text to the ClickableSpans. Without it the
        // spans never fire.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_refuse_btn).setOnClickListener(this::onRefuseClick);
        findViewById(R.id.tv_agree_btn).setOnClickListener(this::onAgreeClick);
    }

    private void onRefuseClick(View view){
        // Refusing stores false under "is_privacy_protocol" before closing.
        CacheManager.CacheEntry cacheEntry = new CacheManager.CacheEntry("is_privacy_protocol", Boolean.FALSE);
        CacheManager.getInstance().put(cacheEntry);
        dismiss();
    }

    private void onAgreeClick(View view) {
        // Agreeing stores false too, so the dialog is not shown on later starts.
        CacheManager.getInstance().put(new CacheManager.CacheEntry("is_privacy_protocol", Boolean.FALSE));
        dismiss();
    }
}
