/*
 * Holds one process-wide MQTT connection and sends every request from the manager classes through
 * it. initMQTT reads the broker host from the app's manifest meta-data and builds a
 * ConnectionModel. persistAndConnect then creates the Connection, registers it with Connections
 * and starts an asynchronous connect using options from optionsFromModel. publish first subscribes
 * to the topic the reply is expected on, which is the session or else the head's ukey, then sends
 * the request as UTF-8 JSON to a gateway topic or a fixed topic. The query and listener methods
 * forward to mConnection, so initMQTT must have run before any of them is called.
 */
package com.raldanor.smarthome.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.R;
import com.raldanor.smarthome.exception.ServerHostNotConfigException;
import com.raldanor.smarthome.mqtt.ActionListener;
import com.raldanor.smarthome.mqtt.Connection;
import com.raldanor.smarthome.mqtt.Connections;
import com.raldanor.smarthome.mqtt.IDeviceStatusChangeListener;
import com.raldanor.smarthome.mqtt.IFoundDeviceListener;
import com.raldanor.smarthome.mqtt.MqttCallbackHandler;
import com.raldanor.smarthome.mqtt.helper.ErrorCode;
import com.raldanor.smarthome.mqtt.helper.ErrorCodeHelper;
import com.raldanor.smarthome.mqtt.model.ConnectionModel;
import com.raldanor.smarthome.mqtt.model.Defense;
import com.raldanor.smarthome.mqtt.model.DeviceGroup;
import com.raldanor.smarthome.mqtt.model.Gateway;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.mqtt.model.Subscription;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.DeviceControl;
import com.raldanor.smarthome.mqtt.model.scene.Scene;
import com.raldanor.smarthome.utils.GsonUtil;

import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 用于管理MQTT连接的管理类
 *
 */
public class MQTTManager {

    /**
     * The singleton keeps mContext; RaldanorMQTT.init passes the application context, so the
     * stored context is the process-wide one rather than an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile MQTTManager instance;
    private Context mContext;
    /**
     * Broker settings built in initMQTT; optionsFromModel reads them and publish takes the client
     * handle from them for each subscription.
     */
    private ConnectionModel mConnectionModel;
    /**
     * The live connection created in persistAndConnect; every getter and listener method below
     * delegates to it.
     */
    private Connection mConnection;
    /**
     * QoS 0 (at most once) is used for every subscription and publish made by this class.
     */
    private static final int QOS = 0;

    private MQTTManager() {
    }

