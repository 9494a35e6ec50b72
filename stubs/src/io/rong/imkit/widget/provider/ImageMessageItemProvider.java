// Stand-in for RongCloud IMKit's ImageMessageItemProvider: an image message in a conversation.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        AsyncImageView view = new AsyncImageView(context, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(240, 240));
        return view;
    }

    @Override
    public void bindView(View view, int position, ImageMessage content, UIMessage message) {
        Uri uri = content.getRemoteUri() != null ? content.getRemoteUri() : content.getThumUri();
        ((AsyncImageView) view).setAvatar(uri == null ? null : uri.toString(), R.drawable.rc_ic_bubble);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_image));
    }

    /**
     * Tapping an image does nothing here, while the kit's provider opens the picture in a
     * full-screen viewer.
     */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
    }
}
