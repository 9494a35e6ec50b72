// Stand-in for RongCloud IMKit's UriFragment: a kit screen set up from a rong:// Uri, the one given by setUri or
// else the hosting Activity's intent data; initFragment(uri) runs once the view exists.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class UriFragment extends Fragment {
    public void setUri(Uri uri) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putParcelable("RongUri", uri);
        setArguments(args);
    }

    public Uri getUri() {
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("RongUri");
        return uri != null || getActivity() == null ? uri : getActivity().getIntent().getData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUri() != null) initFragment(getUri());
    }

    protected abstract void initFragment(Uri uri);
}
