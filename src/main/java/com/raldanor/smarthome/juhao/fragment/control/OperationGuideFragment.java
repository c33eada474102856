/*
 * Shows a fixed, scrollable list of device pairing guides: each row has an icon, a name,
 * instruction text, an optional brand label and a button that opens OperatingVideoFragment for
 * that entry. initData fills mGuides, initAdapter binds that same list to a row adapter, and
 * initView attaches the adapter to the RecyclerView, so the adapter must exist before initView
 * runs.
 */
package com.raldanor.smarthome.juhao.fragment.control;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.model.DeviceAddGuide;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 操作说明
 */

public class OperationGuideFragment extends BaseBackFragment {

    private RecyclerView mRecyclerView;
    /**
     * The adapter is given this list object, so entries added here are the rows it draws. It is
     * never cleared, so each initData call appends another full set.
     */
    private List<DeviceAddGuide> mGuides = new ArrayList<>();
    private BaseQuickAdapter<DeviceAddGuide, BaseViewHolder> mAdapter;

    public static OperationGuideFragment newInstance() {
        Bundle args = new Bundle();
        OperationGuideFragment fragment = new OperationGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Each entry passes an icon resource, a display name, instruction text and a video file
        // name. The file name travels with the entry to OperatingVideoFragment. Rows appear in the
        // order the entries are added.
        mGuides.add(new DeviceAddGuide(R.drawable.ic_link_switch_item, "正尚开关", "连续按任意键六下，第六下按住不放，听到嘀嘀嘀三声后松开，再过五秒左右听到嘀嘀嘀三声则表示离网成功，离网后设备自动入网。", "ZS_Switch.mp4"));
        mGuides.add(new DeviceAddGuide(R.drawable.ic_link_switch_item, "橙朴开关", "开关在关闭状态下，长按开关当指示灯先慢闪后再快闪时松手即可离网，再次按上述操作即可入网", "CP_Switch.mp4"));
        mGuides.add(new DeviceAddGuide(R.drawable.icon_sos_on, "SOS紧急报警器", "开关在关闭状态下，长按开关当指示灯先慢闪后再快闪时松手即可离网，再次按上述操作即可入网", "HM_SOS.mp4"));
        mGuides.add(new DeviceAddGuide(R.drawable.icon_body_infrared_sensor_on, "安防红外感应器", "用顶针插进设备上的小孔，长按设备组网键5秒，绿灯慢闪5次后等待2秒后离网，再长按设备组网键2秒后，绿灯快闪6次后，等到快闪结束后3秒即入网成功。", "HM_rentihongwai.mp4"));
        mGuides.add(new DeviceAddGuide(R.drawable.icon_waterleak_detector_on, "水浸感应器", "用顶针插进设备上的小孔，长按设备组网键5秒，绿灯慢闪5次后等待2秒后离网，再长按设备组网键2秒后，绿灯快闪6次后，等到快闪结束后3秒即入网成功。", "HM_shuijin.mp4"));
        mGuides.add(new DeviceAddGuide(R.drawable.icon_door_window_magnetism_on, "门磁", "用顶针插进设备上的小孔，长按设备组网键5秒，绿灯慢闪5次后等待2秒后离网，再长按设备组网键2秒后，绿灯快闪6次后，等到快闪结束后3秒即入网成功。", "HM_menci.mp4"));
        mGuides.add(new DeviceAddGuide(R.drawable.icon_combustible_gas_detector_on, "烟雾报警感应器", "用顶针插进设备上的小孔，长按设备组网键5秒，绿灯慢闪5次后等待2秒后离网，再长按设备组网键2秒后，绿灯快闪6次后，等到快闪结束后3秒即入网成功。", "HM_yangan.mp4"));
        mGuides.add(new DeviceAddGuide(R.drawable.icon_temperature_moderate_sensor_on, "温湿度感应器", "用顶针插进设备上的小孔，长按设备组网键5秒，绿灯慢闪5次后等待2秒后离网，再长按设备组网键2秒后，绿灯快闪6次后，等到快闪结束后3秒即入网成功", "HM_wenshidu.mp4"));

        mGuides.add(new DeviceAddGuide(R.drawable.icon_switch_lamp_on, "单色调节灯", "连续断电五次离网，再上电入网", ".mp4"));
        mGuides.add(new DeviceAddGuide(R.drawable.icon_switch_lamp_on, "彩灯", "连续断电五次离网，再上电入网", ".mp4"));
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Returns an animator with no animation, so this fragment appears and leaves without a
        // transition.
        return new DefaultNoAnimator();
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new BaseQuickAdapter<DeviceAddGuide, BaseViewHolder>(R.layout.list_item_operation_guide, mGuides) {
            @Override
            protected void convert(BaseViewHolder helper, DeviceAddGuide item) {
                // The video button's listener captures the item bound to this row, and each new
                // binding replaces the previous listener.
                helper.setImageResource(R.id.img_device, item.icon)
                        .setText(R.id.tv_device_name, item.name)
                        .setText(R.id.tv_describe, item.describe)
                        .setVisible(R.id.tv_brand, !TextUtils.isEmpty(item.brand))
                        .setOnClickListener(R.id.stv_video, (View view) -> {
                            start(OperatingVideoFragment.newInstance(item));
                        });

                // The brand text is written only when it is non-empty. For an empty brand the
                // label was hidden just above, so any text left from a recycled row stays unseen.
                if (!TextUtils.isEmpty(item.brand)) {
                    helper.setText(R.id.tv_brand, item.brand);
                }
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // mAdapter must already be built by initAdapter, or the RecyclerView gets a null adapter
        // and shows no rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setListener() {
        super.setListener();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.operation_guide);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_common_rv;
    }
}
