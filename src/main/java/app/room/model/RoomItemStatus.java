/*
 * Plain data holder for a room item's label, subtitle, count and status code, with checks for the
 * idle (0), ongoing (2) and finished (3) codes.
 */
package app.room.model;

/**
 * 房间内条目的状态，带标题、副标题和数量。
 */

public class RoomItemStatus {

    public String label;
    //副标题
    public String subtitle;

    //0未开始,2进行中,3已完成
    public int status;

    //状态对应的数量
    public Integer count;

    public boolean isOngoing(){
        return status == 2;
    }

    public boolean isIdle(){
        return status == 0;
    }

    public boolean isFinished(){
        return status == 3;
    }
}
