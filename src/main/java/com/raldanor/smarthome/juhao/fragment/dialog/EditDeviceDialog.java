/*
 * Shows a dialog that renames a device and moves it to another group, sending both through
 * DeviceManager. The device is read from the fragment arguments in onCreateView. onViewCreated
 * then fills a spinner with MQTTManager's groups, preselects the device's current group and
 * prefills its name. On a successful update the target fragment gets RESULT_OK and the dialog
 * closes. On failure only a toast is shown.
 */
package com.raldanor.smarthome.juhao.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.fragment.control.DeviceListFragment;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.DeviceGroup;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

public class EditDeviceDialog extends AppCompatDialogFragment {
    private Spinner mSpinner;
    private EditText mEtDeviceName;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    /**
     * Must be non-null with a non-null name by onViewCreated, since initSpinner reads its gid and
     * the length of its name.
     */
    private Device mDevice;

    public static EditDeviceDialog newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);

        EditDeviceDialog fragment = new EditDeviceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void initData() {
        if (getArguments() != null) {
            mDevice = (Device) getArguments().getSerializable("device");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the content is set. initData runs here so
        // mDevice exists before the views are filled.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initData();
        return inflater.inflate(R.layout.dialog_edit_device, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Widens the window to 85% of the screen width, e.g. 720 px gives 612 px.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSpinner = view.findViewById(R.id.spinner_device_group);
        mEtDeviceName = view.findViewById(R.id.et_device_name);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        initSpinner();
        setListener();
    }

    private void initSpinner() {
        // Used as returned, with no add-group entry appended, so every spinner position is a real
        // group.
        List<DeviceGroup> data = MQTTManager.getInstance().getDeviceGroups();
        CommonAdapter<DeviceGroup> adapter = new CommonAdapter<DeviceGroup>(getActivity(), android.R.layout.simple_spinner_dropdown_item, data) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, DeviceGroup item, int position) {
                helper.setText(android.R.id.text1, item.gname);
            }
        };
        mSpinner.setAdapter(adapter);
        // Runs after setAdapter so the index refers to the list now shown.
        mSpinner.setSelection(getSelectionPosition(mDevice, data), true);

        mEtDeviceName.setText(mDevice.name);
        mEtDeviceName.setSelection(mDevice.name.length());
    }

    public void setListener() {
        mBtnCancel.setOnClickListener(v -> dismissAllowingStateLoss());

        mBtnConfirm.setOnClickListener(v -> {
            String name = ViewUtils.getText(mEtDeviceName);
            // Only emptiness is checked; no length limit applies to the device name.
            if (TextUtils.isEmpty(name)) {
                ToastSingle.getInstance().show(R.string.device_not_empty);
            } else {
                updateDeviceName(name);
            }
        });
    }

    private void updateDeviceName(String name) {
        DeviceGroup group = (DeviceGroup) mSpinner.getSelectedItem();
        // The selected group's gid is sent with the new name, so changing the spinner also moves
        // the device. Failure toasts and leaves the dialog open.
        DeviceManager.updateDeviceName(group.gid, mDevice.id, name, mDevice.gateway, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                setData();
                dismissAllowingStateLoss();
                XLog.d("onSuccess() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastSingle.getInstance().show(error);
            }
        });
    }

    /**
     * Returns the index of the first group whose gid equals the device's, or 0 when none matches
     * or the list is empty. For example, gids [3, 7, 9] with device gid 7 give 1, and gid 5 gives
     * 0.
     */
    private int getSelectionPosition(Device selectDevice, List<DeviceGroup> list) {
        for (int i = 0; i < list.size(); i++) {
            DeviceGroup deviceGroup = list.get(i);
            if (deviceGroup.gid == selectDevice.gid) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Calls the target fragment's onActivityResult directly with the edit request code. Nothing is
     * delivered when no target fragment was set.
     */
    protected void setData() {
        Fragment fragment = getTargetFragment();
        if (fragment == null) {
            return;
        }
        fragment.onActivityResult(DeviceListFragment.EDIT_DEVICE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
    }
}
