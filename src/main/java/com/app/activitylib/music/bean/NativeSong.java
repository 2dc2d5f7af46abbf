/*
 * Serializable song record with public paths, size, duration and the add, play and current-song
 * flags that the music screens read and change.
 */
package com.app.activitylib.music.bean;

import java.io.Serializable;

/**
 * 音乐bean对象
 *
 */
public class NativeSong implements Serializable {

    public boolean isCurrentSong;
    public boolean isAdd;
    public boolean isPlay;
    public String song;// 歌名
    public String songtime;
    public String singer;
    public String path;
    public String internalpath;
    public long size;
    public int duration;

}
