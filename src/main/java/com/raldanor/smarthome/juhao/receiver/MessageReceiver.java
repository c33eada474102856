/*
 * Handles callbacks from the Tencent XG push service. When a notification is shown, it builds an
 * XGNotification and broadcasts a refresh intent. It then pulls a JSON body out of the custom
 * content, saves that body as a DeviceAlarm row, and posts OnMessageReceiver on EventBus so
 * message screens can update. The register, unregister, tag-set and tag-delete callbacks only log
 * their outcome. The click and pass-through callbacks also log any "key" value found in the custom
 * content. The only state the callbacks share is the single broadcast intent.
 */
package com.raldanor.smarthome.juhao.receiver;

import android.content.Context;
import android.content.Intent;

import com.elvishew.xlog.XLog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.model.XGNotification;
import com.raldanor.smarthome.juhao.model.db.DeviceAlarm;
import com.raldanor.smarthome.juhao.model.event.OnMessageReceiver;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送的广播
 */

public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * One intent is reused for every shown-notification broadcast, and receivers that filter on
     * this action are told to refresh.
     */
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        XLog.d("onNotifactionShowedResult() called with: context = [" + context + "], notifiShowedRlt = [" + notifiShowedRlt + "]");
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        // notificationActionType==1为Activity，2为url，3为intent
        notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
        // Activity,url,intent都可以通过getActivity()获得
        notific.setActivity(notifiShowedRlt.getActivity());
        notific.setUpdate_time(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));

        // The broadcast goes out before the custom content is parsed, so listeners fire even when
        // no alarm ends up saved.
        context.sendBroadcast(intent);

        // The custom content is read as JSON with a "message" field. When this yields null,
        // nothing is stored and no event is posted.
        String message = JSONUtils.getString(notifiShowedRlt.getCustomContent(), "message", null);
        if (message != null) {
            JSONUtils.getJSONObject(message, "head", new JSONObject());
            // Only the "body" object becomes an alarm. When it is missing, no row is saved, but
            // the event below is still posted.
            JSONObject bodyObj = JSONUtils.getJSONObject(message, "body", null);
            if (bodyObj != null) {
                // 解析数据存储到数据库
                DeviceAlarm bean = GsonUtil.fromJsonToBean(bodyObj.toString(), DeviceAlarm.class);
                // A body that can't be mapped ends the method here, so no OnMessageReceiver event
                // is posted for it either.
                if (bean == null) {
                    return;
                }
                // save() inserts the alarm as a new row through LitePal's DataSupport.
                bean.save();
            }

            //消息弹出提示，更新消息页面列表以及相关提示信息
            EventBus.getDefault().post(new OnMessageReceiver());
        }
    }

    /**
     * 注销通知(异步)
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        XLog.d("onUnregisterResult() called with: context = [" + context + "], errorCode = [" + errorCode + "]");
        // A null context returns before any string lookup. An errorCode of 0 means success; any
        // other code is appended to the failure text.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = context.getString(R.string.messagereceiver_antiregistration_success);
        } else {
            text = context.getString(R.string.messagereceiver_antiregistration_fail) + errorCode;
        }
        XLog.d("onUnregisterResult: " + text);
    }

    /**
     * 设置标签(异步)
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        XLog.d("onSetTagResult() called with: context = [" + context + "], errorCode = [" + errorCode + "], tagName = [" +
                tagName + "]");
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + context.getString(R.string.messagereceiver_set_success);
        } else {
            text = "\"" + tagName + context.getString(R.string.messagereciver_set_fail) + errorCode;
        }
        XLog.d("onSetTagResult: " + text);
    }

    /**
     * 删除标签(异步)
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        XLog.d("onDeleteTagResult() called with: context = [" + context + "], errorCode = [" + errorCode + "], tagName = [" +
                tagName + "]");
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + context.getString(R.string.messagereceiver_delete_success);
        } else {
            text = "\"" + tagName + context.getString(R.string.messagereceiver_delete_fail) + errorCode;
        }
        XLog.d("onDeleteTagResult: " + text);
    }

    /**
     * 通知点击的回调
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        XLog.d("onNotifactionClickedResult() called with: context = [" + context + "], message = [" + message + "]");
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Action types other than 0 and 2 leave text empty, so the final log line carries no
        // message text.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = context.getString(R.string.messagereceiver_notice_open) + message;

            message.getCustomContent();
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = context.getString(R.string.messagereceiver_notice_delete) + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // The custom content must be a JSON object. Parse errors are printed and swallowed, and a
        // missing or null "key" entry is skipped.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    XLog.d("get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        XLog.d("onNotifactionClickedResult: " + text);
    }

    /**
     * 注册的回调
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        XLog.d("onRegisterResult() called with: context = [" + context + "], errorCode = [" + errorCode + "], message = [" + message + "]");
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 is success. Either way, the message object's string form is put in
        // front of the result text.
        if (errorCode == 0) {
            text = message + context.getString(R.string.messagereceiver_register_success);
            // 在这里拿token
            message.getToken();
        } else {
            text = message + context.getString(R.string.messagereceiver_register_fail) + errorCode;
        }
        XLog.d("onRegisterResult: " + text);
    }

    /**
     * 消息透传的回调
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        XLog.d("onTextMessage() called with: context = [" + context + "], message = [" + message + "]");
        String text = context.getString(R.string.messagereceiver_Messagereceived) + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Same "key" lookup as in the click callback: empty content is skipped and JSON errors are
        // only printed.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    XLog.d("get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        XLog.d("onTextMessage: " + text);
    }
}
