/*
 * Entry menu of ten device-type rows, set up in initView, with listeners attached in setListener.
 * Every row opens a new SearchDeviceFragment with empty arguments, so which row was tapped is not
 * passed on and the next page runs the same search for all of them.
 */
package com.raldanor.smarthome.juhao.fragment.control;

import android.os.Bundle;
import android.view.View;

import com.allen.library.SuperTextView;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;

/**
 * 搜索设备向导页面
 */
public class SearchDeviceWizard extends BaseBackFragment {
    /**
     * These fields are kept only so setListener can attach click handlers to the rows found in
     * initView.
     */
    private SuperTextView mStvSwitchZs;
    private SuperTextView stv_switch_cp;
    private SuperTextView stv_sos;
    private SuperTextView stv_body_infrared_sensor;
    private SuperTextView stv_waterleak_detector;
    private SuperTextView stv_door_window_magnetism;
    private SuperTextView stv_combustible_gas_detector;
    private SuperTextView stv_temperature_moderate_sensor;
    private SuperTextView stv_switch_lamp_dsd;
    private SuperTextView stv_switch_lamp;

    /**
     * Arguments are an empty Bundle, and nothing in this class reads them.
     */
    public static SearchDeviceWizard newInstance() {
        Bundle args = new Bundle();
        SearchDeviceWizard fragment = new SearchDeviceWizard();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_device_wizard;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // All ten lookups must succeed before setListener runs, because each listener is attached
        // without a null check.
        mStvSwitchZs = view.findViewById(R.id.stv_switch_zs);
        stv_switch_cp = view.findViewById(R.id.stv_switch_cp);
        stv_sos = view.findViewById(R.id.stv_sos);
        stv_body_infrared_sensor = view.findViewById(R.id.stv_body_infrared_sensor);
        stv_waterleak_detector = view.findViewById(R.id.stv_waterleak_detector);
        stv_door_window_magnetism = view.findViewById(R.id.stv_door_window_magnetism);
        stv_combustible_gas_detector = view.findViewById(R.id.stv_combustible_gas_detector);
        stv_temperature_moderate_sensor = view.findViewById(R.id.stv_temperature_moderate_sensor);
        stv_switch_lamp_dsd = view.findViewById(R.id.stv_switch_lamp_dsd);
        stv_switch_lamp = view.findViewById(R.id.stv_switch_lamp);

    }

    @Override
    public void setListener() {
        super.setListener();
        // Each tap builds a new fragment instance, so tapping twice stacks two search pages.
        mStvSwitchZs.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
        stv_switch_cp.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
        stv_sos.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
        stv_body_infrared_sensor.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
        stv_waterleak_detector.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
        stv_door_window_magnetism.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
        stv_combustible_gas_detector.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
        stv_temperature_moderate_sensor.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
        stv_switch_lamp_dsd.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
        stv_switch_lamp.setOnSuperTextViewClickListener(view -> start(SearchDeviceFragment.newInstance()));
    }

    @Override
    protected String getTopBarTitle() {
        // Uses the same title string as SearchDeviceFragment, so both pages show the same heading.
        return getString(R.string.more_search_device);
    }
}
