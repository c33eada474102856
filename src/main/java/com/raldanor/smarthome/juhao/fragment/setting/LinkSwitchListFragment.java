/*
 * Shows the current link switches in a pull-to-refresh list and lets the user toggle, edit, delete
 * or add them. The list is fetched from LinkSwitchManager each time the fragment becomes visible,
 * on pull-to-refresh, and after a successful delete. Each fetch replaces the adapter's data and
 * stops the refresh spinner. Tapping a row flips its status locally and sends the new value to
 * LinkSwitchManager. Editing and adding both open LinkSwitchDeviceFragment, passing the item to
 * edit or null to add. The adapter is built in initAdapter, and initView and setListener both use
 * it, so initAdapter has to run before them.
 */
package com.raldanor.smarthome.juhao.fragment.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.raldanor.smarthome.callback.LinkSwitchCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.view.RvEmptyView;
import com.raldanor.smarthome.juhao.view.VerticalSwipeRefreshLayout;
import com.raldanor.smarthome.manager.LinkSwitchManager;
import com.raldanor.smarthome.mqtt.model.LinkSwitch;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

public class LinkSwitchListFragment extends BaseBackFragment {
    private RecyclerView mRvLinkSwitch;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in initAdapter. initRecyclerView and setListener call methods on it, so they fail if
     * it is still null.
     */
    private BaseQuickAdapter<LinkSwitch, BaseViewHolder> mAdapter;

    public static LinkSwitchListFragment newInstance() {
        Bundle args = new Bundle();

        LinkSwitchListFragment fragment = new LinkSwitchListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSupportVisible() {
        // The list is reloaded on every visibility, so changes made on the editor page show up
        // after navigating back.
        getLinkSwitchList();
    }

    /**
     * Both callbacks clear the refresh spinner, so a pull-to-refresh indicator stops whether the
     * request succeeds or fails. On failure the rows already shown stay in place.
     */
    final void getLinkSwitchList() {
        LinkSwitchManager.getLinkSwitchList(new LinkSwitchCallback() {
            @Override
            public void onSuccess(List<LinkSwitch> switches) {
                // setNewData replaces the whole list. An empty result shows the empty view set up
                // in initRecyclerView.
                mAdapter.setNewData(switches);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new BaseQuickAdapter<LinkSwitch, BaseViewHolder>(R.layout.list_item_link_switch) {
            @Override
            protected void convert(BaseViewHolder helper, LinkSwitch item) {
                SuperTextView superTextView = helper.getView(R.id.stv_link_switch);
                superTextView.setLeftString(item.name);
                // The switch is checked only when status is 1; any other value shows it off. The
                // three child click registrations route taps on the row text, edit button and
                // delete button to the listener in setListener.
                helper.setChecked(R.id.switch_link_switch, item.status == 1)
                        .addOnClickListener(R.id.btn_edit)
                        .addOnClickListener(R.id.btn_delete)
                        .addOnClickListener(R.id.stv_link_switch);
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRvLinkSwitch = view.findViewById(R.id.rv_link_switch);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);

        mRvLinkSwitch.setAdapter(mAdapter);
        mRvLinkSwitch.setLayoutManager(layoutManager);

        // The empty view's button opens the editor with null, the same as the top bar's add
        // button.
        mAdapter.setEmptyView(new RvEmptyView(_mActivity)
                .setBtnVisible(true)
                .setBtnClickListener(v -> start(LinkSwitchDeviceFragment.newInstance(null)))
        );
    }

    @Override
    public void setListener() {
        super.setListener();
        // Child clicks are told apart by view id. Other ids fall through and do nothing.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.stv_link_switch:
                    controlLinkSwitch(position);
                    break;
                case R.id.btn_edit:
                    editLinkSwitch(position);
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;
                case R.id.btn_delete:
                    deleteLinkSwitch(position);
                    ((SwipeMenuLayout) view.getParent()).quickClose();
                    break;
                default:
                    break;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this::getLinkSwitchList);
    }

    private void controlLinkSwitch(int position) {
        LinkSwitch switcher = mAdapter.getItem(position);
        // The status flips 1 to 0 and any other value to 1; for example, 0 becomes 1 and 2 becomes
        // 1. The row is redrawn before the server answers. On failure only a toast is shown, and
        // the local value stays flipped until the next reload.
        switcher.status = switcher.status == 1 ? 0 : 1;
        mAdapter.notifyItemChanged(position);
        LinkSwitchManager.controlLinkSwitch(switcher.id, switcher.status, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]: ");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    private void editLinkSwitch(int position) {
        // The adapter's own item object is passed to the editor.
        start(LinkSwitchDeviceFragment.newInstance(mAdapter.getItem(position)));
    }

    private void deleteLinkSwitch(int position) {
        // The item is read when the delete button is clicked, so the confirm action deletes that
        // id.
        LinkSwitch linkSwitch = mAdapter.getItem(position);
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.won_not_be_able_to_recover)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(0, R.string.addirm, QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        (dialog, index) -> LinkSwitchManager.deleteLinkSwitch(linkSwitch.id, new StringCallback() {
                            @Override
                            public void onSuccess(String data) {
                                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                                // The list is refetched after a delete rather than removing the
                                // row locally.
                                getLinkSwitchList();
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                ToastSingle.getInstance().show(msg);
                            }
                        })
                ).create(R.style.DialogTheme3).show();
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.home_setting_switch_relation);
    }

    @Override
    public void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // generateViewId gives the add button an id that does not clash with other views.
        topBar.addRightImageButton(R.drawable.ic_topbar_add, QMUIViewHelper.generateViewId())
                .setOnClickListener(v -> start(LinkSwitchDeviceFragment.newInstance(null)));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_link_switch_list;
    }
}
