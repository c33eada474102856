/*
 * Fragment base that maps the view lifecycle onto the same hook names as BaseActivity.
 * onCreateView inflates getLayoutResId, then calls initData, initAdapter, initView, initTopBar and
 * setListener. register follows in onViewCreated, doAction once the activity is created, and
 * unRegister when the view is destroyed.
 */
package com.raldanor.smarthome.juhao.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.raldanor.smarthome.juhao.R;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment implements IFragment, IRegister {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResId(), container, false);

        initData();
        initAdapter();
        initView(view, savedInstanceState);

        // topBar is null when the layout has no R.id.topbar; the empty default ignores it, but
        // overrides such as BaseBackFragment use it directly.
        QMUITopBarLayout topBar = view.findViewById(R.id.topbar);
        initTopBar(topBar);

        setListener();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        register();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        doAction();
    }

    @Override
    public void onDestroyView() {
        unRegister();
        super.onDestroyView();
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void initTopBar(QMUITopBarLayout topBar) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doAction() {

    }

    @Override
    public void register() {

    }

    @Override
    public void unRegister() {

    }
}
