/*
 * Lists the user's scenes and lets a row be toggled on or off, edited or deleted. The list is
 * reloaded from SceneManager each time the fragment becomes visible, on pull-to-refresh and on
 * each OnDeviceChange event. mAdapter is the only holder of the shown scenes: a load replaces its
 * data, a toggle changes a Scene object inside it, and a delete removes a row from it. When the
 * list is empty, the empty view's button sends the user to whichever comes first of adding a
 * gateway, a device or a scene. Navigation goes through the grandparent fragment, which must be a
 * MainFragment.
 */
package com.raldanor.smarthome.juhao.fragment.control;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.raldanor.smarthome.callback.SceneCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BasePopFragment;
import com.raldanor.smarthome.juhao.fragment.MainFragment;
import com.raldanor.smarthome.juhao.fragment.scene.AddSceneFragment;
import com.raldanor.smarthome.juhao.model.event.OnDeviceChange;
import com.raldanor.smarthome.juhao.utils.CloneUtils;
import com.raldanor.smarthome.juhao.utils.data.DataUtil;
import com.raldanor.smarthome.juhao.view.RvEmptyView;
import com.raldanor.smarthome.juhao.view.VerticalSwipeRefreshLayout;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.manager.SceneManager;
import com.raldanor.smarthome.mqtt.model.scene.Scene;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 场景列表
 */
public class SceneListFragment extends BasePopFragment {
    private RecyclerView mRvScene;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * It is created without a data list, so it starts empty and shows the empty view until
     * doAction or a load supplies scenes.
     */
    BaseQuickAdapter<Scene, BaseViewHolder> mAdapter;

    public static SceneListFragment newInstance() {
        Bundle args = new Bundle();
        SceneListFragment fragment = new SceneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new BaseQuickAdapter<Scene, BaseViewHolder>(R.layout.list_item_scene) {
            @Override
            protected void convert(BaseViewHolder helper, Scene item) {
                // The switch is checked only when onoff equals 1. The row, edit and delete views
                // send clicks to the item-child listener set in setListener, which tells them
                // apart by view id.
                helper.setText(R.id.tv_scene, item.name)
                        .setChecked(R.id.switch_scene, item.onoff == 1)
                        .addOnClickListener(R.id.item_view)
                        .addOnClickListener(R.id.btn_edit)
                        .addOnClickListener(R.id.btn_delete);
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRvScene = view.findViewById(R.id.rv_scene);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        mRvScene.setAdapter(mAdapter);
        mRvScene.setLayoutManager(manager);
        mAdapter.setEmptyView(new RvEmptyView(_mActivity).setEmptyHint(this::dialogText).setBtnClickListener(v -> {
            // The checks run in order. With no gateway, the button offers gateway search. With
            // gateways but no device, it offers device search. Only when both lists are non-empty
            // does it open AddSceneFragment, passing null where modifyScene passes a scene.
            if (DataUtil.isEmpty(MQTTManager.getInstance().getGatewaysList())) {
                // Cancel only closes the dialog. Confirm starts the search page on the
                // grandparent, and the cast throws ClassCastException if that fragment is not a
                // MainFragment.
                new QMUIDialog.MessageDialogBuilder(SceneListFragment.this.getActivity())
                        .setTitle(R.string.commonutil_add_gateway)
                        .setMessage(R.string.commonutil_no_gateway)
                        .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                        .addAction(0, R.string.addirm,
                                QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                                    ((MainFragment)SceneListFragment.this.getParentFragment().getParentFragment())
                                            .start(SearchGatewayFragment.newInstance());
                                    dialog.dismiss();
                                })
                        .create(R.style.DialogTheme3).show();
            } else if (DataUtil.isEmpty(MQTTManager.getInstance().getDeviceList())) {
                new QMUIDialog.MessageDialogBuilder(SceneListFragment.this.getActivity())
                        .setTitle(R.string.commonutil_add_device)
                        .setMessage(R.string.commonutil_no_device)
                        .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                        .addAction(0, R.string.addirm,
                                QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                                    ((MainFragment)SceneListFragment.this.getParentFragment().getParentFragment())
                                            .start(SearchDeviceFragment.newInstance());
                                    dialog.dismiss();
                                })
                        .create(R.style.DialogTheme3).show();
            } else {
                ((MainFragment) SceneListFragment.this.getParentFragment().getParentFragment()).start(AddSceneFragment.newInstance(null));
            }
        }));

    }

