/*
 * Starts LiveActivity for a call placed from inside the room, passing the map's from and ohterVsId
 * values and asking for a result.
 */
package com.obnotro.app.room.room.call;

import android.content.Intent;
import android.view.View;

import com.obnotro.app.room.room.main.CommonRoomFragment;

import java.util.Map;

import io.agora.openlive.activities.LiveActivity;

/** A call started from inside the room: opens the call screen with the call's source and peer. */
public class CallInRoomHelper {
    private final CommonRoomFragment fragment;

    public CallInRoomHelper(CommonRoomFragment fragment, View rootView) {
        this.fragment = fragment;
    }

    public void startCall(Map<String, String> map) {
        // Returns silently when the fragment is detached or no map is given.
        if (fragment.getActivity() == null || map == null) return;
        Intent intent = new Intent(fragment.getActivity(), LiveActivity.class);
        intent.putExtra("from", map.get("from"));
        intent.putExtra("ohterVsId", map.get("ohterVsId"));
        // Request code 100 is what the hosting activity's onActivityResult receives for this call.
        fragment.getActivity().startActivityForResult(intent, 100);
    }
}
