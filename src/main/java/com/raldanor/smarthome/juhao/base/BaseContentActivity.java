package com.raldanor.smarthome.juhao.base;

/**
 * Activity whose content is a stack of fragments loaded into its layout's container.
 */
public abstract class BaseContentActivity extends BaseActivity {
}
