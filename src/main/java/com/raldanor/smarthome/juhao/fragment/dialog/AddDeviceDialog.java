/*
 * Shows a dialog that names a device, picks a group for it and registers it through DeviceManager.
 * The device comes serialized in the fragment arguments and is read in onCreateView. It then fills
 * the name field once onViewCreated binds the views. The group spinner lists MQTTManager's groups
 * plus a trailing add-group entry. Choosing that entry opens a text dialog that creates a group
 * through GroupManager and inserts it into the spinner's list. A successful registration is
 * reported to the target fragment before the dialog closes.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.fragment.control.SearchDeviceFragment;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.manager.GroupManager;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.DeviceGroup;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.utils.JSONUtils;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceDialog extends AppCompatDialogFragment {
    private Spinner mSpinner;
    private EditText mEtDeviceName;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    /**
     * Kept as a field because the selection listener, the confirm handler and the group callback
     * all compare positions against its count. Its last index always holds the add-group entry.
     */
    private CommonAdapter<DeviceGroup> mAdapter;
    /**
     * Set in initData. Its name, id and gateway feed the name field, the group dialog and the add
     * request, so it must be non-null with a non-null name before onViewCreated runs.
     */
    private Device mDevice;

    public static AddDeviceDialog newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);

        AddDeviceDialog fragment = new AddDeviceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set. initData also
        // runs here so mDevice is ready when onViewCreated fills the views.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initData();
        return inflater.inflate(R.layout.dialog_edit_device, container, false);
    }

    public void initData() {
        if (getArguments() != null) {
            mDevice = (Device) getArguments().getSerializable("device");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The dialog is 85% of the screen width, e.g. a 1080 px wide screen gives 918 px.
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
        // Copied so the trailing entry, and groups inserted later, go into this dialog's own list
        // rather than the list MQTTManager returned.
        List<DeviceGroup> data = new ArrayList<>(MQTTManager.getInstance().getDeviceGroups());
        // Trailing entry that opens the add-group dialog
        DeviceGroup lastGroup = new DeviceGroup();
        lastGroup.gname = getString(R.string.add_group);
        data.add(lastGroup);
        mAdapter = new CommonAdapter<DeviceGroup>(getActivity(), android.R.layout.simple_spinner_dropdown_item, data) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, DeviceGroup item, int position) {
                helper.setText(android.R.id.text1, item.gname);
            }
        };
        mSpinner.setAdapter(mAdapter);

        mEtDeviceName.setText(mDevice.name);
        mEtDeviceName.setSelection(mDevice.name.length());
    }

    public void setListener() {
        mBtnCancel.setOnClickListener(v -> dismissAllowingStateLoss());

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                XLog.d("onItemSelected() called with: parent = [" + parent + "], view = [" + view + "], position = [" + position + "], id = [" + id + "]");
                // The last position is the add-group entry. The spinner also reports its initial
                // selection, so with no existing groups the entry sits at position 0 and the group
                // dialog opens as soon as this one appears.
                if (position == mAdapter.getCount() - 1) {
                    popAddGroupDialog();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                XLog.d("onNothingSelected() called with: parent = [" + parent + "]");
            }
        });

        mBtnConfirm.setOnClickListener(v -> {
            String name = ViewUtils.getText(mEtDeviceName);
            if (TextUtils.isEmpty(name)) {
                ToastSingle.getInstance().show(R.string.device_not_empty);
            } else if (mSpinner.getSelectedItemPosition() == mAdapter.getCount() - 1) {
                ToastSingle.getInstance().show(R.string.error_select_group);
                popAddGroupDialog();
            } else {
                addDevice(name);
            }
        });
    }

    private void popAddGroupDialog() {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        // The group name is prefilled with the device name. Empty text or more than 10 characters
        // is rejected with a toast and the dialog stays open, so an 11-character name like "Living
        // Room" fails. Valid text goes to addDeviceGroup, which closes the dialog only on success.
        QMUIDialog dialog = builder.setTitle(R.string.add_devicegroup)
                .setDefaultText(mDevice.name)
                .setInputType(EditorInfo.TYPE_CLASS_TEXT)
                .addAction(R.string.cancel, (cancelDialog, index) -> {
                    cancelDialog.dismiss();
                })
                .addAction(R.string.submit, (submitDialog, index) -> {
                    String text = ViewUtils.getText(builder.getEditText());
                    if (TextUtils.isEmpty(text)) {
                        ToastSingle.getInstance().show(R.string.error_device_group_required);
                    } else if (text.length() > 10) {
                        ToastSingle.getInstance().show(R.string.error_device_group_name_invalid);
                    } else {
                        addDeviceGroup(submitDialog, text);
                    }
                }).create(R.style.DialogTheme2);
        dialog.show();
        // Runs both on cancel and after a successful add. Refreshing the adapter shows any
        // inserted group. Selecting position 0 moves the spinner off the add-group entry.
        dialog.setOnDismissListener(dismissedDialog -> {
            mAdapter.notifyDataSetChanged();
            mSpinner.setSelection(0, true);
        });
        builder.getEditText().setSelection(mDevice.name.length());
    }

    /**
     * On success, gid is read from the response field id, or -1 if it is absent. The group is
     * inserted just before the trailing entry, e.g. with groups A, B and the entry, it lands at
     * index 2. The insert comes before dismiss because the dismiss listener is what refreshes the
     * spinner. On failure the error is toasted and the group dialog stays open.
     */
    private void addDeviceGroup(QMUIDialog dialog, final String name) {
        GroupManager.addDeviceGroup(name, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                List<DeviceGroup> list = mAdapter.getData();
                DeviceGroup group = new DeviceGroup();
                group.gid = JSONUtils.getInt(data, "id", -1);
                group.gname = name;
                // Insert just before the trailing add-group entry
                list.add(mAdapter.getCount() - 1, group);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastSingle.getInstance().show(error);
            }
        });
    }

    private void addDevice(String name) {
        // The confirm handler has already ruled out the add-group entry, so this is a real group
        // whose gid goes into the request. Failure only toasts, leaving the dialog open for
        // another try.
        DeviceGroup group = (DeviceGroup) mSpinner.getSelectedItem();
        DeviceManager.addDevice(group.gid, mDevice.id, name, mDevice.gateway, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                setData(Activity.RESULT_OK);
                dismissAllowingStateLoss();
                XLog.d("onSuccess() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastSingle.getInstance().show(error);
            }
        });
    }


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
     * Calls the target fragment's onActivityResult directly with the add-device request code and
     * an empty Intent. Without a target fragment the result is dropped.
     */
    protected void setData(int code) {
        Fragment fragment = getTargetFragment();
        if (fragment == null) {
            return;
        }
        fragment.onActivityResult(SearchDeviceFragment.ADD_DEVICE_REQUEST_CODE, code, new Intent());
    }
}