    @Override
    public void onSupportVisible() {
        // getSceneList is asynchronous, and its result arrives later through setNewData. Meanwhile
        // this call redraws the data the adapter already holds.
        getSceneList();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        super.setListener();

        mAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                // The swipe menu closes at once, before the user answers the delete dialog. The
                // cast requires the button's direct parent to be a SwipeMenuLayout.
                case R.id.btn_delete:
                    deleteScene(position);
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;
                case R.id.btn_edit:
                    modifyScene(mAdapter.getItem(position));
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;
                // Tapping the row body toggles the scene rather than opening it.
                case R.id.item_view:
                    controlScene(position);
                    break;
                default:
                    break;

            }
        });

        // A pull reloads the list. Each callback of getSceneList stops the spinner once the answer
        // arrives.
        mSwipeRefreshLayout.setOnRefreshListener(this::getSceneList);
    }

    @Override
    public void doAction() {
        // Fills the rows from the scenes MQTTManager already holds, without a server request.
        List<Scene> sceneList = MQTTManager.getInstance().getSceneList();
        mAdapter.setNewData(sceneList);
    }

    /**
     * 获取场景列表
     */
    private void getSceneList() {
        SceneManager.getSceneList(new SceneCallback() {
            @Override
            public void onSuccess(List<Scene> data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
                // The server's list replaces the shown data outright, so scenes missing from it
                // disappear from the view.
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setNewData(data);
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                // On failure the rows already shown stay, and only the error text is shown.
                ToastSingle.getInstance().show(errMessage);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void controlScene(int position) {
        // The Scene is the adapter's own object, so changing its onoff changes what the row draws
        // on the next bind without replacing the data.
        Scene scene = mAdapter.getItem(position);
        // A value of 1 becomes 0 and any other value becomes 1. The row is redrawn before the
        // request is sent, so the switch responds immediately; a failure flips it back.
        scene.onoff = scene.onoff == 1 ? 0 : 1;
        mAdapter.notifyItemChanged(position);
        SceneManager.controlScene(scene.id, scene.onoff, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                // No UI change is needed, because the row already shows the new state.
                XLog.d("onSuccess() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                ToastSingle.getInstance().show(errMessage);
                scene.onoff = scene.onoff == 1 ? 0 : 1;
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private void deleteScene(int position) {
        Scene scene = mAdapter.getItem(position);
        // The scene is taken by position when the dialog opens. Confirm sends a delete request for
        // its id, and cancel closes the dialog without a request.
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.won_not_be_able_to_recover)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(0, R.string.addirm, QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        (dialog, index) -> SceneManager.deleteScene(scene.id, new StringCallback() {
                            @Override
                            public void onSuccess(String data) {
                                // The row of this scene id is found where it is now, as the list
                                // may have reloaded. The dialog closes only on success; on failure
                                // it stays open and shows a toast.
                                for (int i = 0; i < mAdapter.getData().size(); i++) {
                                    if (mAdapter.getItem(i).id == scene.id) {
                                        mAdapter.remove(i);
                                        break;
                                    }
                                }
                                dialog.dismiss();
                                XLog.d("onSuccess() called with: data = [" + data + "]");
                            }

                            @Override
                            public void onFailure(int errCode, String errMessage) {
                                ToastSingle.getInstance().show(errMessage);
                            }
                        }))
                .create(R.style.DialogTheme3).show();

    }

    /**
     * This is an EventBus handler: every OnDeviceChange event triggers a full reload of the scene
     * list, whatever the event carries.
     */
    @Subscribe
    public void onDeviceChange(OnDeviceChange change) {
        getSceneList();
    }

    private void modifyScene(Scene item) {
        // The edit page receives CloneUtils.deepClone(item) rather than the row's own object. The
        // list shows server data again when onSupportVisible reloads it.
        Scene scene = CloneUtils.deepClone(item);
        ((MainFragment) getParentFragment().getParentFragment()).start(AddSceneFragment.newInstance(scene));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_scene_list;
    }
}
