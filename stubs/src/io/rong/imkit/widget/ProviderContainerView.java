// Stand-in for RongCloud IMKit's ProviderContainerView: a row's slot that shows one provider's view, made once per
// provider (provider.newView) and reused.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ProviderContainerView extends FrameLayout {
    private final Map<IContainerItemProvider, View> views = new HashMap<>();

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T extends IContainerItemProvider> View inflate(T provider) {
        View view = views.get(provider);
        if (view == null) views.put(provider, view = provider.newView(getContext(), this));
        if (getChildCount() != 1 || getChildAt(0) != view) {
            removeAllViews();
            addView(view);
        }
        return view;
    }
}
