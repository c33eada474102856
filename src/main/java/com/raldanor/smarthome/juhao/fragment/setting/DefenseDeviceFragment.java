/*
 * Lets the user pick devices for a security (defense) group, then create the group or rename and
 * update it. With no Defense argument it creates a group; with one it edits it, listing the
 * group's current devices first and checked, then the devices returned by DefenseManager. A row
 * click adds or removes that device in mDevices and records the new state in mCheckedState by
 * adapter position. The add row opens a name dialog that calls addDefense or modifyDefense, and
 * only a successful request closes the dialog.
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
import com.raldanor.smarthome.manager.DefenseManager;
import com.raldanor.smarthome.mqtt.model.Defense;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安防中的设备选择
 *
 */
public class DefenseDeviceFragment extends BaseBackFragment {

  private RecyclerView mRvDefenseDevice;
  private SuperTextView mStvAdd;
  private BaseQuickAdapter<Device, BaseViewHolder> mAdapter;
  /**
   * Checked state per adapter position; convert unboxes the entry on every bind, so each shown
   * position needs an entry, and the map keeps recycled rows showing the right check.
   */
  Map<Integer, Boolean> mCheckedState = new HashMap<>();

  /**
   * Devices currently selected; the add row refuses to open the name dialog while this is empty.
   */
  List<Device> mDevices = new ArrayList<>();

  private Defense mDefense;

  public static DefenseDeviceFragment newInstance(Defense defense) {
    Bundle args = new Bundle();
    args.putSerializable("defense", defense);
    DefenseDeviceFragment fragment = new DefenseDeviceFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void initData() {
    super.initData();
    if (getArguments() != null) {
      mDefense = (Defense) getArguments().getSerializable("defense");
    }
    // mDefense is read before the request because the list callback uses it to decide which rows
    // start checked.
    getDefenseDeviceList();
  }

  private void getDefenseDeviceList() {
    DefenseManager.getDefenseDeviceList(new DeviceCallback() {
      @Override
      public void onSuccess(List<Device> data) {
        List<Device> devices = new ArrayList<>();
        int count = 0; // 编辑的时候需要用到，显示哪些是勾选中的
        if (mDefense != null) {
          // In edit mode mDevices becomes the same list object as mDefense.devices, so toggling
          // rows edits that group's list directly.
          mDevices = mDefense.devices;
          if (!DataUtil.isEmpty(mDevices)) {
            devices.addAll(mDevices);
            count = mDevices.size();
          }
        }

        // Group devices come first so positions 0 to count-1 are the checked ones; a group with 2
        // devices plus 3 returned devices gives 5 rows, positions 0 and 1 checked, 2 to 4
        // unchecked.
        devices.addAll(data);
        mAdapter.setNewData(devices);

        for (int i = 0; i < devices.size(); i++) {
          mCheckedState.put(i, i < count);
        }
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        ToastSingle.getInstance().show(errorMsg);
      }
    });
  }

  @Override
  public void initAdapter() {
    super.initAdapter();
    mAdapter = new BaseQuickAdapter<Device, BaseViewHolder>(R.layout.scene_item_device_select) {

      @Override
      protected void convert(BaseViewHolder helper, Device item) {
        helper.setText(R.id.tv_device_name, item.name).setText(R.id.tv_group_name, item.gname);
        final CheckBox checkBox = helper.getView(R.id.cb_select);
        checkBox.setChecked(mCheckedState.get(helper.getAdapterPosition()));

        // Clicking anywhere on the row toggles it; remove(Object) drops the first equal entry from
        // mDevices, and the map update keeps the check correct when the row is bound again.
        helper.setOnClickListener(R.id.item_view, view -> {
          if (checkBox.isChecked()) {
            mDevices.remove(item);
            mCheckedState.put(helper.getAdapterPosition(), false);
            checkBox.setChecked(false);
          } else {
            mDevices.add(item);
            mCheckedState.put(helper.getAdapterPosition(), true);
            checkBox.setChecked(true);
          }
        });
      }
    };
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    mRvDefenseDevice = view.findViewById(R.id.rv_defense_device);
    mStvAdd = view.findViewById(R.id.stv_add);

    // initRecyclerView attaches mAdapter, so initAdapter must already have run when this is
    // called.
    initRecyclerView();
  }

  private void initRecyclerView() {
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(_mActivity);
    mRvDefenseDevice.setAdapter(mAdapter);
    mRvDefenseDevice.setLayoutManager(layoutManager);
    mAdapter.setEmptyView(new RvEmptyView(_mActivity).setBtnVisible(false));
  }

  @Override
  public void setListener() {
    super.setListener();
    mStvAdd.setOnSuperTextViewClickListener(view -> {
      if (DataUtil.isEmpty(mDevices)) {
        ToastSingle.getInstance().show(R.string.error_security_select);
      } else {
        popupDialog();
      }
    });
  }

  private void popupDialog() {
    String defenseName = "";
    // Without a Defense the dialog creates a group with an empty default name; with one it offers
    // a rename with the current name prefilled.
    int dialogTitle = R.string.switch_add_security;
    if (mDefense != null) {
      dialogTitle = R.string.switch_modifiy_security;
      defenseName = mDefense.alarm_group_name;
    }

    final QMUIDialog.EditTextDialogBuilder builder =
        new QMUIDialog.EditTextDialogBuilder(getActivity());
    builder.setTitle(dialogTitle)
        .setDefaultText(defenseName)
        .setPlaceholder(R.string.switch_input_security)
        .setInputType(InputType.TYPE_CLASS_TEXT)
        .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
        .addAction(R.string.submit, (dialog, index) -> {
          String alarm_group_name = ViewUtils.getText(builder.getEditText());
          // An empty name only shows a toast; the dialog stays open so the user can type again.
          if (TextUtils.isEmpty(alarm_group_name)) {
            ToastSingle.getInstance().show(R.string.error_security_required);
          } else {
            if (mDefense != null) {
              modifyDefense(dialog, alarm_group_name);
            } else {
              addDefense(dialog, alarm_group_name);
            }
          }
        })
        .create(R.style.DialogTheme2)
        .show();

    // Runs after show so the cursor sits after the prefilled name rather than before it.
    builder.getEditText().setSelection(defenseName.length());
  }

  private void addDefense(QMUIDialog dialog, String alarm_group_name) {
    mDefense = new Defense();
    mDefense.alarm_group_name = alarm_group_name;
    // The new group takes the mDevices list itself as its device list.
    mDefense.devices = mDevices;
    DefenseManager.addDefense(mDefense, new StringCallback() {
      @Override
      public void onSuccess(String data) {
        // Only success dismisses the dialog; on failure the toast appears and the dialog keeps the
        // entered name.
        dialog.dismiss();
        back();
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        ToastSingle.getInstance().show(errorMsg);
        // Not created: submitting again adds it again.
        mDefense = null;
      }
    });
  }

  private void modifyDefense(QMUIDialog dialog, String alarm_group_name) {
    // The name and device list change on mDefense before the request is sent, and they stay
    // changed if it fails.
    mDefense.alarm_group_name = alarm_group_name;
    mDefense.devices = mDevices;
    DefenseManager.modifyDefense(mDefense, new StringCallback() {
      @Override
      public void onSuccess(String data) {
        dialog.dismiss();
        back();
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        ToastSingle.getInstance().show(errorMsg);
      }
    });
  }

  @Override
  protected String getTopBarTitle() {
    return getString(R.string.home_setting_security);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_defense_device;
  }
}
