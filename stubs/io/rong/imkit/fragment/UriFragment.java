// Stand-in for the RongCloud IM kit (not served): a fragment driven by a rong:// uri; initFragment runs
// once the view exists and a uri is set.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class UriFragment extends Fragment {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
        if (getView() != null) initFragment(uri);
    }

    public Uri getUri() { return uri; }

    protected abstract void initFragment(Uri uri);

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (uri != null) initFragment(uri);
    }
}
