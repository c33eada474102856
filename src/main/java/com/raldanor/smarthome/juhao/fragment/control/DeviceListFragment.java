/*
 * Shows the home screen's device list and routes each row's tap, edit and delete swipe actions.
 * Rows come either from MQTTManager's cached list (doAction, the group filter) or from a
 * DeviceManager fetch (pull to refresh, device-change events, a confirmed edit or a successful
 * delete). Each of these loading paths ends in sortByGroup, which orders the adapter's list and
 * hands that same list to the item decoration. Activity-scoped EventBus events drive tab
 * behaviour: selecting tab 0 hides the camera entry and re-sorts, and reselecting it opens a group
 * filter sheet. Control, search and gateway pages are started through the grandparent
 * MainFragment, and the camera entry first requests camera and microphone permissions.
 */
package com.raldanor.smarthome.juhao.fragment.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.raldanor.smarthome.callback.DeviceCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BasePopFragment;
import com.raldanor.smarthome.juhao.common.IconUtil;
import com.raldanor.smarthome.juhao.common.RouterUtil;
import com.raldanor.smarthome.juhao.fragment.MainFragment;
import com.raldanor.smarthome.juhao.fragment.device.BaseDeviceFragment;
import com.raldanor.smarthome.juhao.fragment.dialog.EditDeviceDialog;
import com.raldanor.smarthome.juhao.model.event.OnDeviceChange;
import com.raldanor.smarthome.juhao.model.event.OnTabReSelect;
import com.raldanor.smarthome.juhao.model.event.OnTabSelect;
import com.raldanor.smarthome.juhao.utils.data.DataUtil;
import com.raldanor.smarthome.juhao.view.RvEmptyView;
import com.raldanor.smarthome.juhao.view.VerticalSwipeRefreshLayout;
import com.raldanor.smarthome.juhao.view.itemdecoration.DeviceDecoration;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.DeviceGroup;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.utils.SPUtils;
import com.raldanor.smarthome.utils.ToastSingle;
import com.videogo.ui.util.ActivityUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页设备列表
 */
public class DeviceListFragment extends BasePopFragment {

    /** 权限申请请求码 */
    public static final int REQUEST_CODE = 200;
    /**
     * Request code given to the settings dialog that opens when either permission is still missing
     * after the request; it differs from REQUEST_CODE and from the device request codes.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    /** 进入控制页 */
    public static final int CONTROL_DEVICE_REQUEST_CODE = 1000;
    /** 编辑成功 */
    public static final int EDIT_DEVICE_REQUEST_CODE = 1001;

    /**
     * Camera entry row: hidden while tab 0 is selected and shown on other tabs (see onTabSelect),
     * and its click starts the permission request.
     */
    private SuperTextView mStvCamera;

    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private BaseQuickAdapter<Device, BaseViewHolder> mAdapter;
    private RecyclerView mRvDevice;
    /**
     * Receives the sorted device list in sortByGroup just before the adapter is refreshed, so it
     * sees the same ordering as the rows.
     */
    private DeviceDecoration mDecoration;

    /**
     * No arguments are put into the Bundle, and none are read back in this class.
     */
    public static DeviceListFragment newInstance() {
        Bundle args = new Bundle();

        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void register() {
        // The @Subscribe handlers below only receive tab and device-change events while this
        // registration is active, and unRegister must be paired with it.
        EventBusActivityScope.getDefault(_mActivity).register(this);
    }

    @Override
    public void unRegister() {
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();

        // initRecyclerView attaches mAdapter and sets its empty view, so the adapter must already
        // exist when initView runs.
        mAdapter = new BaseQuickAdapter<Device, BaseViewHolder>(R.layout.list_item_device) {

            @Override
            protected void convert(BaseViewHolder helper, Device item) {
                // Binds name, gateway name and type icon, and registers child clicks for the row
                // body and both swipe-menu buttons, which setListener dispatches by view id.
                helper.setText(R.id.tv_device, item.name)
                        .setText(R.id.tv_gateway, item.gatewayname)
                        .setImageResource(R.id.img_device, IconUtil.getInstance()
                                .getDeviceIcon(item))
                        .addOnClickListener(R.id.item_view)
                        .addOnClickListener(R.id.btn_edit)
                        .addOnClickListener(R.id.btn_delete);
            }
        };
    }

    @Override
    public void initView(View view, Bundle bundle) {
        mRvDevice = view.findViewById(R.id.rv_device);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        mStvCamera = view.findViewById(R.id.stv_camera);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        initRecyclerView();
    }

    private void initRecyclerView() {

        final LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRvDevice.setAdapter(mAdapter);
        mRvDevice.setLayoutManager(layoutManager);
        // Kept in a field because sortByGroup passes it the device list after each reorder.
        mDecoration = new DeviceDecoration(_mActivity);
        mRvDevice.addItemDecoration(mDecoration);

        // Shown when the adapter has no rows. Its button opens a dialog that offers the gateway
        // search page when the gateway list is empty, and otherwise opens the device search page
        // directly.
        mAdapter.setEmptyView(new RvEmptyView(_mActivity)
                .setEmptyHint(this::dialogText)
                .setBtnClickListener(v -> {
                    if (DataUtil.isEmpty(MQTTManager.getInstance().getGatewaysList())) {
                        new QMUIDialog.MessageDialogBuilder(getActivity())
                                .setTitle(R.string.commonutil_add_gateway)
                                .setMessage(R.string.commonutil_no_gateway)
                                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                                .addAction(0,
                                        R.string.addirm,
                                        QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                                            ((MainFragment) getParentFragment().getParentFragment())
                                                    .start(SearchGatewayFragment.newInstance());

                                            dialog.dismiss();
                                        })
                                .create(R.style.DialogTheme3).show();
                    } else {
                        ((MainFragment) getParentFragment().getParentFragment())
                                .start(SearchDeviceFragment.newInstance());
                    }
                }));
    }

