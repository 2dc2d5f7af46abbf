/*
 * Forwards an in-room incoming link request to LiveActivity, copying the map's from and ohterVsId
 * entries into the intent.
 */
package com.obnotro.app.room.room.call;

import android.content.Intent;
import android.view.View;

import com.obnotro.app.room.room.main.CommonRoomFragment;

import java.util.Map;

import io.agora.openlive.activities.LiveActivity;

/** A link request that arrives in the room: hands it to the call screen; a pending one can be refused. */
public class CallAnswerInRoomHelper {
    private final CommonRoomFragment fragment;
    private Map<String, String> pending;

    public CallAnswerInRoomHelper(CommonRoomFragment fragment, View rootView) {
        this.fragment = fragment;
    }

    public void startCallAnswer(Map<String, String> map) {
        // With no activity or no map nothing is launched and pending stays as it was.
        if (fragment.getActivity() == null || map == null) return;
        // pending is set only around the launch and cleared right after it, so hasCall is true
        // only while startCallAnswer runs, unless another caller sets it.
        pending = map;
        Intent intent = new Intent(fragment.getActivity(), LiveActivity.class);
        intent.putExtra("from", map.get("from"));
        intent.putExtra("ohterVsId", map.get("ohterVsId"));
        fragment.getActivity().startActivity(intent);
        pending = null;
    }

    public boolean hasCall() {
        return pending != null;
    }

    public void refuseLink() {
        pending = null;
    }
}
