/*
 * Runs the app's manager calls against a live MQTT broker, with this test answering requests in
 * place of the real server. Before each test, connect() points the app at the second broker and
 * waits for init to report success. It then connects its own Paho client and subscribes to the
 * request topic. Each test registers the answers it wants, makes one manager call and reads what
 * the callback put in result through await(). It also checks the requests that answer() recorded
 * in seen. JUnit builds a new instance for each test, so answers, seen and result start empty
 * every time.
 */
package com.raldanor.smarthome.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.raldanor.smarthome.MqttHost;
import com.raldanor.smarthome.R;
import com.raldanor.smarthome.callback.DeviceCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.Connection;
import com.raldanor.smarthome.mqtt.Connections;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.StatusAlert;
import com.raldanor.smarthome.mqtt.model.device.StatusCCTLamp;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOff;
import com.raldanor.smarthome.utils.ACache;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * One manager call per kind of round trip, through mosquitto. The test plays the server with a
 * plain Paho client: it answers a request on head.session, else head.ukey. Its broker is a
 * second mosquitto on 127.0.0.2, away from the server stand-in's, and the manifest's
 * SERVER_HOST_NAME is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoundTripTest {
    /** method → {status, body or null}; other methods get no answer. */
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    /** method → {request, topic it was answered on}. */
    private final Map<String, String[]> seen = new ConcurrentHashMap<>();
    /**
     * Holds the one outcome a test waits for, set from the callbacks on another thread and polled
     * by await().
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    /**
     * Both outcomes end up as a String; a failure is written as "code message", so tests can
     * compare it whole, e.g. "2 " followed by the status text.
     */
    private final StringCallback strings = new StringCallback() {
        @Override
        public void onSuccess(String data) {
            result.set(data);
        }

        @Override
        public void onFailure(int code, String message) {
            result.set(code + " " + message);
        }
    };
    private Application app;
    private MqttAsyncClient server;

    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MqttHost.registerMqttService(app);
        // The host is changed before init below, so the connection that init opens goes to the
        // second broker.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SERVER_HOST_NAME", "127.0.0.2");
        RaldanorMQTT.init(app, strings);
        assertTrue(MqttHost.pump(() -> result.get() != null, 10000));
        // getAndSet clears the init outcome, so a later await() waits for the outcome of the
        // test's own call.
        assertEquals("成功", result.getAndSet(null));
        // A random client id keeps this client from taking over the session of another client with
        // the same id.
        server = new MqttAsyncClient("tcp://127.0.0.2:1883", "server-" + UUID.randomUUID(), new MemoryPersistence());
        server.connect().waitForCompletion();
        server.subscribe("DFB5755C-EDA7-4D15-8CD5-B235B172BEAB", 0, (topic, message) -> answer(message.toString()))
                .waitForCompletion();
    }

    @After
    public void disconnect() throws Exception {
        server.disconnect().waitForCompletion();
        server.close();
    }

    /**
     * Plays the server for one request. For example, a head of {method:"100A", ts:"t", ukey:"u"}
     * with no session goes to topic "u" as
     * {"head":{"method":"100A","ts":"t","status":0},"body":...}. optString gives "" for a missing
     * session, so both a missing and an empty session fall back to ukey. Every request is recorded
     * in seen, even one that gets no answer.
     */
    private void answer(String request) throws Exception {
        JSONObject head = new JSONObject(request).getJSONObject("head");
        String method = head.getString("method");
        String topic = head.optString("session").isEmpty() ? head.getString("ukey") : head.getString("session");
        seen.put(method, new String[]{request, topic});
        String[] answer = answers.get(method);
        if (answer != null) {
            String reply = "{'head':{'method':'" + method + "','ts':'" + head.getString("ts") + "','status':" + answer[0] + "}"
                    + (answer[1] == null ? "" : ",'body':" + answer[1]) + "}";
            // The single quotes let tests write their JSON bodies without escapes. This also turns
            // any apostrophe inside a value into a double quote.
            server.publish(topic, reply.replace('\'', '"').getBytes(StandardCharsets.UTF_8), 0, false);
        }
    }

    private Object await() throws InterruptedException {
        // Fails the test if neither callback has run within 5000 ms.
        assertTrue("no answer", MqttHost.pump(() -> result.get() != null, 5000));
        return result.get();
    }

    @Test
    public void loginIsAnsweredOnTheUkeyTopicAndStoresTheSession() throws Exception {
        // No session is stored yet, so the reply has to come back on the ukey topic, as checked
        // below.
        answers.put("100A", new String[]{"0", "{'session':'s-login','gateways':[]}"});
        UserManager.login("13800000000", "secret", strings);
        assertTrue(((String) await()).contains("s-login"));
        assertEquals("s-login", RaldanorMQTT.getSession());
        JSONObject request = new JSONObject(seen.get("100A")[0]);
        assertEquals(request.getJSONObject("head").getString("ukey"), seen.get("100A")[1]);
        assertEquals("{\"username\":\"13800000000\",\"password\":\"secret\",\"type\":1}", request.getJSONObject("body").toString());
        assertNull(ACache.getInternal().getAsString("password")); // not kept on disk
    }

    @Test
    public void aRequestWithoutASessionFailsAndIsNotSent() throws Exception {
        answers.put("100C", new String[]{"0", null});
        UserManager.getUserInfo("13800000000", strings);
        // result is read without waiting, so the failure must be delivered before getUserInfo
        // returns.
        assertTrue(((String) result.get()).startsWith("10003 "));
        // The recorder never gets a 100C request within a second, so the call did not publish
        // anything.
        assertFalse(MqttHost.pump(() -> seen.containsKey("100C"), 1000));
    }

    @Test
    public void aSearchReplyWithoutDevicesFindsNone() throws Exception {
        // Storing a session first means the request carries it and is answered on that session
        // topic, as the next test checks.
        ACache.getInternal().put("session", "s-1");
        answers.put("3005", new String[]{"0", "{}"});
        DeviceManager.searchDevice(strings);
        // A body with no device list gives an empty list, not a failure.
        assertEquals("[]", await());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deviceListIsParsedIntoTypedStatuses() throws Exception {
        ACache.getInternal().put("session", "s-1");
        answers.put("3004", new String[]{"0", "{'device_group':["
                + "{'gid':1,'gname':'客厅','devices':["
                + "{'gateway':'gw','id':1,'name':'灯','gid':1,'type':256,'status':{'onoff':1}},"
                + "{'gateway':'gw','id':2,'gid':1,'type':257,'clusterid':{'in_clusterid':[6,768]},'status':{'onoff':1,'level':200,'white':300}},"
                + "{'gateway':'gw','id':3,'gid':1,'type':1026,'zonetype':21,'status':{'alert':1}}]},"
                + "{'gid':0,'gname':'','devices':[{'gateway':'gw','id':4,'type':256,'status':{'onoff':0}}]}]}"});
        DeviceManager.getDeviceList(new DeviceCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                result.set(devices);
            }

            @Override
            public void onFailure(int code, String message) {
                result.set(code + " " + message);
            }
        });
        List<Device> devices = (List<Device>) await();
        assertEquals("s-1", seen.get("3004")[1]);
        // The reply holds four devices, and the three that remain keep their order (ids 1, 2, 3).
        assertEquals(3, devices.size()); // the gid 0 group's device is dropped
        assertEquals(1, ((StatusOnOff) devices.get(0).getStatus()).getOnoff());
        StatusCCTLamp lamp = (StatusCCTLamp) devices.get(1).getStatus();
        // Type 257 with in_clusterid 6 and 768 gives the CCT lamp status and this type text. Type
        // 1026 with zonetype 21 gives the door sensor below.
        assertEquals(app.getString(R.string.dimmable_light_color_temperature), devices.get(1).deviceType);
        assertEquals(200, lamp.getLevel());
        assertEquals(300, lamp.getWhite());
        assertEquals(app.getString(R.string.door_sensor), devices.get(2).deviceType);
        assertEquals(1, ((StatusAlert) devices.get(2).getStatus()).getAlert());
    }

    @Test
    public void aFailureStatusReachesOnFailureWithItsText() throws Exception {
        ACache.getInternal().put("session", "s-1");
        // Status 2 comes with no body, so the text in the failure comes from the client's own
        // lookup.
        answers.put("100C", new String[]{"2", null});
        UserManager.getUserInfo("13800000000", strings);
        assertEquals("2 用户不存在", await());
    }

    @Test
    public void anUnansweredRequestTimesOut() throws Exception {
        // The real sweep (Connection.timeout) first runs TIME_OUT ms after the Connection is
        // built. Here it runs on an executor that starts periodic tasks at once, and the request
        // is made old through its head ts.
        Connection connection = Connections.getInstance().getConnection(ACache.getInternal().getAsString("client_id"));
        // The override drops the initial delay but keeps the period, so the first sweep runs at
        // once.
        ScheduledThreadPoolExecutor atOnce = new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long delay, long period, TimeUnit unit) {
                return super.scheduleAtFixedRate(task, 0, period, unit);
            }
        };
        set(connection, "mExecutorService", atOnce);
        Head head = new Head("100C", "s-1");
        set(head, "ts", String.valueOf(System.currentTimeMillis() - Connection.TIME_OUT - 1000));
        // The request is published directly with no answer registered for 100C, so only the sweep
        // can end it.
        MQTTManager.getInstance().publish(new Request<>(head, null, strings));
        connection.timeout();
        assertEquals("90001 TIME OUT", await());
        // shutdownNow stops the periodic sweep, so it does not keep running after the test.
        atOnce.shutdownNow();
    }

    /**
     * getDeclaredField looks only at the target's own class. A field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
