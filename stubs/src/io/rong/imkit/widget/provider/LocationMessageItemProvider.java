// Stand-in for RongCloud IMKit's LocationMessageItemProvider: a location message (its place name) in a conversation.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.LocationMessage;

@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        view.setBackgroundResource(R.drawable.rc_ic_bubble);
        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rc_ic_location, 0, 0, 0);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    @Override
    public void bindView(View view, int position, LocationMessage content, UIMessage message) {
        ((TextView) view).setText(content.getPoi());
    }

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_location));
    }

    /**
     * Does nothing here, while IMKit's provider opens a screen that shows the shared place.
     */
    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
    }
}
