/*
 * Hosts the popular room list as a child fragment inside a plain FrameLayout. The frame's view id
 * is created once and saved in the instance state. After the fragment is recreated, the same id
 * lets the child fragment manager find the restored list instead of adding a second one.
 */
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
    private static final String KEY_CONTAINER_ID = "room_live_container_id";
    private Room_VoiceRoomListFragment roomLiveFragment;
    private int containerId = View.NO_ID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // A restored state brings back the earlier id. A freshly generated id would not match the
        // id under which the child fragment manager restored the list.
        if (containerId == View.NO_ID && savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        root.setId(containerId);
        // The list is reused when the manager already holds one in this container; otherwise a new
        // one with arguments 0 and null is added.
        roomLiveFragment = (Room_VoiceRoomListFragment) getChildFragmentManager().findFragmentById(containerId);
        if (roomLiveFragment == null) {
            roomLiveFragment = Room_VoiceRoomListFragment.newInstance(0, null);
            getChildFragmentManager().beginTransaction().add(root.getId(), roomLiveFragment).commit();
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    /**
     * Returns null until onCreateView has run.
     */
    public Room_VoiceRoomListFragment getRoomLiveFragment() {
        return roomLiveFragment;
    }
}
