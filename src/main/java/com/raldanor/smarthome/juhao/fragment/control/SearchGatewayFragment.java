/*
 * Searches for gateways and lists only those not already in MQTTManager's gateway list. Tapping a
 * row opens a text dialog where the user names the gateway and binds it. A successful bind removes
 * the row and updates the count. As on the device page, the radar starts with the view and stops
 * in unRegister. Leaving through back posts OnDeviceChange so other pages can refresh.
 */
package com.raldanor.smarthome.juhao.fragment.control;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.raldanor.smarthome.callback.GatewayCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.model.event.OnDeviceChange;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.view.RadarView;
import com.raldanor.smarthome.manager.GatewayManager;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.Gateway;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

/**
 * 搜索网关页面
 */
public class SearchGatewayFragment extends BaseBackFragment {
    private RadarView mRadar;
    private SuperTextView mStvSearchGateway;
    TextView mTvFindGateway;
    private RecyclerView mRvGateways;
    /**
     * 适配器
     */
    BaseQuickAdapter<Gateway, BaseViewHolder> mAdapter;


    public static SearchGatewayFragment newInstance() {
        Bundle args = new Bundle();
        SearchGatewayFragment fragment = new SearchGatewayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_gateway;
    }

    @Override
    public void initData() {
        super.initData();
        // The search runs once on data init and again on each search-button press.
        searchGateway();
    }


    /**
     * 检索网关
     */
    private void searchGateway() {
        GatewayManager.searchGateway(new GatewayCallback() {
            @Override
            public void onSuccess(List<Gateway> result) {
                // Drops gateways already known to MQTTManager, matched by Gateway.equals. This
                // changes the callback's list in place. For example, a result of A, B, C with B
                // already known leaves A and C, and the text shows 2.
                result.removeAll(MQTTManager.getInstance().getGatewaysList());
                mAdapter.setNewData(result);
                mTvFindGateway.setText(String.format(getString(R.string.gateway_search_result), result.size()));
            }

            @Override
            public void onFailure(int code, String message) {
                ToastSingle.getInstance().show(message);
            }
        });
    }


    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new BaseQuickAdapter<Gateway, BaseViewHolder>(R.layout.list_item_search_gateway) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Gateway gateway) {
                // Rows show only the gateway's name.
                baseViewHolder.setText(R.id.tv_title, gateway.name);
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRadar = view.findViewById(R.id.radar);
        mStvSearchGateway = view.findViewById(R.id.stv_search_gateway);
        mTvFindGateway = view.findViewById(R.id.tv_find_gateway);
        mRvGateways = view.findViewById(R.id.rv_gateways);

        mRadar.start();

        initRecyclerView();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(_mActivity);
        mRvGateways.setAdapter(mAdapter);
        mRvGateways.setLayoutManager(lm);
    }

    @Override
    public void setListener() {
        super.setListener();
        mStvSearchGateway.setOnSuperTextViewClickListener(view -> {
            mRadar.start();
            searchGateway();
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The tapped gateway is captured here so the dialog actions below can still reach its
            // id and name after the tap handler returns.
            final Gateway gateway = mAdapter.getItem(position);

            // 绑定网关并设置名称
            QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
            // The input is prefilled with the gateway's current name, so submitting it unchanged
            // keeps that name.
            builder.setTitle(R.string.modification_gateway)
                    .setDefaultText(gateway.name)
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                    .addAction(R.string.submit, (dialog, index) -> {
                        String name = ViewUtils.getText(builder.getEditText());
                        // Both checks return before dismiss, so the dialog stays open for
                        // correction. An empty name or an 11-character name is rejected; a
                        // 10-character name passes.
                        if (TextUtils.isEmpty(name)) {
                            ToastSingle.getInstance().show(R.string.error_gateway_required);
                            return;
                        } else if (name.length() > 10) {
                            ToastSingle.getInstance().show(R.string.error_device_name_invalid);
                            return;
                        }
                        // Binds using the gateway's id field together with the name the user
                        // typed.
                        GatewayManager.bindGateway(gateway.gateway, name, new StringCallback() {
                            @Override
                            public void onSuccess(String data) {
                                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                                // Removes the position captured at tap time, then recounts from
                                // the adapter's data, so 2 rows become 1.
                                mAdapter.remove(position);
                                mTvFindGateway.setText(String.format(getString(R.string.gateway_search_result), mAdapter.getData().size()));
                                // The dialog closes only on success. On failure it stays open with
                                // the entered text and a toast shows the message.
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ToastSingle.getInstance().show(message);
                            }
                        });

                    })
                    .create(R.style.DialogTheme2).show();
            // Places the cursor after the prefilled name so the user can keep typing at the end.
            builder.getEditText().setSelection(gateway.name.length());
        });
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // Only the radar needs stopping here, because this page registers no MQTT listener.
        mRadar.stop();
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.more_search_gateway);
    }

    @Override
    protected void back() {
        super.back();
        // 发布设备变更事件
        EventBusActivityScope.getDefault(_mActivity).post(new OnDeviceChange());
    }

    @Override
    public boolean onBackPressedSupport() {
        // Routes hardware back through back() so OnDeviceChange is always posted. Returning true
        // marks the event as handled.
        back();
        return true;
    }
}
