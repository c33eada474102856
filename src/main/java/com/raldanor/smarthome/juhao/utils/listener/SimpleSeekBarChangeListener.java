package com.raldanor.smarthome.juhao.utils.listener;

import android.widget.SeekBar;

/**
 * OnSeekBarChangeListener with empty callbacks, so callers override only what they need.
 */
public abstract class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
