/*
 * Shows the user's gateways in a pull-to-refresh list and runs the per-row swipe-menu actions on
 * them. The list is fetched from GatewayManager when data is first set up and again on each pull,
 * and both callbacks stop the refresh spinner. Each row's menu opens network joining, a rename
 * dialog or an unbind confirmation, and each action goes through GatewayManager with a callback
 * that reports failure as a toast. Rename and unbind update the adapter in place and post
 * OnDeviceChange on the activity-scoped event bus instead of reloading the whole list.
 */
package com.raldanor.smarthome.juhao.fragment.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.raldanor.smarthome.callback.GatewayCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.fragment.control.SearchGatewayFragment;
import com.raldanor.smarthome.juhao.model.event.OnDeviceChange;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.view.RvEmptyView;
import com.raldanor.smarthome.juhao.view.VerticalSwipeRefreshLayout;
import com.raldanor.smarthome.manager.GatewayManager;
import com.raldanor.smarthome.mqtt.model.Gateway;
import com.raldanor.smarthome.utils.JSONUtils;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class GatewayListFragment extends BaseBackFragment {

    private RecyclerView mRvGateways;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Built in initAdapter and shared by the load callbacks, the row actions and the empty view;
     * the position arguments used below index into its data.
     */
    BaseQuickAdapter<Gateway, BaseViewHolder> mAdapter;

    public static GatewayListFragment newInstance() {
        Bundle args = new Bundle();
        GatewayListFragment fragment = new GatewayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Loads the list once here; later reloads come only from the pull-to-refresh listener.
        getGatewayList();
    }

    /**
     * 加载所有网关列表
     */
    private void getGatewayList() {
        GatewayManager.getGatewayList(new GatewayCallback() {
            @Override
            public void onSuccess(List<Gateway> data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
                // Stops the spinner whether this load came from the first call or from a pull; the
                // failure path does the same, so the spinner never stays on.
                mSwipeRefreshLayout.setRefreshing(false);
                // Replaces the whole list, so a gateway removed on the server disappears on the
                // next load.
                mAdapter.setNewData(data);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastSingle.getInstance().show(msg);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new BaseQuickAdapter<Gateway, BaseViewHolder>(R.layout.list_item_gateway) {
            @Override
            protected void convert(BaseViewHolder helper, Gateway item) {
                SuperTextView stvGateway = helper.getView(R.id.stv_gateway);
                stvGateway.setLeftString(item.name);
                // Status 0 draws the name in the title colour and any other status in the detail
                // colour.
                stvGateway.setLeftTextColor(ContextCompat.getColor(_mActivity,
                        item.status == 0 ? R.color.text_title : R.color.text_detail));

                // The network-joining button shows only for authority 0, while the edit and unbind
                // buttons are always wired; all three taps reach the child click listener set in
                // setListener.
                helper.setVisible(R.id.btn_set_visible, item.authority == 0)
                        .addOnClickListener(R.id.btn_set_visible)
                        .addOnClickListener(R.id.btn_edit)
                        .addOnClickListener(R.id.btn_unbind);
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRvGateways = view.findViewById(R.id.rv_gateways);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);

        // Attaches mAdapter, so this depends on initAdapter having created it before initView
        // runs.
        mRvGateways.setAdapter(mAdapter);
        mRvGateways.setLayoutManager(layoutManager);

        // Shown when the list has no gateways; its button opens the gateway search screen and pops
        // this one.
        mAdapter.setEmptyView(new RvEmptyView(_mActivity)
                .setEmptyHint(R.string.gateway_empty)
                .setBtnClickListener(v -> {
                    startWithPop(SearchGatewayFragment.newInstance());
                })
        );
    }

    @Override
    public void setListener() {
        super.setListener();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_set_visible:
                    // 打开网关入网（60秒）
                    setVisibleGateway(position);
                    break;
                case R.id.btn_edit:
                    // 编辑网关
                    editGateway(position);
                    break;
                case R.id.btn_unbind:
                    // 解除网关
                    unbindGateway(position);
                    break;
                default:
                    break;
            }

            // Each child button must sit directly inside a SwipeMenuLayout in the row layout or
            // this cast fails; closing it after any action hides the menu again.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) view.getParent();
            swipeMenuLayout.quickClose();
        });

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // 下拉刷新网关列表
            getGatewayList();
        });
    }

    /**
     * Asks the gateway to accept new devices; the sixty-second window is only announced in the
     * success toast, and no local timer is kept here.
     */
    private void setVisibleGateway(int position) {
        GatewayManager.setVisible(mAdapter.getItem(position).gateway, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                ToastSingle.getInstance().show(R.string.network_open_sixty);
                XLog.d("onSuccess() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    private void editGateway(int position) {
        Gateway gateway = mAdapter.getItem(position);
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle(R.string.modification_gateway)
                .setDefaultText(gateway.name)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.submit, (dialog, index) -> {
                    // Validation keeps the dialog open: an empty name or one over 10 characters
                    // only shows a toast, so "Kitchen hub 2" (13 characters) is rejected.
                    String text = ViewUtils.getText(builder.getEditText());
                    if (TextUtils.isEmpty(text)) {
                        ToastSingle.getInstance().show(R.string.error_gateway_required);
                    } else if (text.length() > 10) {
                        ToastSingle.getInstance().show(R.string.error_device_name_invalid);
                    } else {
                        GatewayManager.updateGatewayName(gateway.gateway, text, new StringCallback() {
                            @Override
                            public void onSuccess(String data) {
                                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                                // The local item is renamed only after the server accepts the
                                // name, then just that row is redrawn; on failure the dialog stays
                                // open with the typed text.
                                gateway.name = text;
                                mAdapter.notifyItemChanged(position);
                                dialog.dismiss();

                                // Tells other screens in the same activity that device data has
                                // changed.
                                EventBusActivityScope.getDefault(_mActivity).post(new OnDeviceChange());
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                ToastSingle.getInstance().show(msg);
                            }
                        });
                    }
                }).create(R.style.DialogTheme2).show();
        // 光标置于最后
        builder.getEditText().setSelection(gateway.name.length());
    }

    /**
     * Captures the Gateway object now, so the later steps act on that gateway even if the list
     * shifts before the dialog is confirmed.
     */
    private void unbindGateway(int position) {
        Gateway gateway = mAdapter.getItem(position);

        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.won_not_be_able_to_recover)
                .addAction(R.string.cancel, (dialog, i) -> dialog.dismiss())
                .addAction(0,
                        R.string.gateway_delete_bing, QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, i) -> {
                    // 解绑网关
                    if (gateway.authority == 0) {
                        // 确认是否为唯一管理员
                        checkUniqueAdmin(gateway);
                    } else {
                        // Calls the overload that takes a Gateway, not this position-based method;
                        // a non-zero authority skips the sole-admin check.
                        unbindGateway(gateway);
                    }
                    // The dialog closes as soon as the request starts; results arrive later as a
                    // toast or a list update.
                    dialog.dismiss();
                }).create(R.style.DialogTheme3).show();
    }

    /**
     * Asks the server whether the user is the only admin before a gateway with authority 0 is
     * unbound.
     */
    private void checkUniqueAdmin(Gateway gateway) {
        GatewayManager.checkUniqueAdmin(gateway.gateway, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                // 0：否   1：是
                if (JSONUtils.getInt(data, "only_admin", 0) == 1) {
                    // 重置管理员
                    new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle(R.string.are_you_sure)
                            .setMessage(R.string.gateway_admin_resetting)
                            .addAction(R.string.cancel, (dialog, i) -> dialog.dismiss())
                            .addAction(0,
                                    R.string.gateway_delete_bing, QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, i) -> {
                                // A sole admin must confirm a second time, since this dialog warns
                                // that the admin role will be reset; cancelling leaves the gateway
                                // bound.
                                unbindGateway(gateway);
                                dialog.dismiss();
                            }).create(R.style.DialogTheme3).show();
                } else {
                    // A missing only_admin field reads as 0, so the unbind goes ahead without the
                    // extra prompt.
                    unbindGateway(gateway);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    /**
     * 解绑网关
     */
    final void unbindGateway(Gateway gateway) {
        // Shared last step of every unbind path: the plain confirmation for non-zero authority and
        // both outcomes of the sole-admin check.
        GatewayManager.unbindGateway(gateway.gateway, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                // Removes the row of this gateway id where it is now; the list may have changed
                // since the menu was tapped.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getItem(i).gateway.equals(gateway.gateway)) {
                        // Only the first row with a matching id is removed; if none matches, for
                        // example after a refresh already dropped it, the list is left as it is.
                        mAdapter.remove(i);
                        break;
                    }
                }

                // Posted even when no row matched, since the server side has changed either way.
                EventBusActivityScope.getDefault(_mActivity).post(new OnDeviceChange());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.home_setting_gateway_number);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gateway_list;
    }
}
