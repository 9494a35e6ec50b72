/*
 * Shows the RongIM sub-conversation list under a back-arrow title bar with a fixed system-messages
 * title. initView puts a new SubConversationListFragment into R.id.container. It then installs an
 * anonymous conversation-list behavior listener with RongIM. Only plain conversation clicks are
 * consumed: each opens a RongIM conversation for the clicked item's type and target id, with a
 * fixed placeholder title. Portrait clicks, portrait long clicks and conversation long clicks all
 * return false.
 */
package com.dalmera.project.ui.activity.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.SubConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

public class SubConversationListActivity extends BaseFragmentActivity {

    private void setupTitleBar() {
        View actionBar = this.findViewById(R.id.include_title);

        TextView actionBarTitle = (TextView) actionBar.findViewById(R.id.tv_title);
        ImageView ivBack = (ImageView) actionBar.findViewById(R.id.iv_back);
        ivBack.setImageResource(R.mipmap.arrow_back_ios);
        ivBack.setOnClickListener(this::onBackClick);

        actionBarTitle.setText("系统消息");
    }

    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_conversation_list;
    }


    @Override
    protected void initView() {

        this.setupTitleBar();
        SubConversationListFragment subConversationListFragment = new SubConversationListFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace leaves only this fragment in the container.
        transaction.replace(R.id.container, subConversationListFragment);
        transaction.commit();

        // A new listener object is registered each time initView runs, and the latest one is the
        // one installed with RongIM.
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String s) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                Conversation.ConversationType conversationType = uiConversation.getConversationType();
                // The conversation type and target id both come from the clicked list item, so the
                // new chat opens for exactly that conversation.
                String targetId = uiConversation.getConversationTargetId();
                String title = "这里可以填写名称";
                // The title is the same placeholder string for every conversation, and no extra
                // Bundle is passed.
                RongIM.getInstance().startConversation(context, conversationType, targetId, title, null);

                // Returning true marks the click as consumed.
                return true;
            }
        });
    }

    @Override
    protected void initData() {

    }


}
