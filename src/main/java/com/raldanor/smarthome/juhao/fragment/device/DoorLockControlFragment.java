/*
 * Shows a door-lock control screen with a battery gauge and a lock image. Tapping the image opens
 * a numeric password dialog. A non-empty entry is sent through DeviceManager as a JSON control
 * command, addressed with the id and gateway of mDevice, a field of BaseDeviceFragment. On success
 * the image switches to the open-lock drawable, and on failure the returned message is shown as a
 * toast.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.HashMap;
import java.util.Map;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.json.JSONObject;

public class DoorLockControlFragment extends BaseDeviceFragment {
    ImageView mImgDevice;
    private TextView mTvElectric;
    private WaveLoadingView mWaveElectric;

    public DoorLockControlFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the device in the arguments Bundle under the "device" key instead of passing it to a
     * constructor, because the framework re-creates fragments through the empty constructor and
     * keeps their arguments.
     */
    public static DoorLockControlFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        DoorLockControlFragment fragment = new DoorLockControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mImgDevice = view.findViewById(R.id.img_device);
        mWaveElectric = view.findViewById(R.id.wave_electric);
        mTvElectric = view.findViewById(R.id.tv_electric);

        // The wave and the label get the same number, so both show 80; doorlock_electric is used
        // as a format string that takes that number as its argument.
        mWaveElectric.setProgressValue(80);
        mTvElectric.setText(String.format(getString(R.string.doorlock_electric), 80));
    }

    @Override
    public void setListener() {
        mImgDevice.setOnClickListener(view -> {
            QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
            // TYPE_CLASS_NUMBER combined with the password variation gives a digits-only keyboard
            // and masks the typed text.
            builder.setTitle(R.string.please_enter_doorlock_password)
                    .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                    .setPlaceholder(R.string.please_enter_doorlock_password)
                    .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                    .addAction(R.string.submit, (dialog, index) -> {
                        String text = ViewUtils.getText(builder.getEditText());
                        // Blank input never reaches the device: the toast is shown, and the dialog
                        // stays open so the user can type again.
                        if (!TextUtils.isEmpty(text)) {
                            // For input "1234", the command is a JSON object with "key" set to
                            // "1234" and "zonetype" set to 8. The key order in the string can vary
                            // because a HashMap backs it.
                            Map<String, Object> values = new HashMap<>();
                            values.put("key", text);
                            values.put("zonetype", 8);
                            DeviceManager.controlDevice(new JSONObject(values).toString(), mDevice.id, mDevice.gateway, new StringCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    XLog.d("onSuccess() called with: data = [" + data + "]");

                                    // Only the image changes on success; nothing here switches it
                                    // back to a closed state.
                                    mImgDevice.setImageResource(R.drawable.dev_doorlock_open);
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    ToastSingle.getInstance().show(msg);
                                }
                            });
                            // The dialog closes as soon as the request is sent, before any reply.
                            // The outcome shows only through the image change or the toast.
                            dialog.dismiss();
                        } else {
                            ToastSingle.getInstance().show(R.string.passworld_not_empty);
                        }

                    })
                    .create(R.style.DialogTheme2).show();
        });
    }

    @Override
    protected String getTopBarTitle() {
        // The value returned by the super call is discarded; the title is always the
        // doorlock_control string.
        super.getTopBarTitle();
        return getString(R.string.doorlock_control);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_door_lock_control;
    }

    @Override
    public void onDeviceStatusChange(String msg) {
        // Status pushes are only logged and do not change the lock image or the gauge.
        XLog.d("onDeviceStatusChange() called with: msg = [" + msg + "]");
    }
}