    @Override
    public void setListener() {
        super.setListener();

        // Each branch closes the row's swipe menu afterwards. The clicked child's direct parent
        // must be the SwipeMenuLayout from list_item_device for the cast to succeed.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.item_view:
                    controlDevice(mAdapter.getItem(position));
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;

                case R.id.btn_delete:
                    deleteDevice(mAdapter.getItem(position));
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;

                case R.id.btn_edit:
                    EditDeviceDialog dialog = EditDeviceDialog.newInstance(mAdapter.getItem(position));
                    // The dialog reports back through onActivityResult with
                    // EDIT_DEVICE_REQUEST_CODE, where RESULT_OK triggers a reload.
                    dialog.setTargetFragment(this, EDIT_DEVICE_REQUEST_CODE);
                    dialog.show(getFragmentManager(), "EditDeviceDialog");
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;
                default:
                    break;
            }
        });

        // Pull to refresh fetches from DeviceManager, and both callback paths stop the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(this::getDeviceList);

        mStvCamera.setOnSuperTextViewClickListener(view -> requestPermission());
    }

    private void requestPermission() {
        // Asks for camera and microphone together. Either outcome goes to permissionListener, the
        // rationale step resumes at once, and no explanation is shown.
        AndPermission.with(this)
                .requestCode(REQUEST_CODE)
                .permission(Permission.CAMERA, Permission.MICROPHONE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
    }

    /**
     * 回调监听。
     */
    private final PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            compatible(requestCode);
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            compatible(requestCode);
        }

        // Success and failure are handled alike. The decision rests on the current grant state of
        // both permissions rather than on which callback fired, and request codes other than
        // REQUEST_CODE are ignored.
        private void compatible(int requestCode) {
            if (requestCode == REQUEST_CODE) {
                // Both permissions are required; if either one is missing, this counts as failure
                // and the settings dialog opens.
                if (AndPermission.hasPermission(_mActivity, Permission.CAMERA) &&
                        AndPermission.hasPermission(_mActivity, Permission.MICROPHONE)) {
                    XLog.d("授权成功");
                    ActivityUtils.goToLoginAgain(_mActivity);
                } else {
                    XLog.e("授权失败");
                    authorizationFailed();
                }
            }
        }
    };

    /**
     * Rationale支持，直接继续申请权限。
     */
    private final RationaleListener rationaleListener = (requestCode, rationale) -> rationale.resume();

    /**
     * 授权失败
     */
    private void authorizationFailed() {
        // The outcome tagged REQUEST_CODE_SETTING is not acted on in onActivityResult, which only
        // checks EDIT_DEVICE_REQUEST_CODE.
        AndPermission.defineSettingDialog(this, REQUEST_CODE_SETTING).execute();
    }

    @Override
    public void doAction() {
        // The first fill uses the cached device list rather than a network fetch.
        setAllData();
    }

    private void setAllData() {
        // Shows every cached device and then orders it. This is also what the "all" entry of the
        // group sheet calls.
        mAdapter.setNewData(MQTTManager.getInstance().getDeviceList());
        sortByGroup();
    }

    /** 获取设备列表 */
    final void getDeviceList() {
        // Asynchronous fetch: on success it replaces the adapter data and re-sorts, and on failure
        // it keeps the current rows and shows the error text.
        DeviceManager.getDeviceList(new DeviceCallback() {
            @Override
            public void onSuccess(List<Device> data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");

                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setNewData(data);
                sortByGroup();
            }

            @Override
            public void onFailure(int errCode, String errInfo) {
                ToastSingle.getInstance().show(errInfo);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 控制设备
     *
     * @param device 要控制的设备
     */
    private void controlDevice(Device device) {
        // 设备在线 或者设备离线可控已开启 进入控制界面，否则提示设备离线
        final boolean offlineControl = SPUtils.getInstance().getBoolean("offline_control", false);
        // offline == 0 counts as online. The offline_control preference (default false) lets
        // offline devices open their control page as well.
        if (device.offline == 0 || offlineControl) {
            BaseDeviceFragment controlFragment = RouterUtil.getTargetPage(device);
            // RouterUtil returns null for device types without a control page, and that case shows
            // a toast instead of navigating.
            if (controlFragment == null) {
                ToastSingle.getInstance().show("不受支持的设备类型");
            } else {
                ((MainFragment) getParentFragment().getParentFragment())
                        .start(controlFragment);
            }
        } else {
            ToastSingle.getInstance().show(R.string.error_device_offline);
        }
    }

    /**
     * 删除设备
     *
     * @param device 要删除的设备
     */
    private void deleteDevice(Device device) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.won_not_be_able_to_recover)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(0,
                        R.string.addirm,
                        QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                            // Runs only after the user confirms. The dialog closes only on
                            // success; on failure it stays open with an error toast, so the user
                            // can confirm again or cancel.
                            DeviceManager.deleteDevice(device.id, device.gateway,
                                    new StringCallback() {
                                        @Override
                                        public void onSuccess(String data) {
                                            XLog.d("onSuccess() called with: data = [" + data + "]");

                                            // Reloads from the server so the removed device
                                            // disappears and the grouping order is rebuilt.
                                            getDeviceList();
                                            dialog.dismiss();
                                            ToastSingle.getInstance().show(R.string.deleted);
                                        }

                                        @Override
                                        public void onFailure(int errCode, String errInfo) {
                                            ToastSingle.getInstance().show(errInfo);
                                        }
                                    });
                        })
                .create(R.style.DialogTheme3).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed edit reloads; cancelled edits and other request codes leave the list
        // unchanged.
        if (requestCode == EDIT_DEVICE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getDeviceList();
        }
    }

    @Subscribe
    public void onTabSelect(OnTabSelect select) {
        // On tab 0 the camera entry is hidden and the rows are re-sorted; any other position shows
        // the camera entry.
        if (select.getPosition() == 0) {
            mStvCamera.setVisibility(View.GONE);
            sortByGroup();
        } else {
            mStvCamera.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onTabReSelect(OnTabReSelect select) {
        // Tapping tab 0 again while it is selected opens the group filter sheet.
        if (select.getPosition() == 0) {
            popupGroupList();
        }
    }

    /** 弹窗分组列表 */
    private void popupGroupList() {
        final QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        final List<DeviceGroup> groups = MQTTManager.getInstance().getDeviceGroups();
        final List<DeviceGroup> notEmptyGroups = new ArrayList<>();
        builder.addItem(getString(R.string.all_group));
        // Sheet item 0 is "all", and each non-empty group is added to both the sheet and
        // notEmptyGroups in the same order, so sheet position p maps to notEmptyGroups index p -
        // 1. Example: groups A (0 devices), B (2), C (1) give the sheet [all, B, C], and tapping
        // position 2 picks notEmptyGroups.get(1) = C.
        for (DeviceGroup group : groups) {
            if (group.devices.size() > 0) {
                notEmptyGroups.add(group);
                builder.addItem(group.gname);
            }
        }

        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                if (position == 0) {
                    setAllData();
                } else {
                    DeviceGroup group = notEmptyGroups.get(position - 1);
                    filterGroup(group.gid);
                }
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * 筛选分组
     *
     * @param gid 分组ID
     */
    private void filterGroup(int gid) {
        // Filters MQTTManager's full cached list, not the rows currently shown, so switching from
        // one group to another never narrows an already filtered list.
        final List<Device> devices = MQTTManager.getInstance().getDeviceList();
        final List<Device> filterDevices = new ArrayList<>();

        for (Device device : devices) {
            if (device.gid == gid) {
                filterDevices.add(device);
            }
        }

        mAdapter.setNewData(filterDevices);
        sortByGroup();
    }

    @Subscribe
    public void onDeviceChange(OnDeviceChange data) {
        // Any device change triggers a full server reload rather than an update of a single row.
        getDeviceList();
    }

    /** 按分组排序 */
    private void sortByGroup() {
        final List<Device> sourceDevices = mAdapter.getData();
        // Sorts in place by group name, then by gateway name within equal group names; for example
        // (B,g1),(A,g2),(A,g1) becomes (A,g1),(A,g2),(B,g1). Both names must be non-null because
        // compareTo is called on them.
        Collections.sort(sourceDevices, (o1, o2) ->
                o1.gname.compareTo(o2.gname) == 0 ?
                        o1.gatewayname.compareTo(o2.gatewayname) :
                        o1.gname.compareTo(o2.gname));

        // The decoration gets the same list instance as the adapter, so its positions match the
        // rows.
        mDecoration.setDatas(sourceDevices);

        // Hands the sorted list back to the adapter so the rows redraw in the new order.
        mAdapter.setNewData(sourceDevices);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_list;
    }
}
