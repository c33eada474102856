/*
 * Music-player state for Device.status, covering quality level, loop mode, equalizer, playback
 * progress, play/pause flag and volume, each a private field with its own getter and setter.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

public class StatusMusic extends Device.Status implements Serializable {
    private static final long serialVersionUID = 3541723483765623612L;
    /**
     * Stored and returned as a raw int with no range check, so keeping it within the player's
     * range is left to the caller.
     */
    private int level; // 播放质量，从0到最高
    private int loopmode; // 循环模式，顺序播放，列表循环
    private int effect; // 均衡器
    /**
     * A String, like progress in StatusChange.StatusBean, so this class never compares it or
     * computes with it as a number.
     */
    private String progress; // 当前的播放进度
    private int play; // 播放或暂停
    private int volume; // 音量




    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLoopmode() {
        return loopmode;
    }

    public void setLoopmode(int loopmode) {
        this.loopmode = loopmode;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Unlike the door-lock and switch states, it does not append super.toString(), so the output
     * holds only these six fields.
     */
    @Override
    public String toString() {
        return "StatusMusic{" +
                "level=" + level +
                ", loopmode=" + loopmode +
                ", effect=" + effect +
                ", progress='" + progress + '\'' +
                ", play=" + play +
                ", volume=" + volume +
                '}';
    }
}