    /**
     * Double-checked locking: the volatile field makes a thread that sees a non-null instance see
     * it fully built, and the inner check stops two threads that both passed the outer check from
     * creating two managers.
     */
    public static MQTTManager getInstance() {
        if (instance == null) {
            synchronized (MQTTManager.class) {
                if (instance == null) {
                    instance = new MQTTManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Package-private and called from RaldanorMQTT.init; calling it again builds a new model and
     * connection and replaces mConnection.
     */
    void initMQTT(Context context) {
        mContext = context;

        String serverHostName = null;
        try {
            // GET_META_DATA is required, otherwise ApplicationInfo.metaData is not filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo != null ? appInfo.metaData : null;
            if (metaData != null)
                serverHostName = metaData.getString("SERVER_HOST_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, serverHostName stays null and the check below throws.
            e.printStackTrace();
        }

        // A missing meta-data block, a missing key, or a non-string value all end here as an
        // unchecked ServerHostNotConfigException with a localized message.
        if (serverHostName == null)
            throw new ServerHostNotConfigException(context.getString(R.string.server_host_not_config_exception));

        // Only the host comes from meta-data; port, client id, TLS flag, credentials and last-will
        // values are whatever the builder supplies.
        mConnectionModel = new ConnectionModel.Builder()
                .serverHostName(serverHostName)
                .build();

        persistAndConnect();
    }

    private void persistAndConnect() {
        XLog.json(GsonUtil.toJson(mConnectionModel));
        mConnection = Connection.createConnection(
                mConnectionModel.getClientHandle(),
                mConnectionModel.getClientId(),
                mConnectionModel.getServerHostName(),
                mConnectionModel.getServerPort(),
                mContext,
                mConnectionModel.isTlsConnection());

        // This listener turns connectionStatus changes into calls on the callback given to
        // RaldanorMQTT.init.
        mConnection.registerChangeListener(new RaldanorMQTT.ChangeListener());
        mConnection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTING);

        ActionListener callback = new ActionListener(ActionListener.Action.CONNECT, mConnection);
        MqttAndroidClient client = mConnection.getClient();
        client.setCallback(new MqttCallbackHandler(mConnectionModel.getClientHandle()));
        MqttConnectOptions conOpt = optionsFromModel();
        // The options are stored on the connection so that subscribe can reconnect later with the
        // same settings.
        mConnection.addConnectionOptions(conOpt);
        Connections.getInstance().addConnection(mConnection);

        try {
            // Asynchronous: the outcome arrives in the CONNECT ActionListener, and an
            // MqttException thrown here is only printed.
            client.connect(conOpt, null, callback);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds connect options from mConnectionModel; automatic reconnect is always switched on,
     * whatever the model says.
     */
    private MqttConnectOptions optionsFromModel() {
        MqttConnectOptions conOpt = new MqttConnectOptions();
        conOpt.setCleanSession(mConnectionModel.isCleanSession());
        conOpt.setConnectionTimeout(mConnectionModel.getTimeout());
        conOpt.setKeepAliveInterval(mConnectionModel.getKeepAlive());
        conOpt.setAutomaticReconnect(true);

        // An empty string means not set; these getters must not return null, since equals is
        // called on their result.
        if (!mConnectionModel.getUsername().equals(""))
            conOpt.setUserName(mConnectionModel.getUsername());

        if (!mConnectionModel.getPassword().equals(""))
            conOpt.setPassword(mConnectionModel.getPassword().toCharArray());

        // A last will is set only when both topic and message are non-empty; the message is sent
        // as UTF-8 bytes.
        if (!mConnectionModel.getLwtTopic().equals("")
                && !mConnectionModel.getLwtMessage().equals(""))
            conOpt.setWill(
                    mConnectionModel.getLwtTopic(),
                    mConnectionModel.getLwtMessage().getBytes(Charset.forName("utf-8")),
                    mConnectionModel.getLwtQos(),
                    mConnectionModel.isLwtRetain());

        if (mConnectionModel.isTlsConnection()) {
            try {
                // TLS trusts the certificates in the bundled BKS keystore from res/raw; any
                // failure is printed and the options are returned without a custom socket factory.
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(mContext.getResources().openRawResource(R.raw.umeiot), "YOUR_KEYSTORE_PASSWORD".toCharArray());
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init(keyStore);

                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; a null SecureRandom
                // uses the default one.
                sslContext.init(null, trustManagers, null);

                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                conOpt.setSocketFactory(sslSocketFactory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return conOpt;
    }

    /**
     * For requests that need a logged-in session; same as publish(request, false).
     */
    void publish(Request request) {
        publish(request, false);
    }

    /**
     * With ukey true the request goes out even without a session, subscribing to the session if
     * present, else to head.getUkey(). With ukey false a missing session calls onFailure with
     * API_REQUEST_ERROR_NOT_LOGIN and nothing is sent. For example, an empty session with ukey
     * false fails at once; an empty session with ukey true subscribes to the ukey.
     */
    void publish(Request request, boolean ukey) {
        Head head = request.getHead();
        String session = head.getSession();
        if (ukey) {
            if (TextUtils.isEmpty(session)) {
                subscribe(new Subscription(head.getUkey(), QOS, mConnectionModel.getClientHandle()));
            } else {
                subscribe(new Subscription(session, QOS, mConnectionModel.getClientHandle()));
            }
        } else {
            if (TextUtils.isEmpty(session)) {
                request.getCallback().onFailure(ErrorCode.API_REQUEST_ERROR_NOT_LOGIN,
                        ErrorCodeHelper.getInstance().getStatusDesc(ErrorCode.API_REQUEST_ERROR_NOT_LOGIN));
                return;
            } else {
                subscribe(new Subscription(session, QOS, mConnectionModel.getClientHandle()));
            }
        }

        // Device control requests go to the topic named by the device's gateway; all other
        // requests go to one fixed topic.
        if (request.getBody() instanceof DeviceControl) {
            publish(((DeviceControl) request.getBody()).device.gateway, request, QOS, false);
        } else {
            publish("DFB5755C-EDA7-4D15-8CD5-B235B172BEAB", request, QOS, false);
        }
    }

    private void publish(String topic, Request request, int qos, boolean retained) {
        // The request is stored on the connection before sending and is also passed as the user
        // context of the PUBLISH ActionListener.
        ActionListener callback = new ActionListener(ActionListener.Action.PUBLISH, mConnection);
        mConnection.addRequest(request);
        String json = GsonUtil.toJson(request);
        MqttAndroidClient client = mConnection.getClient();
        try {
            // A synchronous MqttException is only printed; the request's callback is not invoked
            // from this method.
            client.publish(topic, json.getBytes(Charset.forName("utf-8")), qos, retained, request, callback);
            XLog.json(GsonUtil.toJson(request));
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the subscription on the connection, then, if the client is not connected, starts a
     * connect with the options stored by persistAndConnect.
     */
    private void subscribe(Subscription subscription) {
        try {
            mConnection.addNewSubscription(subscription);
            if (!mConnection.isConnected()) {
                mConnection.getClient().connect(mConnection.getConnectionOptions());
            }
        } catch (MqttException e) {
            XLog.e("Exception occurred during publish: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * These getters return what mConnection currently holds and send no request themselves.
     */
    public Device getDeviceById(String gateway, int deviceId) {
        return mConnection.getDeviceById(gateway, deviceId);
    }

    public String getDefenseNameById(int id) {
        return mConnection.getDefenseNameById(id);
    }

    public String getSceneNameById(int id) {
        return mConnection.getSceneNameById(id);
    }

    public List<Device> getDeviceList() {
        return mConnection.getDeviceList();
    }

    public List<Device> getSceneConditionsDevice() {
        return mConnection.getSceneConditionsDevice();
    }

    public List<Device> getSceneResultsDevice() {
        return mConnection.getSceneResultsDevice();
    }

    public List<Defense> getDefenseList() {
        return mConnection.getDefenseList();
    }

    public List<Scene> getSceneList() {
        return mConnection.getSceneList();
    }

    public List<Gateway> getGatewaysList() {
        return mConnection.getGatewaysList();
    }

    public List<DeviceGroup> getDeviceGroups() {
        return mConnection.getDeviceGroupList();
    }

    public Gateway getGatewayByGatewayId(String gatewayId) {
        return mConnection.getGatewayByGatewayId(gatewayId);
    }

    /**
     * Listener registration is forwarded to the connection, which keeps the listener lists.
     */
    public void registerDeviceStatusChangeListener(IDeviceStatusChangeListener listener) {
        mConnection.registerDeviceStatusChangeListener(listener);
    }

    public void unRegisterDeviceStatusChangeListener(IDeviceStatusChangeListener listener) {
        mConnection.unRegisterDeviceStatusChangeListener(listener);
    }

    public void registerFoundDeviceListener(IFoundDeviceListener listener) {
        mConnection.registerFoundDeviceListener(listener);
    }

    public void unRegisterFoundDeviceListener(IFoundDeviceListener listener) {
        mConnection.unRegisterFoundDeviceListener(listener);
    }
}
