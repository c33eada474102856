/*
 * Lists the security (defense) groups, each row with an on/off switch and swipe buttons to edit or
 * delete. The list reloads from DefenseManager each time the fragment becomes visible and on pull
 * to refresh. Tapping a row arms or disarms its group, edit opens DefenseDeviceFragment with that
 * group, and the top-bar add button and the empty view open it with null to create one. All row
 * clicks reach one child click listener and are routed by view id.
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
import com.raldanor.smarthome.callback.DefenseCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.view.RvEmptyView;
import com.raldanor.smarthome.juhao.view.VerticalSwipeRefreshLayout;
import com.raldanor.smarthome.manager.DefenseManager;
import com.raldanor.smarthome.mqtt.model.Defense;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

public class DefenseListFragment extends BaseBackFragment {

  private RecyclerView mRvDefence;
  private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

  private BaseQuickAdapter<Defense, BaseViewHolder> mAdapter;

  public static DefenseListFragment newInstance() {
    Bundle args = new Bundle();
    DefenseListFragment fragment = new DefenseListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onSupportVisible() {
    // Runs on each visibility, so coming back from the device screen shows the groups it created
    // or changed.
    getDefenseList();
  }

  final void getDefenseList() {
    DefenseManager.getDefenseList(new DefenseCallback() {
      @Override
      public void onSuccess(List<Defense> data) {
        XLog.d("onSuccess() called with: data = [" + data + "]");
        mAdapter.setNewData(data);
        // Both outcomes stop the refresh spinner, whether the load came from pull to refresh or
        // from becoming visible.
        mSwipeRefreshLayout.setRefreshing(false);
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        ToastSingle.getInstance().show(errorMsg);
        mSwipeRefreshLayout.setRefreshing(false);
      }
    });
  }

  @Override
  public void initAdapter() {
    super.initAdapter();
    mAdapter = new BaseQuickAdapter<Defense, BaseViewHolder>(R.layout.list_item_defense) {
      @Override
      protected void convert(BaseViewHolder helper, Defense item) {
        SuperTextView stvDefense = helper.getView(R.id.stv_defense);
        stvDefense.setLeftString(item.alarm_group_name);

        // The switch is on only when the status is 1; these child views must be registered here
        // for the listener in setListener to receive their clicks.
        helper.setChecked(R.id.switch_defense, item.alarm_group_status == 1)
            .addOnClickListener(R.id.btn_edit)
            .addOnClickListener(R.id.btn_delete)
            .addOnClickListener(R.id.stv_defense);
      }
    };
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    mRvDefence = view.findViewById(R.id.rv_defence);
    mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

    initRecyclerView();
  }

  private void initRecyclerView() {
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(_mActivity);
    mRvDefence.setAdapter(mAdapter);
    mRvDefence.setLayoutManager(layoutManager);
    mAdapter.setEmptyView(new RvEmptyView(_mActivity).setBtnVisible(true).setBtnClickListener(view -> {
      start(DefenseDeviceFragment.newInstance(null));
    }));
  }

  @Override
  public void setListener() {
    super.setListener();

    mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      switch (view.getId()) {
        case R.id.btn_edit:
          // The cast closes the swipe menu through the button's direct parent, so each button must
          // sit directly inside its row's SwipeMenuLayout.
          editDefense(position);
          ((SwipeMenuLayout) view.getParent()).quickClose();
          break;

        case R.id.btn_delete:
          deleteDefense(position);
          ((SwipeMenuLayout) view.getParent()).quickClose();
          break;

        case R.id.stv_defense:
          controlDefense(position);
          break;

        default:
          break;
      }
    });

    // Pull to refresh reuses the same load, which clears the spinner when it finishes.
    mSwipeRefreshLayout.setOnRefreshListener(this::getDefenseList);
  }

  private void controlDefense(int position) {
    Defense defense = mAdapter.getItem(position);
    // Flips the local status and redraws the row before the request is sent; a failure shows a
    // toast and flips it back.
    defense.alarm_group_status = defense.alarm_group_status == 1 ? 0 : 1;
    mAdapter.notifyItemChanged(position);
    // The request carries the already flipped status, so a group at 1 is sent 0.
    DefenseManager.controlDefense(defense.alarm_group_id, defense.alarm_group_status, new StringCallback() {
      @Override
      public void onSuccess(String data) {
        XLog.d("onSuccess() called with: data = [" + data + "]: ");
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        ToastSingle.getInstance().show(errorMsg);
        // Flips the same Defense object back and redraws the position captured when the row was
        // tapped.
        defense.alarm_group_status = defense.alarm_group_status == 1 ? 0 : 1;
        mAdapter.notifyItemChanged(position);
      }
    });
  }

  private void editDefense(int position) {
    Defense defense = mAdapter.getItem(position);
    start(DefenseDeviceFragment.newInstance(defense));
  }

  private void deleteDefense(int position) {
    // The group is looked up before the dialog opens, so the delete uses this group's id.
    Defense defense = mAdapter.getItem(position);
    new QMUIDialog.MessageDialogBuilder(getActivity())
        .setTitle(R.string.are_you_sure)
        .setMessage(R.string.won_not_be_able_to_recover)
        .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
        .addAction(0, R.string.addirm,
                QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) ->
                        DefenseManager.deleteDefense(defense.alarm_group_id, new StringCallback() {
                          @Override
                          public void onSuccess(String data) {
                            XLog.d("onSuccess() called with: data = [" + data + "]: ");
                            // Success reloads the list and then closes the dialog; on failure only
                            // the toast shows and the dialog stays open.
                            getDefenseList();
                            dialog.dismiss();
                          }

                          @Override
                          public void onFailure(int errorCode, String errorMsg) {
                            ToastSingle.getInstance().show(errorMsg);
                          }
                        }))
        .create(R.style.DialogTheme3).show();
  }

  @Override
  protected String getTopBarTitle() {
    return getString(R.string.home_setting_security);
  }

  @Override
  public void initTopBar(QMUITopBarLayout topBarLayout) {
    super.initTopBar(topBarLayout);
    // The add button opens the device screen with no Defense, which puts it in create mode.
    topBarLayout.addRightImageButton(R.drawable.ic_topbar_add, QMUIViewHelper.generateViewId()).setOnClickListener(view -> {
      start(DefenseDeviceFragment.newInstance(null));
    });
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_defense_list;
  }
}
