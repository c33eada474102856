package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.model.DoorLockUser;
import com.raldanor.smarthome.mqtt.model.device.Device;

/**
 * Door lock user list whose rows carry swipe menus with edit and delete buttons.
 */
public class DoorLockUserFragment extends BaseBackFragment {
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<DoorLockUser, BaseViewHolder> mAdapter;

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
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Rows use list_item_scene. The child-click handler expects btn_delete and btn_edit in it.
        mAdapter = new BaseQuickAdapter<DoorLockUser, BaseViewHolder>(R.layout.list_item_scene) {
            @Override
            protected void convert(BaseViewHolder holder, DoorLockUser user) {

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

        // mAdapter comes from initAdapter, so that must run before initView.
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setListener() {
        super.setListener();
        // setListener also dereferences mAdapter and needs initAdapter to have run first.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
        // The casts require btn_delete and btn_edit to be direct children of a SwipeMenuLayout, or
        // a ClassCastException follows. Both buttons close the menu at once.
        mAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_delete:
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;
                case R.id.btn_edit:
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;
            }
        });
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.doorlock_user);
    }
}
