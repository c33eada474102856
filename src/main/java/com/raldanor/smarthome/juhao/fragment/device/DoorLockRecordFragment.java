/*
 * Lists door-lock history records fetched from DeviceManager and lets the user tick rows. Ticked
 * records collect in mRecords. The tick state of each row is kept in mCheckedState, keyed by
 * adapter position, so a recycled row view is redrawn with the right checkbox state.
 * initRecyclerView attaches whatever mAdapter holds at that moment, so initAdapter must already
 * have built it when initView runs. The query callback later replaces the adapter's data.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.model.DoorLockRecord;
import com.raldanor.smarthome.juhao.utils.DateUtils;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorLockRecordFragment extends BaseBackFragment {
    private ImageButton mImgbDeleteDoorLockRecord;
    private RecyclerView mRvDoorLockRecord;
    /**
     * Set in initData from the arguments. It stays null, and no query is sent, when the fragment
     * has no arguments.
     */
    private Device mDevice;
    private BaseQuickAdapter<DoorLockRecord, BaseViewHolder> mAdapter;

    public static DoorLockRecordFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        DoorLockRecordFragment fragment = new DoorLockRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DoorLockRecordFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_door_lock_record;
    }

    /**
     * Records the user has ticked, in tap order; unticking removes the same object again.
     */
    List<DoorLockRecord> mRecords = new ArrayList<>();
    /**
     * Maps an adapter position to whether its row is ticked. A position with no entry counts as
     * unticked.
     */
    Map<Integer, Boolean> mCheckedState = new HashMap<>();

    @Override
    public void initData() {
        if (null != getArguments()) {
            mDevice = (Device) getArguments().getSerializable("device");

            DeviceManager.queryDoorLockRecord(mDevice.id, mDevice.gateway, new StringCallback() {
                @Override
                public void onSuccess(String data) {
                    XLog.d("onSuccess() called with: data = [" + data + "]");
                    // The reply is parsed as a JSON object. Its "records" array is serialized
                    // again and read into DoorLockRecord objects, which replace the adapter's
                    // whole list.
                    mAdapter.setNewData(GsonUtil.fromJsonToList(GsonUtil.toJsonObject(data)
                            .getAsJsonArray("records").toString(), DoorLockRecord.class));
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastSingle.getInstance().show(msg);
                }
            });
        }
    }

    @Override
    public void initAdapter() {
        super.initAdapter();

        // Reuses the scene_item_device_select row layout. tv_device_name receives the record time
        // and tv_group_name the lock state.
        mAdapter = new BaseQuickAdapter<DoorLockRecord, BaseViewHolder>(R.layout.scene_item_device_select) {
            @Override
            protected void convert(BaseViewHolder holder, DoorLockRecord record) {
                CheckBox cb = holder.getView(R.id.cb_select);
                Boolean checked = mCheckedState.get(holder.getAdapterPosition());
                // positions without a stored state count as unchecked
                cb.setChecked(checked != null && checked);
                // Bit 0 of the alarm value picks the label. For example, alarm 3 gives 3 & 1 = 1,
                // so the first label; alarm 2 gives 0, so the second label.
                holder.setText(R.id.tv_device_name, DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", record.getRecord().getStamp()))
                        .setText(R.id.tv_group_name, (record.getRecord().getAlarm() & 1) > 0 ? "门锁开" : "门锁关");


                // The checkbox's state at the moment of the click decides the direction. The list,
                // the map and the checkbox are then updated together so the three stay in step.
                // The position is read when the click happens, not when the row is bound.
                holder.setOnClickListener(R.id.item_view, view -> {
                    if (cb.isChecked()) {
                        mRecords.remove(record);
                        mCheckedState.put(holder.getAdapterPosition(), false);
                        cb.setChecked(false);
                    } else {
                        mRecords.add(record);
                        mCheckedState.put(holder.getAdapterPosition(), true);
                        cb.setChecked(true);
                    }
                });
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRvDoorLockRecord = view.findViewById(R.id.rv_door_lock_record);
        mImgbDeleteDoorLockRecord = view.findViewById(R.id.imgb_delete_door_lock_record);

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        // The adapter set here must be non-null, because later updates go only through setNewData
        // on this same instance.
        mRvDoorLockRecord.setAdapter(mAdapter);
        mRvDoorLockRecord.setLayoutManager(layoutManager);
    }

    @Override
    public void setListener() {
        super.setListener();
        mImgbDeleteDoorLockRecord.setOnClickListener(v -> {
            StringBuffer sb = new StringBuffer("选择了: \n");
            for (DoorLockRecord record : mRecords) {
            }
            ToastSingle.getInstance().show(sb.toString());
        });
    }

    @Override
    protected String getTopBarTitle() {
        // Fixed title for this screen.
        return getString(R.string.doorlock_record);
    }
}
