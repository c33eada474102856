/*
 * Fetches the scene list through SceneManager and shows each scene's name in a RecyclerView whose
 * rows carry edit and delete buttons inside a swipe menu. mAdapter is created in initAdapter and
 * then used by initView, setListener and the data callback, so it must exist before any of them
 * runs. Tapping either button only closes that row's swipe menu.
 */
package com.raldanor.smarthome.juhao.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.raldanor.smarthome.callback.SceneCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.manager.SceneManager;
import com.raldanor.smarthome.mqtt.model.scene.Scene;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

public class TRVFragment extends BaseBackFragment {

    private RecyclerView mRvScene;
    private BaseQuickAdapter<Scene, BaseViewHolder> mAdapter;

    public static TRVFragment newInstance() {
        Bundle args = new Bundle();
        TRVFragment fragment = new TRVFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // On success the returned list replaces the adapter's contents; on failure only errorMsg
        // is shown as a toast and errorCode is ignored.
        SceneManager.getSceneList(new SceneCallback() {
            @Override
            public void onSuccess(List<Scene> data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
                mAdapter.setNewData(data);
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
        // Each row gets the scene name in tv_name, and both buttons are registered so their taps
        // reach the child-click listener rather than the item-click listener.
        mAdapter = new BaseQuickAdapter<Scene, BaseViewHolder>(R.layout.list_item_scene) {
            @Override
            protected void convert(BaseViewHolder helper, Scene item) {
                helper.setText(R.id.tv_name, item.name)
                        .addOnClickListener(R.id.btn_edit)
                        .addOnClickListener(R.id.btn_delete);
            }
        };
    }

    @Override
    protected String getTopBarTitle() {
        return "------";
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRvScene = view.findViewById(R.id.rv_scene);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        // mAdapter is dereferenced here, so initAdapter must already have run.
        mRvScene.setAdapter(mAdapter);
        mRvScene.setLayoutManager(manager);

    }

    @Override
    public void setListener() {
        super.setListener();
        // Taps on a whole row are accepted and do nothing.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The casts assume each button's direct parent is the SwipeMenuLayout in
            // list_item_scene; any other parent throws ClassCastException. quickClose collapses
            // the revealed menu without animation.
            switch (view.getId()) {
                case R.id.btn_edit:
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;
                case R.id.btn_delete:
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main;
    }
}
