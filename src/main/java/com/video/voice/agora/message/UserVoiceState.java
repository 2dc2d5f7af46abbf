/*
 * Plain mutable holder of three boolean flags and an int role, with getters, setters and a
 * toString listing all four. Every field starts as false or 0 until set.
 */
package com.video.voice.agora.message;

public class UserVoiceState {
    private boolean adjustRecordingSignalVolume;
    private boolean isMute;
    private boolean muteAllRemoteAudio;
    /**
     * An int role code; the setter accepts any value without checks.
     */
    private int role;

    public int getRole() {
        return this.role;
    }

    public boolean isAdjustRecordingSignalVolume() {
        return this.adjustRecordingSignalVolume;
    }

    public boolean isMute() {
        return this.isMute;
    }

    public boolean isMuteAllRemoteAudio() {
        return this.muteAllRemoteAudio;
    }

    public void setAdjustRecordingSignalVolume(boolean adjustRecordingSignalVolume) {
        this.adjustRecordingSignalVolume = adjustRecordingSignalVolume;
    }

    public void setMute(boolean mute) {
        this.isMute = mute;
    }

    public void setMuteAllRemoteAudio(boolean muteAllRemoteAudio) {
        this.muteAllRemoteAudio = muteAllRemoteAudio;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "UserVoiceState{isMute=" + this.isMute + ", adjustRecordingSignalVolume=" + this.adjustRecordingSignalVolume + ", muteAllRemoteAudio=" + this.muteAllRemoteAudio + ", role=" + this.role + '}';
    }
}
