/*
 * Empty AppCompatActivity subclass that adds no behavior of its own.
 */
package com.raldanor.smarthome.juhao.activity;

import android.support.v7.app.AppCompatActivity;

public class FullScreenActivity extends AppCompatActivity {
}
