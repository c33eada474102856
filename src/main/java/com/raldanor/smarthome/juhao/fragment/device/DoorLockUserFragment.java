/*
 * Lists the users of one door lock and lets each row's swipe menu rename or delete a user.
 * initData reads the device from the arguments without a null check, so the fragment must be
 * created through newInstance. The "users" array of the reply fills the adapter. Edit and delete
 * taps reach the item-child listener, which closes the swipe menu and opens a dialog. Each dialog
 * calls DeviceManager with the device id, the gateway and the user's userid, and changes the list
 * only after the call succeeds.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.model.DoorLockUser;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.ToastSingle;

public class DoorLockUserFragment extends BaseBackFragment {
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<DoorLockUser, BaseViewHolder> mAdapter;
    private Device mDevice;

    public DoorLockUserFragment() {
        // Required empty public constructor
    }

    public static DoorLockUserFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        DoorLockUserFragment fragment = new DoorLockUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_common_rv;
    }

    @Override
    public void initData() {
        super.initData();
        // If the arguments or the "device" entry are missing, the mDevice.id access below throws.
        mDevice = (Device) getArguments().getSerializable("device");
        DeviceManager.queryDoorLockUser(mDevice.id, mDevice.gateway, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
                // The "users" array of the reply is serialized again and parsed into DoorLockUser
                // objects, which replace the list.
                mAdapter.setNewData(GsonUtil.fromJsonToList(GsonUtil.toJsonObject(data)
                        .getAsJsonArray("users").toString(), DoorLockUser.class));
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new BaseQuickAdapter<DoorLockUser, BaseViewHolder>(R.layout.list_item_scene) {
            @Override
            protected void convert(BaseViewHolder holder, DoorLockUser user) {
                // Registering btn_edit and btn_delete as child-click targets sends their taps to
                // setOnItemChildClickListener instead of the item click listener.
                holder.setText(R.id.tv_name, user.name)
                        .addOnClickListener(R.id.btn_edit)
                        .addOnClickListener(R.id.btn_delete);
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(_mActivity);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setListener() {
        super.setListener();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
        // The casts require btn_delete and btn_edit to be direct children of a SwipeMenuLayout, or
        // a ClassCastException follows. Both buttons close the menu at once, then open their dialog.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The tapped view's id decides the action. Any other registered child id falls through
            // with no effect.
            switch (view.getId()) {
                case R.id.btn_delete:
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    deleteUser(position);
                    break;
                case R.id.btn_edit:
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    editUser(position);
                    break;
            }
        });
    }

    private void editUser(int position) {
        // The user object is taken when the dialog opens, and the success callback changes this
        // same object in place.
        DoorLockUser user = mAdapter.getItem(position);
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle(R.string.doorlock_user)
                .setDefaultText(user.name)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.submit, (dialog, index) -> {
                    String text = ViewUtils.getText(builder.getEditText());
                    // An empty name keeps the dialog open and shows the
                    // error_device_group_required toast; no request is sent.
                    if (TextUtils.isEmpty(text)) {
                        ToastSingle.getInstance().show(R.string.error_device_group_required);
                    } else {
                        // The dialog closes only in onSuccess. On failure it stays open with the
                        // typed text, so the user can submit again.
                        DeviceManager.updateDoorLockUserName(mDevice.id, mDevice.gateway, user.userid, text, new StringCallback() {
                            @Override
                            public void onSuccess(String data) {
                                user.name = text;
                                // Only the row at the position captured when the dialog opened is
                                // redrawn, after its name field has been changed in memory.
                                mAdapter.notifyItemChanged(position);
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                ToastSingle.getInstance().show(msg);
                            }
                        });
                    }
                }).create(R.style.DialogTheme2).show();
    }

    private void deleteUser(int position) {
        // The user is captured now, so the confirm handler still refers to the same object after
        // the dialog has been shown.
        DoorLockUser user = mAdapter.getItem(position);
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.won_not_be_able_to_recover)
                .addAction(R.string.cancel, (dialog, i) -> dialog.dismiss())
                .addAction(0, R.string.submit, QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, i) -> {
                    DeviceManager.deleteDoorLockUser(mDevice.id, mDevice.gateway, user.userid, new StringCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // The row is removed by the user's current index, not by the earlier
                            // position, so it matches even if the list has shifted in the
                            // meantime.
                            mAdapter.remove(mAdapter.getData().indexOf(user));
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            ToastSingle.getInstance().show(msg);
                        }
                    });
                    // Unlike the edit dialog, this one closes right after the request is sent,
                    // whatever the result.
                    dialog.dismiss();
                }).create(R.style.DialogTheme3).show();
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.doorlock_user);
    }
}
