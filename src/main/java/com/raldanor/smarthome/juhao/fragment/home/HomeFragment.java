/*
 * Home page with three parts: a list of scenes with on/off switches, a horizontal strip of
 * frequently used devices, and a weather panel driven by Baidu location. initData requests scenes
 * and devices. updateHotDeviceList joins stored HotDevice rows with the devices and hides mGroup
 * when none match. register starts location lookup. The first fix that carries a city triggers one
 * weather request and stops the client, and unRegister stops it if it is still running. Row taps
 * open other pages through the parent MainFragment. An OnDeviceChange event reloads the scene
 * list.
 */
package com.raldanor.smarthome.juhao.fragment.home;

import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.raldanor.smarthome.callback.DeviceCallback;
import com.raldanor.smarthome.callback.SceneCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BasePopFragment;
import com.raldanor.smarthome.juhao.common.IconUtil;
import com.raldanor.smarthome.juhao.common.RouterUtil;
import com.raldanor.smarthome.juhao.fragment.MainFragment;
import com.raldanor.smarthome.juhao.fragment.control.SearchDeviceFragment;
import com.raldanor.smarthome.juhao.fragment.control.SearchGatewayFragment;
import com.raldanor.smarthome.juhao.fragment.device.BaseDeviceFragment;
import com.raldanor.smarthome.juhao.fragment.scene.AddSceneFragment;
import com.raldanor.smarthome.juhao.model.HeWeather5;
import com.raldanor.smarthome.juhao.model.db.HotDevice;
import com.raldanor.smarthome.juhao.model.event.OnDeviceChange;
import com.raldanor.smarthome.juhao.utils.data.DataUtil;
import com.raldanor.smarthome.juhao.view.RvEmptyView;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.manager.SceneManager;
import com.raldanor.smarthome.manager.UserManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.scene.Scene;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.SPUtils;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class HomeFragment extends BasePopFragment {
    private RecyclerView mRvScene;
    private RecyclerView mRvHotDevice;
    private ImageView mImgDeleteHotDevice;
    private BaseQuickAdapter<Device, BaseViewHolder> mHotDeviceAdapter;
    private BaseQuickAdapter<Scene, BaseViewHolder> mSceneAdapter;
    private TextView mTvWeather;
    private TextView mTvTemperature;
    private TextView mTvHumidity;
    private TextView mTvAirQuality;
    private TextView mTvPm25;
    /**
     * View group shown only while the frequently used device list has entries.
     */
    private Group mGroup;

    /**
     * Takes no arguments; the bundle is empty.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes two independent async requests. Scenes go straight into mSceneAdapter, devices go
     * through updateHotDeviceList, and either failure only shows its message.
     */
    @Override
    public void initData() {
        super.initData();
        getSceneList();
        DeviceManager.getDeviceList(new DeviceCallback() {
            @Override
            public void onSuccess(List<Device> data) {
                updateHotDeviceList(data);
                XLog.d("onSuccess() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    /**
     * Called at start-up and on each OnDeviceChange event; setNewData replaces the whole scene
     * list.
     */
    private void getSceneList() {
        SceneManager.getSceneList(new SceneCallback() {
            @Override
            public void onSuccess(List<Scene> data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
                mSceneAdapter.setNewData(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    /**
     * Orders the strip by the stored count, highest first, because the outer loop walks
     * hotDevices. For example, rows (id 3, count 9) and (id 8, count 4) on the same gateway with
     * only device 8 present give a one-item strip.
     */
    private void updateHotDeviceList(List<Device> allDevice) {
        List<HotDevice> hotDevices = DataSupport.order("count desc").find(HotDevice.class);
        List<Device> data = new ArrayList<>(hotDevices.size());
        for (HotDevice hotDevice : hotDevices) {
            for (Device device : allDevice) {
                if (hotDevice.gatewayId.equals(device.gateway) && device.id == hotDevice.deviceId) {
                    data.add(device);
                }
            }
        }
        // When nothing matched, the whole group is hidden rather than showing an empty strip.
        if (DataUtil.isEmpty(data)) {
            mGroup.setVisibility(View.GONE);
        } else {
            mGroup.setVisibility(View.VISIBLE);
        }
        mHotDeviceAdapter.replaceData(data);
    }

    @Override
    public void register() {
        // Location starts when the fragment registers; the weather request waits for its first
        // usable fix.
        initLocation();
    }

    /**
     * 百度定位客户端
     */
    public LocationClient mLocationClient;
    /**
     * One listener instance is created with the fragment and registered with each new
     * LocationClient.
     */
    private MyLocationListener myListener = new MyLocationListener();

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Uses the application context, so the client does not hold the activity.
        mLocationClient = new LocationClient(_mActivity.getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption mOption = new LocationClientOption();
        // Address lookup is requested so the result carries a city name, which the listener needs
        // before it asks for weather.
        mOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(mOption);
        //开始定位
        mLocationClient.start();
    }

    /**
     * Parses the JSON reply into HeWeather5 and uses only its first entry. An empty list leaves
     * the panel unchanged.
     */
    private void getWeather(String cityName) {
        UserManager.getWeather(cityName, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
                HeWeather5 heWeather5 = GsonUtil.fromJsonToBean(data, HeWeather5.class);
                List<HeWeather5.HeWeather5Bean> heWeather5Beans = heWeather5.HeWeather5;
                if (!DataUtil.isEmpty(heWeather5Beans)) {
                    HeWeather5.HeWeather5Bean weather = heWeather5Beans.get(0);
                    String pm25 = weather.aqi.city.pm25;
                    String qlty = weather.aqi.city.qlty;
                    String cond = weather.now.cond.txt;
                    String tmp = weather.now.tmp;
                    String hum = weather.now.hum;

                    // The text is the air-quality label followed directly by the quality value.
                    mTvAirQuality.setText(String.format("%s%s", getString(R.string.air_quality),
                            qlty));
                    // Produces text such as "PM2.5: 35" from a pm25 value of "35".
                    mTvPm25.setText(String.format(Locale.CHINA, "PM2.5: %s", pm25));
                    mTvWeather.setText(cond);
                    // Appends the Celsius sign, so "23" becomes "23℃".
                    mTvTemperature.setText(String.format("%s%s", tmp, "℃"));
                    // The text is the humidity label, the value and a percent sign; "60" ends as
                    // label plus "60%".
                    mTvHumidity.setText(String.format("%s%s%s", getString(R.string
                            .weather_humidity), hum, "%"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    /**
     * The listener may already have stopped the client after a fix, so stop is called only if it
     * is still running.
     */
    @Override
    public void unRegister() {
        super.unRegister();
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
     * Retries until a city arrives: an empty city restarts the client, and a non-empty one fetches
     * weather once and stops.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            XLog.d("onReceiveLocation() called with: location = [" + location + "]");
            String city = location.getCity();
            if (!TextUtils.isEmpty(city)) {
                getWeather(city);
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
            } else {
                mLocationClient.restart();
            }
        }
    }

    /**
     * Refreshes when the page becomes visible again, for example after returning from the delete
     * page. The device strip is rebuilt from MQTTManager's cached list rather than a new request.
     */
    @Override
    public void onSupportVisible() {
        mSceneAdapter.notifyDataSetChanged();
        updateHotDeviceList(MQTTManager.getInstance().getDeviceList());
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Each strip item shows only the device name and its icon.
        mHotDeviceAdapter = new BaseQuickAdapter<Device, BaseViewHolder>(R.layout
                .list_item_hot_device) {
            @Override
            protected void convert(BaseViewHolder helper, Device device) {
                helper.setText(R.id.tv_device, device.name)
                        .setImageResource(R.id.img_device, IconUtil.getInstance().getDeviceIcon
                                (device));
            }
        };
        // Swipe is turned off on each scene row. The switch reflects onoff == 1, and item_view
        // clicks are reported to the child-click listener.
        mSceneAdapter = new BaseQuickAdapter<Scene, BaseViewHolder>(R.layout
                .list_item_scene) {
            @Override
            protected void convert(BaseViewHolder helper, Scene item) {
                SwipeMenuLayout itemView = (SwipeMenuLayout) helper.itemView;
                itemView.setSwipeEnable(false);
                helper.setText(R.id.tv_scene, item.name)
                        .setChecked(R.id.switch_scene, item.onoff == 1)
                        .addOnClickListener(R.id.item_view);
            }
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRvScene = view.findViewById(R.id.rv_scene);
        mRvHotDevice = view.findViewById(R.id.rv_hot_device);
        mImgDeleteHotDevice = view.findViewById(R.id.img_delete_hot_device);
        mTvWeather = view.findViewById(R.id.tv_weather);
        mTvTemperature = view.findViewById(R.id.tv_temperature);
        mTvHumidity = view.findViewById(R.id.tv_humidity);
        mTvAirQuality = view.findViewById(R.id.tv_air_quality);
        mTvPm25 = view.findViewById(R.id.tv_pm25);
        mGroup = view.findViewById(R.id.group);
        initHotDeviceRecyclerView();
        initSceneRecyclerView();
    }

    private void initHotDeviceRecyclerView() {
        // The strip scrolls horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager
                .HORIZONTAL, false);
        mRvHotDevice.setAdapter(mHotDeviceAdapter);
        mRvHotDevice.setLayoutManager(layoutManager);
    }

    private void initSceneRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRvScene.setAdapter(mSceneAdapter);
        mRvScene.setLayoutManager(layoutManager);

        // The empty view's button checks prerequisites in order: with no gateway it offers gateway
        // search, and with no devices it offers device search. Otherwise it opens AddSceneFragment
        // with null.
        mSceneAdapter.setEmptyView(new RvEmptyView(_mActivity).setEmptyHint(this::dialogText)
                .setBtnClickListener(v -> {
                    if (DataUtil.isEmpty(MQTTManager.getInstance().getGatewaysList())) {
                        new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle(R.string
                                .commonutil_add_gateway).setMessage(R.string.commonutil_no_gateway)
                                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                                .addAction(0, R.string.addirm, QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                                    ((MainFragment) getParentFragment()).start(SearchGatewayFragment
                                            .newInstance());
                                    // The dialog is closed after the new page has been started.
                                    dialog.dismiss();
                                }).create(R.style.DialogTheme3).show();
                    } else if (DataUtil.isEmpty(MQTTManager.getInstance().getDeviceList())) {
                        new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle(R.string
                                .commonutil_add_device).setMessage(R.string.commonutil_no_device)
                                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                                .addAction(0, R.string.addirm, QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                                    ((MainFragment) getParentFragment()).start(SearchDeviceFragment
                                            .newInstance());
                                    dialog.dismiss();
                                }).create(R.style.DialogTheme3).show();
                    } else {
                        ((MainFragment) getParentFragment()).start(AddSceneFragment
                                .newInstance(null));
                    }
                }));
    }

    @Override
    public void setListener() {
        super.setListener();
        // Opens the delete page; on return, onSupportVisible rebuilds the strip so removed entries
        // disappear.
        mImgDeleteHotDevice.setOnClickListener(v -> {
            ((MainFragment) getParentFragment()).start(DeleteHotDeviceFragment.newInstance());
        });
        //常用设备的点击事件
        mHotDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            controlDevice(mHotDeviceAdapter.getItem(position));
        });
        // Only clicks on item_view toggle a scene; other child views are ignored.
        mSceneAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.item_view) {
                controlScene(position);
            }
        });
    }

    /**
     * Opens a device's control page. The "offline_control" preference, which defaults to false,
     * allows offline devices to be opened.
     */
    private void controlDevice(Device item) {
        boolean offlineControl = SPUtils.getInstance().getBoolean("offline_control", false);
        // Any non-zero offline value blocks the device unless the preference is on.
        if (item.offline != 0 && !offlineControl) {
            ToastSingle.getInstance().show(R.string.error_device_offline);
        } else {
            // RouterUtil picks the page for the device; a null result means no page exists for its
            // type, and a toast says so.
            BaseDeviceFragment targetPage = RouterUtil.getTargetPage(item);
            if (targetPage == null) {
                ToastSingle.getInstance().show("不受支持的设备类型");
            } else {
                ((MainFragment) getParentFragment()).start(targetPage);
            }
        }
    }

    /**
     * Each OnDeviceChange event delivered here reloads scenes from the server.
     */
    @Subscribe
    public void onDeviceChange(OnDeviceChange event) {
        getSceneList();
    }

    //场景开关的点击事件
    private void controlScene(int position) {
        Scene scene = mSceneAdapter.getItem(position);
        // The switch is flipped and redrawn before the request is sent. A failure shows the message
        // and flips it back.
        scene.onoff = (scene.onoff == 1 ? 0 : 1);
        mSceneAdapter.notifyItemChanged(position);
        // Sends the already flipped value; for example, a scene that was on sends 0.
        SceneManager.controlScene(scene.id, scene.onoff, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
                // Reverses the same Scene object the click changed, so a failed 1→0 request shows
                // 1 again.
                scene.onoff = (scene.onoff == 1 ? 0 : 1);
                mSceneAdapter.notifyItemChanged(position);
            }
        });
    }
}
