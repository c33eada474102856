/*
 * Keeps one MQTT client connection for a smart-home app and turns the broker's JSON replies into
 * cached model lists and typed callback results. A caller registers a Request with addRequest.
 * When messageArrived gets a message, it reads the head's method, ts and status, and the body. It
 * first handles a few methods directly: saving sessions, and passing status-change and scan pushes
 * on. It then matches the message to a pending request by method and ts and sends it to a success
 * converter or to the failure callback. A single-thread scheduler, started by the constructor,
 * fails and removes requests older than TIME_OUT. The requests list is therefore shared with that
 * thread and guarded by its own lock. The converters refill the cached device, scene, gateway,
 * defense and link-switch lists in place, and status changes go out to PropertyChangeListeners.
 */
package com.raldanor.smarthome.mqtt;

import android.content.Context;
import android.content.Intent;

import com.elvishew.xlog.XLog;
import com.google.gson.reflect.TypeToken;
import com.raldanor.smarthome.R;
import com.raldanor.smarthome.callback.Callback;
import com.raldanor.smarthome.callback.DefenseCallback;
import com.raldanor.smarthome.callback.DeviceCallback;
import com.raldanor.smarthome.callback.DeviceRecordCallback;
import com.raldanor.smarthome.callback.GatewayCallback;
import com.raldanor.smarthome.callback.LinkSwitchCallback;
import com.raldanor.smarthome.callback.SceneCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.helper.ErrorCode;
import com.raldanor.smarthome.mqtt.helper.ErrorCodeHelper;
import com.raldanor.smarthome.mqtt.helper.Method;
import com.raldanor.smarthome.mqtt.helper.StatusClassHelper;
import com.raldanor.smarthome.mqtt.helper.StatusHelper;
import com.raldanor.smarthome.mqtt.helper.TypeHelper;
import com.raldanor.smarthome.mqtt.model.Defense;
import com.raldanor.smarthome.mqtt.model.DeviceGroup;
import com.raldanor.smarthome.mqtt.model.Gateway;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.LinkSwitch;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.mqtt.model.Subscription;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.DeviceRecord;
import com.raldanor.smarthome.mqtt.model.device.Group;
import com.raldanor.smarthome.mqtt.model.device.Records;
import com.raldanor.smarthome.mqtt.model.device.StatusAlert;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOff;
import com.raldanor.smarthome.mqtt.model.scene.Scene;
import com.raldanor.smarthome.utils.ACache;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.JSONUtils;
import com.raldanor.smarthome.utils.MultiTypeJsonParser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connection {
    /**
     * Runs only the periodic timeout sweep that the constructor starts through timeout(); each
     * Connection gets its own scheduler thread.
     */
    private ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    private MqttAndroidClient client;
    private MqttConnectOptions mqttConnectOptions;
    /**
     * Milliseconds a request may stay pending, counted from its head ts, before the sweep fails
     * it. The same value is the sweep's initial delay.
     */
    public static final int TIME_OUT = 25000;

    /**
     * One slot, not a list: each register call replaces the previous listener. It receives scan
     * results that arrive by the push path in messageArrived.
     */
    private IFoundDeviceListener mFoundDeviceListener;
    /**
     * One slot. It receives the raw body JSON text of every read-device-status message, whether or
     * not a request is pending for it.
     */
    private IDeviceStatusChangeListener mDeviceStatusChangeListener;

    // listeners notified when the connection status changes
    private final ArrayList<PropertyChangeListener> listeners = new ArrayList<>();

    // map of the apps subscriptions
    private final Map<String, Subscription> subscriptions = new HashMap<>();

    /**
     * Filled by addReceivedMessageListner; duplicates are kept because it is a plain list.
     */
    private final ArrayList<IReceivedMessageListener> receivedMessageListeners = new ArrayList<>();

    // the port the underlying network connection uses
    private int port;

    // true if tls connection
    private boolean tlsConnection;

    private String clientHandle;
    private String clientId;
    private String host;
    private Context context;
    /**
     * Pending requests waiting for a reply, matched by head method and ts. Every access in this
     * class synchronizes on this list, because the timeout thread removes entries while
     * messageArrived does the same.
     */
    private final ArrayList<Request> requests = new ArrayList<>();
    /**
     * Stays NONE until changeConnectionStatus is called. isConnected and toString read it.
     */
    private ConnectionStatus status = ConnectionStatus.NONE;

    /**
     * Devices flattened out of the device groups by convertDeviceList. Each cache below is
     * refilled with clear plus addAll and never reassigned, so a list a getter returned earlier
     * shows later refreshes in place.
     */
    private List<Device> mDeviceList = new ArrayList<>();
    private List<Scene> mSceneList = new ArrayList<>();
    private List<Gateway> mGatewaysList = new ArrayList<>();
    private List<DeviceGroup> mDeviceGroupList = new ArrayList<>();
    private List<Defense> mDefenseList = new ArrayList<>();
    private List<Device> mDefenseDeviceList = new ArrayList<>();
    private List<LinkSwitch> mLinkSwitchList = new ArrayList<>();
    private List<Device> mLinkSwitchDeviceList = new ArrayList<>();

    /**
     * Constructor - create a connection reference to this MQTT server for the
     * supplied client.
     *
     * @param clientHandle  the handle used to identify this client
     * @param clientId      the client id used to connect
     * @param host          the address of the server
     * @param port          the port to connect to
     * @param context       the context of the parent activity
     * @param client        a client reference to allow callbacks
     * @param tlsConnection true if the connection uses TLS
     */
    private Connection(String clientHandle, String clientId, String host, int port, Context context,
                       MqttAndroidClient client, boolean tlsConnection) {
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.context = context;
        this.client = client;
        this.tlsConnection = tlsConnection;
        // Starts the timeout sweep as soon as the object exists, so pending requests are checked
        // even before the client connects.
        timeout();
    }

    public List<Device> getDeviceList() {
        return mDeviceList;
    }

    public List<Device> getSceneConditionsDevice() {
        // Keeps devices whose status is on/off or alert, or whose type name equals one of three
        // dimmable-light names from string resources. deviceType must be non-null, since equals is
        // called on it.
        List<Device> list = new ArrayList<>();
        for (Device device : mDeviceList) {
            Device.Status status = device.getStatus();
            String deviceType = device.deviceType;
            if (status instanceof StatusOnOff
                    || status instanceof StatusAlert
                    || deviceType.equals(context.getString(R.string.color_dimmable_light))
                    || deviceType.equals(context.getString(R.string.dimmable_light))
                    || deviceType.equals(context.getString(R.string.dimmable_light_color_temperature))) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * 用在操作结果设备类型中
     */
    public List<Device> getSceneResultsDevice() {
        // Same filter as getSceneConditionsDevice without the alert-status case, so alert-only
        // sensors are left out of the result choices.
        List<Device> list = new ArrayList<>();
        for (Device device : mDeviceList) {
            Device.Status status = device.getStatus();
            String deviceType = device.deviceType;
            if (status instanceof StatusOnOff
                    || deviceType.equals(context.getString(R.string.color_dimmable_light))
                    || deviceType.equals(context.getString(R.string.dimmable_light))
                    || deviceType.equals(context.getString(R.string.dimmable_light_color_temperature))) {
                list.add(device);
            }
        }
        return list;
    }

    public List<Scene> getSceneList() {
        return mSceneList;
    }

    public List<Gateway> getGatewaysList() {
        return mGatewaysList;
    }

    public List<DeviceGroup> getDeviceGroupList() {
        return mDeviceGroupList;
    }

    public List<Defense> getDefenseList() {
        return mDefenseList;
    }

    public List<Device> getDefenseDeviceList() {
        return mDefenseDeviceList;
    }

    public List<LinkSwitch> getLinkSwitchList() {
        return mLinkSwitchList;
    }

    public List<Device> getLinkSwitchDeviceList() {
        return mLinkSwitchDeviceList;
    }

    public Device getDeviceById(String gateway, int deviceId) {
        // Linear search needing both gateway id and device id to match; the first match wins and
        // null means none. The gateway argument must be non-null.
        for (Device device : mDeviceList) {
            if (gateway.equals(device.gateway) && device.id == deviceId) {
                return device;
            }
        }
        return null;
    }

    public String getDefenseNameById(int alarmGroupId) {
        // Returns the name of the first alarm group with this id, or an empty string when none
        // matches or the list has not been loaded yet.
        for (Defense defense : mDefenseList) {
            if (defense.alarm_group_id == alarmGroupId) {
                return defense.alarm_group_name;
            }
        }
        return "";
    }

    public String getSceneNameById(int scenesId) {
        // Returns the first scene name with this id, or an empty string when none matches.
        for (Scene scene : mSceneList) {
            if (scene.id == scenesId) {
                return scene.name;
            }
        }
        return "";
    }

    public Gateway getGatewayByGatewayId(String gatewayId) {
        // Calls equals on each cached gateway's own id, so a cached entry with a null gateway
        // field would throw.
        for (Gateway gateway : mGatewaysList) {
            if (gateway.gateway.equals(gatewayId)) {
                return gateway;
            }
        }
        return null;
    }

    public static Connection createConnection(String clientHandle, String clientId,
                                              String host, int port, Context context, boolean tlsConnection) {

        String uri;

        // construct a URI for the client (qualifying with ssl:// for tls
        // connections)
        if (tlsConnection)
            uri = "ssl://" + host + ":" + port;
        else
            uri = "tcp://" + host + ":" + port;

        // Both the client and the Connection get the application context, so the caller's activity
        // context is not kept. The client is only built here; connect options are supplied later
        // through addConnectionOptions.
        MqttAndroidClient client = new MqttAndroidClient(context
                .getApplicationContext(), uri, clientId);

        return new Connection(clientHandle, clientId, host, port, context
                .getApplicationContext(), client, tlsConnection);
    }

    public String handle() {
        return this.clientHandle;
    }

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    public void changeConnectionStatus(ConnectionStatus connectionStatus) {
        // The old value is captured before the assignment so that listeners get both values. An
        // event is fired even when the old and new status are equal.
        ConnectionStatus oldConnectionStatus = this.status;
        this.status = connectionStatus;
        notifyListeners(new PropertyChangeEvent(this, "connectionStatus",
                oldConnectionStatus, this.status));
    }

    public String getId() {
        return this.clientId;
    }

    public String getHostName() {
        return this.host;
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    public void addConnectionOptions(MqttConnectOptions
                                              opts) {
        // Only stores the options; this class passes them to no connect call.
        mqttConnectOptions = opts;
    }

    public MqttConnectOptions getConnectionOptions() {
        return mqttConnectOptions;
    }

    public void registerChangeListener(PropertyChangeListener listener) {
        // No duplicate check and no matching remove method in this class.
        listeners.add(listener);
    }

    /**
     * Used internal to notify any parties interested in the change of status
     * for the connection.
     *
     * @param event a property change event object
     */
    private void notifyListeners(PropertyChangeEvent event) {
        // Listeners run synchronously on the thread that changed the status, in registration
        // order.
        for (PropertyChangeListener listener : listeners)
            listener.propertyChange(event);
    }

    /**
     * Used by the client activity to determin the port number for the
     * underlying MQTT connection.
     *
     * @return the port number
     */
    public int getPort() {
        return port;
    }

    /**
     * @return 1 if the connection uses a secure TLS connection
     */
    public int isSSL() {
        // Encodes the TLS flag as 1 or 0 instead of returning the boolean.
        return tlsConnection ? 1 : 0;
    }

    /**
     * Add a new subscription to the list of subscriptions
     *
     * @param subscription the topic fulter being subscribed to
     * @throws MqttException
     */
    public void addNewSubscription(Subscription subscription) throws MqttException {
        // Subscriptions are keyed by topic, so a second Subscription for the same topic, even with
        // another QoS, is ignored. The map entry is added right after subscribe is issued, before
        // the ActionListener hears the outcome.
        XLog.d("addNewSubscription() called with: subscription = [" + subscription + "]");
        if (!subscriptions.containsKey(subscription.getTopic())) {
            ActionListener callback = new ActionListener(ActionListener.Action.SUBSCRIBE, this);
            getClient().subscribe(subscription.getTopic(), subscription.getQos(), null, callback);
            subscriptions.put(subscription.getTopic(), subscription);
            XLog.d("subscribe: " + subscription.getTopic());
        }
    }

    /**
     * Unsubscribe this connection from MQTT topic fitler
     *
     * @param subscription a topicFilter being unsubscribed from
     * @throws MqttException
     */
    public void unsubscribe(Subscription subscription) throws MqttException {
        // Does nothing for unknown topics. If the client's unsubscribe throws, the remove below is
        // skipped and the topic stays in the map.
        if (subscriptions.containsKey(subscription.getTopic())) {
            getClient().unsubscribe(subscription.getTopic());
            subscriptions.remove(subscription.getTopic());
        }
    }

    /**
     * @return A Colleciton of the currently subscribed to topic filters
     */
    public ArrayList<Subscription> getSubscriptions() {
        // Returns a fresh copy of the values in HashMap order, so changes to the result do not
        // affect the map.
        ArrayList<Subscription> list = new ArrayList<>();
        list.addAll(subscriptions.values());
        return list;
    }

    /**
     * @param newSubscriptions a list of the new subscriptions
     */
    public void setSubscriptions(ArrayList<Subscription> newSubscriptions) {
        // Only records the subscriptions in the map and issues no subscribe on the client. Entries
        // with a topic already present replace the old one.
        for (Subscription sub : newSubscriptions)
            subscriptions.put(sub.getTopic(), sub);
    }


    public void addReceivedMessageListner(IReceivedMessageListener receivedMessageListener) {
        receivedMessageListeners.add(receivedMessageListener);
    }

    public void registerDeviceStatusChangeListener(IDeviceStatusChangeListener listener) {
        // Replaces any listener set before; only one can be active.
        mDeviceStatusChangeListener = listener;
    }

    public void unRegisterDeviceStatusChangeListener(IDeviceStatusChangeListener listener) {
        // The argument is not compared: any call clears whatever listener is set.
        mDeviceStatusChangeListener = null;
    }

    public void registerFoundDeviceListener(IFoundDeviceListener listener) {
        // Replaces any earlier found-device listener.
        mFoundDeviceListener = listener;
    }

    public void unRegisterFoundDeviceListener(IFoundDeviceListener listener) {
        // The argument is ignored; any call clears the slot, after which scan pushes are only
        // logged.
        mFoundDeviceListener = null;
    }

    /**
     * 将请求增加到request集合
     *
     * @param request 请求
     */
    public void addRequest(Request request) {
        // Locked because the timeout thread walks and removes from this list at the same time.
        synchronized (requests) {
            requests.add(request);
        }
    }

    /**
     * Returns the live pending list, which the timeout thread also removes from. Callers that walk
     * it hold its lock.
     */
    public ArrayList<Request> getRequests() {
        return requests;
    }

    /**
     * Handles each broker message in two stages: side effects chosen by method, then completion of
     * the matching pending request.
     */
    public void messageArrived(String topic, MqttMessage mqttMessage) {

        // 1.先解析请求的body和head.
        JSONObject head = JSONUtils.getJSONObject(mqttMessage.toString(), "head", new JSONObject());
        JSONObject body = JSONUtils.getJSONObject(mqttMessage.toString(), "body", null);

        String method = JSONUtils.getString(head, "method", "");
        String ts = JSONUtils.getString(head, "ts", "");
        int status = JSONUtils.getInt(head, "status", -1);

        // 登录时返回,先保存临时session
        if (Objects.equals(method, Method.METHOD_CHECK_CODE)
                || Objects.equals(method, Method.METHOD_FORGET_PASSWORD_CHECK_CODE)) {
            // These side effects run for every message with this method, even when no pending
            // request matches it.
            String session = JSONUtils.getString(body, "session", "");
            ACache.getInternal().put("temp_session", session);
        } else if (Objects.equals(method, Method.METHOD_LOGIN)) {
            String data = JSONUtils.getString(body, "session", "");
            // The login reply's session replaces the stored "session" entry in the internal cache.
            ACache.getInternal().put("session", data);
        } else if (Objects.equals(method, Method.METHOD_READ_DEVICE_STATUS)) {
            if (mDeviceStatusChangeListener != null) {
                mDeviceStatusChangeListener.onDeviceStatusChange(body.toString());
            } else {
                XLog.d("mDeviceStatusChangeListener is null");
            }
        } else if (Objects.equals(method, Method.METHOD_SCAN_DEVICE)) {
            if (mFoundDeviceListener != null) {
                // The push path hands a null callback to the converter, which then reports to the
                // found-device listener instead of a request callback.
                handleFoundDeviceResponse(body, method, status);
            } else {
                XLog.d("mFoundDeviceListener is null");
            }
        }
        // Holding the lock for the whole scan keeps the timeout sweep from failing a request while
        // its reply is being handled.
        synchronized (requests) {
            for (ListIterator<Request> it = requests.listIterator(); it.hasNext(); ) {
                Request request = it.next();
                Head req = request.getHead();
                // 2.通过method和ts在本地集合中查找,如果能找到,说明响应正确,将这条数据在集合中移除
                if (req.getMethod().equals(method)
                        && req.getTs().equals(ts)) {
                    // Callbacks run while this thread holds the lock. Because Java monitors are
                    // reentrant, a callback that calls addRequest on this same thread does not
                    // block.
                    handleResponse(body, method, status, request);
                    // Removed through the iterator so the loop does not throw
                    // ConcurrentModificationException. The removal happens after handling, so a
                    // request is completed at most once.
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Status 0 parses the scanned devices for the listener. Status 20, or 3 outside logout,
     * broadcasts a forced-offline intent. Any other status is silently ignored.
     */
    private void handleFoundDeviceResponse(JSONObject body, String method, int status) {
        if (status == 0) {
            try {
                convertSearchDeviceList(body, null);
            } catch (JSONException e) {
                // Parse errors are printed and swallowed, so the listener hears nothing for this
                // message.
                e.printStackTrace();
            }
        } else if (status == 20 || (status == 3 && !method.equals(Method.METHOD_LOGOUT))) {
            context.sendBroadcast(new Intent("com.raldanor.smarthome.ForceOffline"));
        }
    }

    private void handleResponse(JSONObject body, String method, int status, Request request) {
        // Status 0 is success. 20, or 3 on any method but logout, broadcasts a forced-offline
        // intent and calls neither success nor failure on the request. Everything else, including
        // -1 for a missing status, goes to the failure callback; for example status 3 on logout
        // ends in handleFailureCallback.
        if (status == 0) {
            handleSuccessCallback(body, method, request);
        }else if (status == 20 || (status == 3 && !method.equals(Method.METHOD_LOGOUT))) {
            context.sendBroadcast(new Intent("com.raldanor.smarthome.juhao.ForceOffline"));
        } else {
            handleFailureCallback(status, request);
        }
    }

    /**
     * 超时处理
     */
    public void timeout() {
        // Runs every 1000 ms after an initial 25000 ms delay. A request is failed once more than
        // TIME_OUT ms have passed since its ts. For example, with ts T it is still pending at
        // T+25000 and fails on the first sweep after that, up to about a second later. ts must
        // parse as a long: a NumberFormatException ends all later runs, per
        // ScheduledExecutorService rules.
        mExecutorService.scheduleAtFixedRate(() -> {
            synchronized (requests) {
                for (ListIterator<Request> it = requests.listIterator(); it.hasNext(); ) {
                    Request request = it.next();
                    if (System.currentTimeMillis()
                            - Long.parseLong(request.getHead().getTs()) > TIME_OUT) {
                        XLog.e(request + "   : 超时");
                        // Completes the request with ErrorCode.TIME_OUT and its description. The
                        // removal below keeps a late reply from completing it again.
                        request.getCallback().onFailure(ErrorCode.TIME_OUT,
                                ErrorCodeHelper.getInstance().getStatusDesc(ErrorCode.TIME_OUT));
                        it.remove();
                    }
                }
            }
        }, TIME_OUT, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 按method解析成功响应并回调
     *
     * @param body 返回次请求的 实体
     */
    @SuppressWarnings("unchecked")
    private void handleSuccessCallback(JSONObject body, String method, Request request) {
        // Called only for status 0. It picks a converter by method, and each converter decides
        // what to send from the callback's subtype.
        XLog.d("handleSuccessCallback() called with: body = [" + body + "], method = [" + method + "], request = [" + request + "]: ");
        Callback callback = request.getCallback();

        // An empty body still counts as success: the callback gets an empty string for any method,
        // and no cache is touched.
        if (body == null) {
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }

        switch (method) {
            // ---------------------------------------device---------------------------------
            case Method.METHOD_GET_DEVICE_LIST:
                try {
                    // A JSONException is printed and swallowed. The request is still removed by
                    // the caller, so its callback gets neither a result nor a timeout.
                    convertDeviceList(body, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Method.METHOD_GET_SCENE_LIST:
                convertSceneList(body, callback);
                break;
            case Method.METHOD_GET_DEFENSE_LIST:
                convertDefenseList(body, callback);
                break;
            case Method.METHOD_GET_GATEWAY_LIST:
                convertGatewayList(body, callback);
                break;
            case Method.METHOD_GET_DEFENCE_DEVICE_LIST:
                convertDefenseDeviceList(body, callback);
                break;
            case Method.METHOD_GET_LINK_SWTICH__LIST:
                convertLinkSwitchList(body, callback);
                break;
            case Method.METHOD_QUERY_LINK_SWTICH_AVAILABLE_DEVICE_LIST:
                convertLinkSwitchDeviceList(body, callback);
                break;
            case Method.METHOD_SCAN_DEVICE:
                try {
                    convertSearchDeviceList(body, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Method.METHOD_GET_DEVICE_RECORD:
                try {
                    convertDeviceRecords(body, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Methods with no converter pass the raw body text to whatever callback type was
                // given.
                if (callback != null) {
                    callback.onSuccess(body.toString());
                }
                break;
        }
    }

    private void convertLinkSwitchList(JSONObject body, Callback callback) {
        // A missing "binds" array leaves the cache unchanged and never calls the callback.
        // Otherwise the cache is refilled. A LinkSwitchCallback gets the cached list object
        // itself, a StringCallback gets the whole body text, and any other callback type gets
        // nothing. The converters below follow this same pattern with their own key and cache.
        JSONArray binds = JSONUtils.getJSONArray(body, "binds", null);
        if (binds != null) {
            mLinkSwitchList.clear();
            mLinkSwitchList.addAll(GsonUtil.fromJsonToList(binds.toString(), LinkSwitch.class));
            if (callback instanceof LinkSwitchCallback) {
                callback.onSuccess(mLinkSwitchList);
            } else if (callback instanceof StringCallback) {
                callback.onSuccess(body.toString());
            }
        }
    }

    private void convertLinkSwitchDeviceList(JSONObject body, Callback callback) {
        // Uses the "devices" key and the link-switch device cache, answering DeviceCallback with
        // the cached list.
        JSONArray devices = JSONUtils.getJSONArray(body, "devices", null);
        if (devices != null) {
            mLinkSwitchDeviceList.clear();
            mLinkSwitchDeviceList.addAll(GsonUtil.fromJsonToList(devices.toString(), Device.class));
            if (callback instanceof DeviceCallback) {
                callback.onSuccess(mLinkSwitchDeviceList);
            } else if (callback instanceof StringCallback) {
                callback.onSuccess(body.toString());
            }
        }
    }

    private void convertGatewayList(JSONObject body, Callback callback) {
        // Uses the "gateways" key. The cached gateways feed getGatewayByGatewayId.
        JSONArray gateways = JSONUtils.getJSONArray(body, "gateways", null);
        if (gateways != null) {
            mGatewaysList.clear();
            mGatewaysList.addAll(GsonUtil.fromJsonToList(gateways.toString(), Gateway.class));
            if (callback instanceof GatewayCallback) {
                callback.onSuccess(mGatewaysList);
            } else if (callback instanceof StringCallback) {
                callback.onSuccess(body.toString());
            }
        }
    }

    private void convertDefenseList(JSONObject body, Callback callback) {
        // Uses the "alarm_groups" key. The cached groups feed getDefenseNameById.
        JSONArray groups = JSONUtils.getJSONArray(body, "alarm_groups", null);
        if (groups != null) {
            mDefenseList.clear();
            mDefenseList.addAll(GsonUtil.fromJsonToList(groups.toString(), Defense.class));
            if (callback instanceof DefenseCallback) {
                callback.onSuccess(mDefenseList);
            } else if (callback instanceof StringCallback) {
                callback.onSuccess(body.toString());
            }
        }
    }

    private void convertDefenseDeviceList(JSONObject body, Callback callback) {
        // Same "devices" key as the link-switch device list, but refills the separate defense
        // device cache.
        JSONArray devices = JSONUtils.getJSONArray(body, "devices", null);
        if (devices != null) {
            mDefenseDeviceList.clear();
            mDefenseDeviceList.addAll(GsonUtil.fromJsonToList(devices.toString(), Device.class));
            if (callback instanceof DeviceCallback) {
                callback.onSuccess(mDefenseDeviceList);
            } else if (callback instanceof StringCallback) {
                callback.onSuccess(body.toString());
            }
        }
    }

    private void convertSceneList(JSONObject body, Callback callback) {
        // Uses the "scenes" key. The cached scenes feed getSceneNameById.
        JSONArray scenes = JSONUtils.getJSONArray(body, "scenes", null);
        if (scenes != null) {
            mSceneList.clear();
            mSceneList.addAll(GsonUtil.fromJsonToList(scenes.toString(), Scene.class));
            if (callback instanceof SceneCallback) {
                callback.onSuccess(mSceneList);
            } else if (callback instanceof StringCallback) {
                callback.onSuccess(body.toString());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void convertSearchDeviceList(JSONObject data, Callback callback) throws JSONException {
        // Parses in two passes and caches nothing. First the devices are read as plain beans to
        // work out each type name, which is written as "deviceType" into the raw JSON object at
        // the same index. Then the array is parsed again so each Device gets the Status subclass
        // registered for its type. A missing "devices" key yields an empty array and an empty
        // result.
        List<String> typeList = new ArrayList<>();
        JSONArray jsonArray = JSONUtils.getJSONArray(data, "devices", new JSONArray());
        List<DeviceGroup.DevicesBean> devicesBeanList = GsonUtil.fromJsonToList(jsonArray.toString(), DeviceGroup.DevicesBean.class);
        int i = 0;
        while (i < devicesBeanList.size()) {
            DeviceGroup.DevicesBean bean = devicesBeanList.get(i);
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // TypeHelper turns type, zonetype and clusterid into one type name. That name is both
            // injected into the JSON and collected for the parser's registry.
            String deviceType = TypeHelper.getInstance().getType(bean.type, bean.zonetype, bean.clusterid);
            jsonObject.put("deviceType", deviceType);
            typeList.add(deviceType);
            i++;
        }
        MultiTypeJsonParser<Device.Status> parser = createMultiTypeJsonParser(typeList);
        List<Device> searchDevice = parser.fromJson(jsonArray.toString(), new TypeToken<List<Device>>() {
        }.getType());
        // The push path in messageArrived passes null here only after checking that the
        // found-device listener is set; the listener then gets the devices as JSON text.
        if (callback == null) {
            mFoundDeviceListener.onFoundDevice(GsonUtil.toJson(searchDevice));
        } else {
            if (callback instanceof DeviceCallback) {
                callback.onSuccess(searchDevice);
            } else if (callback instanceof StringCallback) {
                callback.onSuccess(GsonUtil.toJson(searchDevice));
            }
        }
    }

    private void convertDeviceRecords(JSONObject body, Callback callback) throws JSONException {
        // Builds one DeviceRecord per entry of "records" and caches nothing. begin is used only to
        // log how long the conversion took.
        long begin = System.currentTimeMillis();
        JSONArray jsonArray = JSONUtils.getJSONArray(body, "records", null);
        List<Records> records = GsonUtil.fromJsonToList(jsonArray.toString(), Records.class);
        List<String> list = new ArrayList<>();
        List<DeviceRecord> deviceRecordList = new ArrayList<>();
        boolean isArm = true;
        for (int j = 0; j < records.size(); j++) {
            JSONObject jsonObject = jsonArray.getJSONObject(j);
            jsonObject.getJSONObject("record");
            DeviceRecord deviceRecord = new DeviceRecord();
            Records recordBean = records.get(j);
            Records.Record record = recordBean.getRecord();
            // Record types are resolved from devtype and zonetype only, with no cluster id.
            String deviceType = TypeHelper.getInstance().getType(record.getDevtype(), record.getZonetype(), null);
            jsonObject.put("deviceType", deviceType);
            list.add(deviceType);
            // index is read from the raw JSON element, not from the Gson-parsed record, so each
            // element must carry an integer "index".
            int index = jsonObject.getInt("index");
            deviceRecord.setIndex(index);
            deviceRecord.setDevice_type(deviceType);
            // Device id and gateway come from the body's devid and gwid, so every record in one
            // reply shares them. A missing key throws JSONException, which ends the whole
            // conversion.
            deviceRecord.setDevice_id(body.getInt("devid"));
            deviceRecord.setGateway(body.getString("gwid"));
            deviceRecord.setStamp(record.getStamp());
            // A new builder is used for each record, so alarm text never carries over between
            // records.
            StringBuilder builder = new StringBuilder();

            // 按告警位(bit0~bit7)拼接告警描述
            for (int i = 0; i < 8; i++) {
                switch (i) {
                    case 0:
                        // Bit 0 is the main sensor state. When set it appends the type's alarm
                        // text; when clear, door, smoke, water and gas sensors and the door lock
                        // append their normal or closed text instead.
                        if ((record.getAlarm() & (1 << i)) > 0) {
                            if (Objects.equals(deviceType, context.getResources().getString(R.string.door_sensor))) {
                                builder.append(context.getResources().getString(R.string.entrance1_open_alarm));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.fire_sensor))) {
                                builder.append(context.getResources().getString(R.string.excessive_smoke));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.water_sensor))) {
                                builder.append(context.getResources().getString(R.string.alert_water));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.gas_sensor))) {
                                builder.append(context.getResources().getString(R.string.excessive_combustible_gas));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.ir_sensor))) {
                                builder.append(context.getResources().getString(R.string.invade_alarm));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.sos))) {
                                builder.append(context.getResources().getString(R.string.testing_alert));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.smart_door_lock))) {
                                builder.append("门锁开");
                            }
                        } else {
                            if (Objects.equals(deviceType, context.getResources().getString(R.string.door_sensor))) {
                                builder.append(context.getResources().getString(R.string.entrance1_close_alarm));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.fire_sensor))) {
                                builder.append(context.getResources().getString(R.string.normal_smoke));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.water_sensor))) {
                                builder.append(context.getResources().getString(R.string.normal_water));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.gas_sensor))) {
                                builder.append(context.getResources().getString(R.string.normal_combustible_gas));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.ir_sensor))) {
                                builder.replace(0, builder.length(), "");
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.sos))) {

                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.smart_door_lock))) {
                                builder.append("门锁关");
                            }
                        }
                        break;
                    case 1:
                        // Bit 1 adds text only for gas sensors, infrared sensors and SOS buttons;
                        // other types add nothing whether it is set or clear.
                        if ((record.getAlarm() & (1 << i)) > 0) {
                            if (Objects.equals(deviceType, context.getResources().getString(R.string.door_sensor)) || Objects.equals(deviceType, context.getResources().getString(R.string.fire_sensor)) || Objects.equals(deviceType, context.getResources().getString(R.string.water_sensor))) {

                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.gas_sensor))) {
                                builder.append(context.getResources().getString(R.string.cocking));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.ir_sensor))) {
                                builder.append(context.getResources().getString(R.string.somebody_alarm));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.sos))) {
                                builder.append(context.getResources().getString(R.string.testing_alert));
                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.smart_door_lock))) {

                            }
                        } else {
                            if (Objects.equals(deviceType, context.getResources().getString(R.string.door_sensor)) || Objects.equals(deviceType, context.getResources().getString(R.string.fire_sensor)) || Objects.equals(deviceType, context.getResources().getString(R.string.water_sensor))) {

                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.gas_sensor))) {

                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.ir_sensor))) {

                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.sos))) {

                            } else if (Objects.equals(deviceType, context.getResources().getString(R.string.smart_door_lock))) {

                            }
                        }
                        break;
                    case 2:
                        // Bit 2 adds a "-" followed by the disassembly-alert text for any device
                        // type.
                        if ((record.getAlarm() & (1 << i)) > 0) {
                            isArm = true;
                            builder.append("-");
                            builder.append(context.getResources().getString(R.string.doorlock_disassemble_alert));
                        } else if (isArm) {
                            isArm = false;
                        }
                        break;
                    case 3:
                        // Bit 3 appends the low-battery text for any device type.
                        if ((record.getAlarm() & (1 << i)) > 0) {
                            builder.append(context.getResources().getString(R.string.low_battery));
                        }
                        break;
                    case 6:
                        // Bit 6 appends the trouble text for any device type.
                        if ((record.getAlarm() & (1 << i)) > 0) {
                            builder.append(context.getResources().getString(R.string.trouble));
                        }
                        break;
                    case 7:
                        // Bit 7 appends the AC-trouble text for any device type.
                        if ((record.getAlarm() & (1 << i)) > 0) {
                            builder.append(context.getResources().getString(R.string.AC_trouble));
                        }
                        break;
                }

            }
            // The texts are joined with no separator, except the "-" before bit 2. A record with
            // no applicable bits gets an empty message.
            deviceRecord.setAlarm_message(builder.toString());

            deviceRecordList.add(deviceRecord);
        }
        XLog.d("convertDeviceRecords: " + (System.currentTimeMillis() - begin));
        // A DeviceRecordCallback gets the list; a StringCallback gets it as JSON text. Any other
        // callback type is not called.
        if (callback instanceof DeviceRecordCallback) {
            callback.onSuccess(deviceRecordList);
        } else if (callback instanceof StringCallback) {
            callback.onSuccess(GsonUtil.toJson(deviceRecordList));
        }
    }

    @SuppressWarnings("unchecked")
    private void convertDeviceList(JSONObject data, Callback callback) throws JSONException {
        // A missing "device_group" returns without calling the callback and leaves both caches
        // unchanged.
        JSONArray deviceGroupJsonArray = JSONUtils.getJSONArray(data, "device_group", null);
        if (deviceGroupJsonArray == null) {
            return;
        }
        mDeviceGroupList.clear();
        // The group cache is refilled before the device parsing below. An exception after this
        // line leaves new groups but the old device list.
        mDeviceGroupList.addAll(GsonUtil.fromJsonToList(deviceGroupJsonArray.toString(), DeviceGroup.class));
        List<String> typeList = new ArrayList<>();
        // Bean i and raw JSON object i must describe the same group, and device j inside each
        // likewise, because the type found from the bean is written into the raw object at the
        // same position.
        for (int i = 0; i < mDeviceGroupList.size(); i++) {
            JSONObject deviceGroupJsonObject = deviceGroupJsonArray.getJSONObject(i);
            // This is read before the gid check, so every group, including gid 0, needs a
            // "devices" array, or a JSONException ends the conversion.
            JSONArray devicesJsonArray = deviceGroupJsonObject.getJSONArray("devices");
            DeviceGroup deviceGroup = mDeviceGroupList.get(i);
            int gid = deviceGroup.gid;
            // Groups with gid 0 get no injected deviceType and add no types to the parser.
            if (gid == 0) {
                continue;
            }
            List<DeviceGroup.DevicesBean> devicesBeanList = deviceGroup.devices;
            for (int j = 0; j < devicesBeanList.size(); j++) {
                DeviceGroup.DevicesBean bean = devicesBeanList.get(j);
                JSONObject jsonObject = devicesJsonArray.getJSONObject(j);
                String deviceType = TypeHelper.getInstance().getType(bean.type, bean.zonetype, bean.clusterid);
                jsonObject.put("deviceType", deviceType);
                typeList.add(deviceType);
            }
        }
        // typeList may name the same type many times, once per device. Every entry is passed on to
        // the parser builder.
        MultiTypeJsonParser<Device.Status> parser = createMultiTypeJsonParser(typeList);
        // The whole group array, with the injected types, is parsed again as Group objects, so
        // each device's status is built as its registered subclass.
        List<Group> groups = parser.fromJson(deviceGroupJsonArray.toString(), new TypeToken<List<Group>>() {
        }.getType());
        // Cleared only after parsing succeeded, so a parse failure keeps the previous devices.
        // Null device entries are skipped while flattening.
        mDeviceList.clear();
        for (Group group : groups) {
            for (Device device : group.devices) {
                if (device != null) {
                    mDeviceList.add(device);
                }
            }
        }
        // A DeviceCallback gets the flattened cache; a StringCallback gets the whole data object
        // as text.
        if (callback instanceof DeviceCallback) {
            callback.onSuccess(mDeviceList);
        } else if (callback instanceof StringCallback) {
            callback.onSuccess(data.toString());
        }
    }

    private MultiTypeJsonParser<Device.Status> createMultiTypeJsonParser(List<String> deviceTypeList) {
        // The parser reads each object's "deviceType" element to pick which Device.Status subclass
        // fills the status inside a Device.
        MultiTypeJsonParser.Builder<Device.Status> builder = new MultiTypeJsonParser.Builder<Device.Status>()
                .registerTypeElementName("deviceType")
                .registerTargetClass(Device.Status.class).registerTargetUpperLevelClass(Device.class);
        for (String deviceType : deviceTypeList) {
            // A type with no known Status class is not registered, so its devices get no typed
            // status from this parser.
            Class<? extends Device.Status> clazz = StatusClassHelper.getInstance().getStatusClassType(deviceType);
            if (clazz != null) {
                builder.registerTypeElementValueWithClassType(deviceType, clazz);
            }
        }
        return builder.build();

    }


    /**
     * 响应包中的错误码,通过StatusHelper转换为描述后回调失败
     *
     * @param status  错误码
     * @param request request
     */
    private void handleFailureCallback(int status, Request request) {
        // Assumes the request has a callback. StatusHelper turns the numeric status into a
        // description; for example -1 stands for a reply head that had no status.
        request.getCallback().onFailure(status, StatusHelper.getInstance().getStatusDesc(status));

    }

    @Override
    public String toString() {
        // Builds the client id, a newline and space, a localized status phrase, a space, then the
        // host.
        StringBuffer sb = new StringBuffer();
        sb.append(clientId).append("\n ");
        switch (status) {
            case CONNECTED:
                sb.append(context.getString(R.string.connection_connected_to));
                break;

            case CONNECTING:
                sb.append(context.getString(R.string.connection_connecting_to));
                break;

            case DISCONNECTED:
                sb.append(context.getString(R.string.connection_disconnected_from));
                break;

            case DISCONNECTING:
                sb.append(context.getString(R.string.connection_disconnecting_from));
                break;

            case NONE:
                sb.append(context.getString(R.string.connection_unknown_status));
                break;

            case ERROR:
                sb.append(context.getString(R.string.connection_error_connecting_to));
                break;
        }
        sb.append(" ").append(this.host);

        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Two connections are equal when their handles are equal; hashCode uses the same field to
        // stay consistent. clientHandle must be non-null for both methods.
        if (!(o instanceof Connection)) {
            return false;
        }
        Connection obj = (Connection) o;
        return this.clientHandle.equals(obj.clientHandle);
    }

    @Override
    public int hashCode() {
        return clientHandle.hashCode();
    }

    /**
     * The values stored in status. Only CONNECTED makes isConnected true, and toString maps each
     * value to its own localized phrase.
     */
    public enum ConnectionStatus {
        /**
         * status indicating we are connecting to the server
         */
        CONNECTING,
        /**
         * status indicating we are connected to the server
         */
        CONNECTED,
        /**
         * status indicating we are disconnecting from the server
         */
        DISCONNECTING,
        /**
         * status indicating we are disconnected from the server
         */
        DISCONNECTED,
        /**
         * status indicating a connection error has occurred
         */
        ERROR,

        /**
         * status indicating that we have no information on the connection
         */
        NONE
    }
}
