package com.obnotro.app.room.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** The square's Live page: the popular room list. */
public class RoomLiveFragment extends Fragment {
    private Room_VoiceRoomListFragment roomLiveFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        roomLiveFragment = Room_VoiceRoomListFragment.newInstance(0, null);
        getChildFragmentManager().beginTransaction().add(root.getId(), roomLiveFragment).commit();
        return root;
    }

    public Room_VoiceRoomListFragment getRoomLiveFragment() {
        return roomLiveFragment;
    }
}
