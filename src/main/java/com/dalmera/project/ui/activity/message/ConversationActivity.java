/*
 * Hosts the RongIM chat screen for one conversation. initView sets up a white title bar whose text
 * is the "title" query parameter of the launching Intent's data URI. It then puts a new
 * ConversationFragment into R.id.container and registers this activity as the RongIM conversation
 * click listener. Activity results go to that fragment before the base class sees them. Of the
 * click callbacks, only a click on a location message is consumed: it opens BaiduMapShowActivity
 * with the message's coordinates. Every other callback returns false and leaves the event
 * unconsumed.
 */
package com.dalmera.project.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class ConversationActivity extends BaseFragmentActivity implements RongIM.ConversationClickListener {

    /**
     * Assigned only in initView. onActivityResult dereferences it, so initView must have run
     * before any result arrives.
     */
    ConversationFragment conversationFragment;

    private void setupTitleBar() {
        // 从Intent中获取已设置的intent data
        Uri uri =  getIntent().getData();

        View actionBar=findViewById(R.id.include_title);
        actionBar.setBackgroundColor(Color.WHITE);

        TextView actionBarTitle=actionBar.findViewById(R.id.tv_title);

        ImageView ivBack=actionBar.findViewById(R.id.iv_back);
        ivBack.setImageResource(R.mipmap.arrow_back_ios);
        // The back arrow only finishes this activity; it returns no result.
        ivBack.setOnClickListener(this::onBackClick);
        // 获取 Title
        actionBarTitle.setText(uri.getQueryParameter("title"));
    }

    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void initView() {

        this.setupTitleBar();

        conversationFragment = new ConversationFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container, so only one conversation
        // fragment is attached there.
        transaction.replace(R.id.container,conversationFragment);
        transaction.commit();

        // After this call, RongIM sends its portrait and message click events to the callbacks
        // below.
        RongIM.setConversationClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The fragment gets the result first, so results from screens it started reach it even
        // though the activity receives them.
        conversationFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Only LocationMessage content is handled here. Text, image or any other content falls
        // through to return false.
        if (message.getContent() instanceof LocationMessage) {
            Intent intent = new Intent(ConversationActivity.this, BaiduMapShowActivity.class);
            LocationMessage locationMessage = (LocationMessage) message.getContent();

            // The coordinates travel as the "lat" and "lng" extras, the keys the map screen is
            // started with.
            intent.putExtra("lat", locationMessage.getLat());
            intent.putExtra("lng", locationMessage.getLng());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Returning true marks the click as consumed.
            return true;
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
