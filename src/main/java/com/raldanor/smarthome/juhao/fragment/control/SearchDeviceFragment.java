/*
 * Shows the devices a device search returns and lets the user add them one at a time. Results
 * arrive in two ways: from searchDevice, which runs at start and on each button press, and from
 * MQTT device-found pushes. Both hand a JSON string to updateUI, which replaces the whole list.
 * initRecyclerView and setListener both read mAdapter, so initAdapter must run before them.
 * Tapping a row opens AddDeviceDialog aimed back at this fragment, and a successful result removes
 * that row. Leaving the page posts OnDeviceChange on the activity-scoped bus.
 */
package com.raldanor.smarthome.juhao.fragment.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.common.IconUtil;
import com.raldanor.smarthome.juhao.fragment.dialog.AddDeviceDialog;
import com.raldanor.smarthome.juhao.model.event.OnDeviceChange;
import com.raldanor.smarthome.juhao.view.RadarView;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.IFoundDeviceListener;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

/**
 * 搜索设备页面
 */
public class SearchDeviceFragment extends BaseBackFragment implements IFoundDeviceListener {
    /**
     * 添加设备请求码
     */
    public static final int ADD_DEVICE_REQUEST_CODE = 1000;

    private RadarView mRadar;
    private SuperTextView mStvSearchDevice;
    private TextView mTvFindDevice;
    private RecyclerView mRvDevices;
    /**
     * 适配器
     */
    private BaseQuickAdapter<Device, BaseViewHolder> mAdapter;

    /**
     * Adapter position of the row last tapped. onActivityResult reads it to remove that row once
     * the dialog reports success.
     */
    private int mPosition;

    public static SearchDeviceFragment newInstance() {
        Bundle args = new Bundle();
        SearchDeviceFragment fragment = new SearchDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_device;
    }

    @Override
    public void initData() {
        super.initData();
        // The first search starts as soon as data init runs, so the list can fill without a button
        // press.
        searchDevice();
    }

    @Override
    public void register() {
        super.register();
        // Subscribes this fragment to device-found pushes, which reach onFoundDevice. unRegister
        // removes the same listener.
        MQTTManager.getInstance().registerFoundDeviceListener(this);
    }

    /**
     * 检索设备列表
     */
    private void searchDevice() {
        // On success the raw JSON string goes straight to updateUI. On failure only the server
        // message is toasted, and the current list stays as it was.
        DeviceManager.searchDevice(new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");

                updateUI(data);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastSingle.getInstance().show(message);
            }
        });
    }

    /**
     * 更新数据，刷新UI
     *
     * @param data 接收的数据
     */
    private void updateUI(String data) {
        // Network and MQTT callbacks can arrive after the fragment is detached. getString would
        // then throw IllegalStateException, so such late results are dropped.
        if (!isAdded()) {
            return;
        }
        List<Device> devices = GsonUtil.fromJsonToList(data, Device.class);

        // setNewData replaces the list instead of appending. A later search or push with fewer
        // devices therefore shrinks the list.
        mAdapter.setNewData(devices);
        // The count comes from the parsed list. For example, a three-element JSON array puts 3
        // into the device_search_result format.
        mTvFindDevice.setText(String.format(getString(R.string.device_search_result), devices.size()));
    }

    @Override
    public void onFoundDevice(String data) {
        // Pushed results go through the same path as searched ones, including the isAdded guard.
        updateUI(data);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new BaseQuickAdapter<Device, BaseViewHolder>(R.layout.list_item_search_device) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Device device) {
                // Each row shows the device's deviceType as its title and the icon IconUtil picks
                // for that device.
                baseViewHolder.setText(R.id.tv_title, device.deviceType).setImageResource(R.id.img_icon, IconUtil.getInstance().getDeviceIcon(device));
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRadar = view.findViewById(R.id.radar);
        mStvSearchDevice = view.findViewById(R.id.stv_search_device);
        mTvFindDevice = view.findViewById(R.id.tv_find_device);
        mRvDevices = view.findViewById(R.id.rv_devices);

        // The radar starts with the view. Nothing in this class stops it after a search finishes;
        // only unRegister does.
        mRadar.start();

        initRecyclerView();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(_mActivity);
        mRvDevices.setAdapter(mAdapter);
        mRvDevices.setLayoutManager(lm);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Each press restarts the radar and sends a new search, whose result replaces the list.
        mStvSearchDevice.setOnSuperTextViewClickListener(view -> {
            mRadar.start();
            searchDevice();
        });

        mAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            mPosition = position;
            AddDeviceDialog dialog = AddDeviceDialog.newInstance(mAdapter.getItem(position));
            // With this fragment as the target, the dialog's result comes back through
            // onActivityResult under ADD_DEVICE_REQUEST_CODE.
            dialog.setTargetFragment(this, ADD_DEVICE_REQUEST_CODE);
            dialog.show(getFragmentManager(), "AddDeviceDialog");
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code removes the row. A cancelled dialog leaves the
        // list unchanged.
        if (requestCode == ADD_DEVICE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //添加成功
            mAdapter.remove(mPosition);
            // The count is recomputed from the adapter after removal, so a list of 3 now reads 2.
            mTvFindDevice.setText(String.format(getString(R.string.device_search_result), mAdapter.getItemCount()));
        }
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // Stops the animation and removes the push listener added in register, so no further
        // results reach updateUI.
        mRadar.stop();
        MQTTManager.getInstance().unRegisterFoundDeviceListener(this);
    }

    @Override
    protected void back() {
        super.back();
        // The event is posted after super.back() so that listeners on the previous page can reload
        // their devices.
        EventBusActivityScope.getDefault(_mActivity).post(new OnDeviceChange());
    }

    @Override
    public boolean onBackPressedSupport() {
        // Sends hardware back through back() so the event is posted. Returning true stops default
        // handling from popping the page a second time.
        back();
        return true;
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.more_search_device);
    }

    @Override
    public void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The extra top-bar button opens the operation guide page. generateViewId gives it a fresh
        // view id.
        topBar.addRightTextButton(R.string.operation_guide, QMUIViewHelper.generateViewId())
                .setOnClickListener(view -> start(OperationGuideFragment.newInstance()));
    }
}
