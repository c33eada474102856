/*
 * Lets the user pick the two devices of a link-switch group and then name it, either creating a
 * new group or editing the one passed in. A fetched device list is shown after the group's current
 * members, with a checked flag kept per adapter position and a selection list that row taps add to
 * or remove from. Selection is capped at two, and the link button opens the name dialog only when
 * two are chosen. Submitting calls LinkSwitchManager to add or modify the group and goes back on
 * success.
 */
package com.raldanor.smarthome.juhao.fragment.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.raldanor.smarthome.callback.DeviceCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.utils.data.DataUtil;
import com.raldanor.smarthome.juhao.view.RvEmptyView;
import com.raldanor.smarthome.manager.LinkSwitchManager;
import com.raldanor.smarthome.mqtt.model.LinkSwitch;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkSwitchDeviceFragment extends BaseBackFragment {

    private RecyclerView mRvLinkSwitchDevice;
    private SuperTextView mStvLink;

    private BaseQuickAdapter<Device, BaseViewHolder> mAdapter;

    /**
     * Checked flag per adapter position, rebuilt on each load; convert reads it so that recycled
     * rows show the right box.
     */
    Map<Integer, Boolean> mCheckedState = new HashMap<>();

    /**
     * Null means a new group is being added; otherwise it is the group being edited, taken from
     * the arguments.
     */
    private LinkSwitch mLinkSwitch;

    /**
     * Selected devices; after a load with an existing group this is that group's own devices list,
     * so toggling rows changes the group directly.
     */
    List<Device> mDevices = new ArrayList<>();

    public static LinkSwitchDeviceFragment newInstance(LinkSwitch linkSwitch) {
        Bundle args = new Bundle();
        args.putSerializable("linkSwitch", linkSwitch);
        LinkSwitchDeviceFragment fragment = new LinkSwitchDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Without arguments mLinkSwitch stays null and the screen works in add mode.
        if (getArguments() != null) {
            mLinkSwitch = (LinkSwitch) getArguments().getSerializable("linkSwitch");
        }

        getLinkSwitchDeviceList();
    }

    /**
     * 获取设备列表
     */
    private void getLinkSwitchDeviceList() {
        // Runs once from initData; this screen has no refresh.
        LinkSwitchManager.getLinkSwitchDeviceList(new DeviceCallback() {
            @Override
            public void onSuccess(List<Device> data) {
                List<Device> devices = new ArrayList<>();
                int selectedDataCount = 0;
                if (mLinkSwitch != null) {
                    mDevices = mLinkSwitch.devices;

                    if (!DataUtil.isEmpty(mDevices)) {
                        devices.addAll(mDevices);
                        selectedDataCount = mDevices.size();
                    }
                }
                devices.addAll(data);

                mAdapter.setNewData(devices);

                // Current members take the first positions, so 2 members and 5 fetched devices
                // give 7 rows with positions 0 and 1 checked and 2 to 6 unchecked.
                for (int i = 0; i < devices.size(); i++) {
                    mCheckedState.put(i, i < selectedDataCount);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new BaseQuickAdapter<Device, BaseViewHolder>(R.layout.scene_item_device_select) {
            @Override
            protected void convert(BaseViewHolder helper, Device item) {
                helper.setText(R.id.tv_device_name, item.name)
                        .setText(R.id.tv_group_name, item.gname);

                CheckBox cbSelect = helper.getView(R.id.cb_select);
                cbSelect.setChecked(mCheckedState.get(helper.getAdapterPosition()));

                helper.setOnClickListener(R.id.item_view, v -> {
                    if (cbSelect.isChecked()) {
                        // Unchecking removes the device from the selection and frees a slot.
                        mDevices.remove(item);
                        mCheckedState.put(helper.getAdapterPosition(), false);
                        cbSelect.setChecked(false);
                    } else {
                        // At most two devices can be selected; a third tap shows a notice and
                        // leaves the box unchecked.
                        if (mDevices.size() >= 2) {
                            ToastSingle.getInstance().show(R.string.switch_over_notice);
                        } else {
                            mDevices.add(item);
                            mCheckedState.put(helper.getAdapterPosition(), true);
                            cbSelect.setChecked(true);
                        }
                    }
                });
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRvLinkSwitchDevice = view.findViewById(R.id.rv_link_switch_device);
        mStvLink = view.findViewById(R.id.stv_link);

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);

        mRvLinkSwitchDevice.setAdapter(mAdapter);
        mRvLinkSwitchDevice.setLayoutManager(layoutManager);

        mAdapter.setEmptyView(new RvEmptyView(_mActivity).setBtnVisible(false));
    }

    @Override
    public void setListener() {
        super.setListener();
        mStvLink.setOnSuperTextViewClickListener(v -> {
            // Together with the cap of two, saving is possible only with exactly two devices
            // selected.
            if (mDevices.size() < 2) {
                ToastSingle.getInstance().show(R.string.error_switch_relation_select);
            } else {
                popupDialog();
            }
        });
    }

    /**
     * The title and default text follow the mode: the group's name when editing, empty when
     * adding.
     */
    private void popupDialog() {
        String defText;
        int strRes;
        if (mLinkSwitch != null) {
            strRes = R.string.switch_modify_group;
            defText = mLinkSwitch.name;
        } else {
            strRes = R.string.switch_add_group;
            defText = "";
        }
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle(strRes)
                .setDefaultText(defText)
                .setPlaceholder(R.string.switch_input_groupname)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.submit, (dialog, index) -> {
                    // Only an empty name is rejected here, and the dialog stays open for another
                    // try.
                    String text = ViewUtils.getText(builder.getEditText());
                    if (TextUtils.isEmpty(text)) {
                        ToastSingle.getInstance().show(R.string.error_device_group_required);
                    } else {
                        if (mLinkSwitch != null) {
                            // 编辑
                            modifyLinkSwitch(dialog, text);
                        } else {
                            // 添加
                            addLinkSwitch(dialog, text);
                        }
                    }
                }).create(R.style.DialogTheme2).show();
        // 光标置于最后
        builder.getEditText().setSelection(defText.length());
    }

    private void addLinkSwitch(QMUIDialog dialog, String name) {
        // mLinkSwitch is set before the request, so while the request is pending a second submit
        // takes the modify path.
        mLinkSwitch = new LinkSwitch();
        mLinkSwitch.name = name;
        mLinkSwitch.devices = mDevices;

        LinkSwitchManager.addLinkSwitch(mLinkSwitch, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                // The dialog closes and the page returns only on success; on failure both stay, so
                // the user can retry.
                dialog.dismiss();
                // 返回上一页
                back();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastSingle.getInstance().show(msg);
                // Not created: submitting again adds it again.
                mLinkSwitch = null;
            }
        });
    }

    private void modifyLinkSwitch(QMUIDialog dialog, String name) {
        // Writes the new name and the current selection onto the passed-in group object before
        // sending it.
        mLinkSwitch.name = name;
        mLinkSwitch.devices = mDevices;

        LinkSwitchManager.modifyLinkSwitch(mLinkSwitch, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                dialog.dismiss();
                // 返回上一页
                back();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.home_addnew_switch_relation);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_link_switch;
    }
}
