package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.ChatListAdapter;
import com.obnotro.app.room.room.data.ChatResMessageMultiItem;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.app.room.syncwafa.Room_AnnouncePopView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The room's announcement pop from the notice line of the chat (RoomTest's helpers). A class of its
 * own: after another room test in the same process (room state is process-wide in RoomManager) the fresh
 * room's notice line did not show.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomNoticeTest extends StandInTest {

    @After
    public void stopRoomServices() {
        // Runs after every test, pass or fail, so the next test in this process starts without the
        // room this one opened.
        RoomTest.endRooms();
    }

    @Test
    public void theNoticeInTheChatOpensTheAnnouncementWhichTheOwnerEditsAndSaves() throws Exception {
        String owner = login().userInfo.userId;
        String roomId = RoomTest.createRoom(null);
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        // Owner rights arrive after entry, and the pop's edit mode checked below depends on them,
        // so the chat is not touched before they are set.
        await(() -> RoomManager.getInstance().getRoomData().isOwnerOrAdmin());
        RecyclerView panel = room.findViewById(R.id.rv_room_comment_list);
        ChatListAdapter chat = (ChatListAdapter) panel.getAdapter();
        // The panel's list is refilled while the room settles: the notice row is looked up, scrolled to, until it is laid out.
        View[] row = new View[1];
        // Each pass walks the whole list, so a later matching row overwrites an earlier one. A
        // pass that finds the row not yet bound leaves null, and the wait goes on.
        await(() -> {
            for (int i = 0; i < chat.getData().size(); i++)
                if (((ChatResMessageMultiItem) chat.getData().get(i)).getItemType() == 2310) {
                    panel.scrollToPosition(i);
                    // Advancing the main looper 100 ms lets the RecyclerView lay out after the
                    // scroll. Without it, findViewHolderForAdapterPosition returns null for a row
                    // that was off screen.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    RecyclerView.ViewHolder h = panel.findViewHolderForAdapterPosition(i);
                    row[0] = h == null ? null : h.itemView;
                }
            return row[0] != null;
        });
        assertNotNull(row[0]);
        View notice = row[0];
        assertEquals("Hello", ((TextView) notice.findViewById(R.id.tv_announcement)).getText().toString());
        RoomTest.click(notice.findViewById(R.id.ll_announcement));
        // Reads the most recent dialog of this class, so it must come after the click that opens
        // it.
        Dialog pop = RoomFansTest.latest(Room_AnnouncePopView.class);
        EditText content = pop.findViewById(R.id.et_announce_content);
        assertEquals("Hello", content.getText().toString());
        assertTrue(content.isFocusable()); // the owner's pop opens in the text, ready to save
        assertEquals(View.VISIBLE, pop.findViewById(R.id.tv_save_announce).getVisibility());
        content.setText("Quiet after ten");
        RoomTest.click(pop.findViewById(R.id.tv_save_announce));
        // The store is read only once the pop has closed after the save.
        await(() -> !pop.isShowing());
        assertEquals("Quiet after ten", RoomTest.roomOf(owner).get("announcement"));
    }
}
