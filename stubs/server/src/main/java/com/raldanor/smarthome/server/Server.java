/*
 * Stand-in for the app's cloud server and its gateways (the real ones are not part of this
 * project). Over a real MQTT broker it answers every request the app sends (protocol.md sections
 * 2-6) from state kept in memory, seeded from seed.json; 3003 on a gateway's topic changes the
 * device and pushes 3006 to the sessions of that gateway's users; the UDP gateway search (6002 on
 * port 8977) is answered with the unbound gateways. SMS codes are printed on the console as
 * "SMS to <phone>: <code>", which plays the phone.
 *
 * Broker: args "host port", else env BROKER_HOST / BROKER_PORT, else 127.0.0.1 1883.
 */
package com.raldanor.smarthome.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All the in-memory state is plain mutable Gson trees and lists. MQTT requests reach it through
 * one worker thread, and handle is synchronized on the server. The UDP loop on the main thread
 * takes the same lock while it reads gateways, so a request and a search reply never interleave
 * their reads and writes.
 */
public class Server implements MqttCallbackExtended {
    /**
     * Requests from the app arrive on this topic. connectComplete also subscribes each seeded
     * gateway's id as a topic. Replies never go back here: they go to the caller's session or ukey
     * topic.
     */
    static final String SERVER_TOPIC = "DFB5755C-EDA7-4D15-8CD5-B235B172BEAB";
    static final int UDP_PORT = 8977;
    static final Gson GSON = new Gson();
    static final JsonParser PARSER = new JsonParser();
    /** Methods answered without a session (head.session is empty or a temp session). */
    static final List<String> NO_SESSION = Arrays.asList("1000", "1001", "1002", "1007", "1008", "1009", "100A");
    /** Alarm sensors (7003) and on/off devices (3061) by type. */
    static final List<Integer> SENSOR_TYPES = Arrays.asList(1026, 34952);
    static final List<Integer> ONOFF_TYPES = Arrays.asList(256, 9, 81, 2, 96, 11);

    /**
     * Users are keyed by phone or username, and each holds password, userid and nickname.
     * Registration and password changes edit these objects in place, so nothing survives a
     * restart.
     */
    final JsonObject users;
    final JsonObject weather;
    /**
     * Seeded lists. Each gateway's "users" array lists bound usernames, and its first entry is the
     * admin. Scene, security group and linked switch items carry an "owner" key that owned()
     * filters on.
     */
    final List<JsonObject> gateways, groups, devices, scenes, defenses, links;
    final Map<String, String> sessions = new HashMap<>();      // session -> user
    final Map<String, String> tempSessions = new HashMap<>();  // temp session -> phone
    /**
     * The key is the sending method plus the phone, e.g. "1000" followed by the number. A second
     * request for the same pair overwrites the earlier code.
     */
    final Map<String, String> codes = new HashMap<>();         // method + phone -> SMS code
    /**
     * control fills this list while a request is answered. handle publishes the entries after the
     * reply and then clears them, so the caller sees its reply before any 3006 push.
     */
    final List<String[]> pushes = new ArrayList<>();           // {topic, message} sent after the reply
    final Random random = new Random();
    /**
     * One thread, so requests are handled one at a time in arrival order, away from Paho's
     * callback thread.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    final MqttClient client;

    Server(JsonObject seed, String uri) throws MqttException {
        users = seed.getAsJsonObject("users");
        weather = seed.getAsJsonObject("weather");
        gateways = list(seed.getAsJsonArray("gateways"));
        groups = list(seed.getAsJsonArray("groups"));
        devices = list(seed.getAsJsonArray("devices"));
        scenes = list(seed.getAsJsonArray("scenes"));
        defenses = list(seed.getAsJsonArray("alarm_groups"));
        links = list(seed.getAsJsonArray("binds"));
        // A random client id lets several instances share a broker, because MQTT brokers drop an
        // existing connection when a new one uses the same id. MemoryPersistence keeps in-flight
        // state off disk.
        client = new MqttClient(uri, "server-standin-" + Long.toHexString(random.nextLong()), new MemoryPersistence());
        // The callback must be set before connect so that connectComplete also runs for the first
        // connection and makes the subscriptions.
        client.setCallback(this);
    }

    public static void main(String[] args) throws Exception {
        // Command-line arguments win over the environment, which wins over the defaults. env()
        // treats an empty variable as unset.
        String host = args.length > 0 ? args[0] : env("BROKER_HOST", "127.0.0.1");
        String port = args.length > 1 ? args[1] : env("BROKER_PORT", "1883");
        JsonObject seed;
        // The seed file path comes from the system property "seed" and defaults to seed.json in
        // the working directory. It must hold users, weather, gateways, groups, devices, scenes,
        // alarm_groups and binds, because each list() call iterates its array.
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("seed", "seed.json")),
                StandardCharsets.UTF_8)) {
            seed = PARSER.parse(reader).getAsJsonObject();
        }
        Server server = new Server(seed, "tcp://" + host + ":" + port);
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session the broker forgets subscriptions on every reconnect. Automatic
        // reconnect calls connectComplete again, which subscribes anew.
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        server.client.connect(options);
        // Blocks for ever, so the main thread keeps the process alive.
        server.udp();
    }

    static String env(String name, String def) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? def : value;
    }

    /**
     * Each element must be a JSON object; getAsJsonObject throws otherwise.
     */
    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    /**
     * Missing keys, JSON null, objects and arrays all give "", which callers treat as absent. A
     * number gives its text, e.g. 5 gives "5".
     */
    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    /**
     * Missing or null gives 0. A numeric string such as "12" gives 12, while a non-numeric string
     * throws, which handle turns into status 8.
     */
    static int num(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsInt() : 0;
    }

    /**
     * When the key is missing, the new object is detached from o, so writes to it are lost.
     */
    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * ts is echoed from the request so that the app can pair each reply with its request.
     */
    static String message(String method, JsonElement ts, int status, JsonObject body) {
        JsonObject head = new JsonObject();
        head.addProperty("method", method);
        head.add("ts", ts);
        head.addProperty("status", status);
        JsonObject message = new JsonObject();
        message.add("head", head);
        message.add("body", body);
        return GSON.toJson(message);
    }

    // ------------------------------------------------------------------ MQTT

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // Runs after the first connect and after each automatic reconnect. It subscribes the
        // server topic and every gateway topic, because 3003 can arrive on a gateway's own topic.
        // All subscriptions use QoS 0.
        try {
            client.subscribe(SERVER_TOPIC, 0);
            for (JsonObject g : gateways) client.subscribe(str(g, "gateway"), 0);
            System.out.println("connected to " + serverURI + ", listening on " + SERVER_TOPIC + " and the gateway topics");
        } catch (MqttException e) {
            // Nothing retries a failed subscription until the next reconnect.
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println("connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The payload is copied to a String here, and the work is queued so that the callback
        // returns at once.
        String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
        worker.execute(() -> handle(topic, payload));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    synchronized void handle(String topic, String payload) {
        JsonObject head, body;
        try {
            // Any parse or shape error drops the message. A request with no "head" gets a null
            // head, and str(null, ...) then gives an empty method, so it is also dropped below.
            JsonObject request = PARSER.parse(payload).getAsJsonObject();
            head = request.getAsJsonObject("head");
            body = obj(request, "body");
        } catch (RuntimeException e) {
            System.out.println("ignored (not JSON) on " + topic + ": " + payload);
            return;
        }
        String method = str(head, "method");
        // A head that carries status is a reply, so it is dropped; this keeps the server from
        // answering replies.
        if (method.isEmpty() || head.has("status")) return; // not a request
        System.out.println("<- " + topic + " " + payload);
        // The reply topic is the session if one is present, else ukey. When both are empty, no
        // reply is sent, but queued pushes still go out.
        String to = str(head, "session").isEmpty() ? str(head, "ukey") : str(head, "session");
        JsonObject out = new JsonObject();
        int status;
        try {
            // Any runtime error in answer becomes status 8. The reply then carries whatever out
            // held when the error was thrown.
            status = answer(method, head, body, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 8;
        }
        if (!to.isEmpty()) publish(to, message(method, head.get("ts"), status, out));
        for (String[] push : pushes) publish(push[0], push[1]);
        pushes.clear();
    }

    void publish(String topic, String text) {
        System.out.println("-> " + topic + " " + text);
        try {
            // Published with QoS 0 and not retained.
            client.publish(topic, text.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ answers

    /** Fills out with the reply body and returns head.status. */
    int answer(String method, JsonObject head, JsonObject body, JsonObject out) {
        if (NO_SESSION.contains(method)) return account(method, str(head, "session"), body, out);
        String user = sessions.get(str(head, "session"));
        if (user == null) return 3;
        switch (method) {
            case "1005": {
                JsonObject u = users.getAsJsonObject(user);
                // Password change: the old password must match, else 19.
                if (!str(u, "password").equals(str(body, "password"))) return 19;
                u.addProperty("password", str(body, "newpassword"));
                return 0;
            }
            case "100B":
                // Logout: handle chose the reply topic before this removal, so the reply still
                // goes to the old session topic.
                sessions.remove(str(head, "session"));
                return 0;
            case "100C": {
                JsonObject u = users.getAsJsonObject(user);
                out.addProperty("userid", str(u, "userid"));
                out.addProperty("username", user);
                out.addProperty("nickname", str(u, "nickname"));
                out.addProperty("picture", "");
                // devices counts the added devices on every gateway the user is bound to, and
                // scenes counts the scenes the user owns.
                out.addProperty("devices", myDevices(user).size());
                out.addProperty("scenes", owned(scenes, user).size());
                out.addProperty("md5", "");
                JsonArray list = new JsonArray();
                for (JsonObject g : myGateways(user)) {
                    JsonObject full = gatewayJson(g, user), small = new JsonObject();
                    // A key missing from the gateway is copied as JSON null.
                    for (String key : new String[]{"gateway", "name", "status", "authority"}) small.add(key, full.get(key));
                    list.add(small);
                }
                out.add("gateways", list);
                return 0;
            }
            case "900C": {
                // A trailing 市 is stripped before the lookup, e.g. "北京市" becomes "北京". An unknown
                // city gives an empty HeWeather5 list.
                String city = str(body, "city").replaceAll("市$", "");
                JsonArray list = new JsonArray();
                if (weather.has(city)) list.add(weather.get(city));
                out.add("HeWeather5", list);
                return 0;
            }
            case "1017":
                out.add("gateways", gatewayList(user));
                return 0;
            case "1003": {
                // Gateways are bound one by one, so those earlier in the list stay bound when a
                // later one gives 2008 or 2014. The first user bound names the gateway and becomes
                // its admin.
                for (JsonElement e : arr(body, "gateways")) {
                    JsonObject g = gateway(str(e.getAsJsonObject(), "gateway"));
                    if (g == null) return 2008;
                    JsonArray gwUsers = arr(g, "users");
                    if (indexOf(gwUsers, user) >= 0) return 2014;
                    if (gwUsers.size() == 0) g.addProperty("name", str(e.getAsJsonObject(), "name"));
                    gwUsers.add(user);
                    // Needed when the gateway had no "users" key, since arr then returned a
                    // detached array. An existing array is the live one anyway.
                    g.add("users", gwUsers);
                }
                return 0;
            }
            case "1010":
            case "1014":
            case "100E":
            case "100F": {
                // These four share one check: the gateway must exist (else 2008) and the user must
                // be bound to it (else 9).
                JsonObject g = gateway(str(body, "gateway"));
                if (g == null) return 2008;
                JsonArray gwUsers = arr(g, "users");
                int index = indexOf(gwUsers, user);
                if (index < 0) return 9;
                if (method.equals("1010")) System.out.println("gateway " + str(g, "gateway") + " open for pairing for 60 s");
                // only_admin is 1 when the caller is the first bound user.
                if (method.equals("1014")) out.addProperty("only_admin", index == 0 ? 1 : 0);
                if (method.equals("100E")) g.addProperty("name", str(body, "name"));
                // The live array is edited. When the admin unbinds, the next user moves to index 0
                // and becomes admin.
                if (method.equals("100F")) gwUsers.remove(index);
                return 0;
            }
            case "7002":
                // Clears the alert flag on each added device of the user's gateways whose status
                // has one.
                for (JsonObject d : myDevices(user)) {
                    if (obj(d, "status").has("alert")) obj(d, "status").addProperty("alert", 0);
                }
                return 0;
            case "3004": {
                JsonArray list = new JsonArray();
                for (JsonObject group : groups) {
                    // Every group is listed, even one with no devices for this user. The deep copy
                    // keeps the added "devices" out of the stored group.
                    JsonObject g = group.deepCopy();
                    JsonArray groupDevices = new JsonArray();
                    for (JsonObject d : myDevices(user)) {
                        if (num(d, "gid") == num(group, "gid")) groupDevices.add(deviceJson(d));
                    }
                    g.add("devices", groupDevices);
                    list.add(g);
                }
                out.add("device_group", list);
                return 0;
            }
            case "3005":
            case "7003":
            case "3061": {
                JsonArray list = new JsonArray();
                for (JsonObject d : devices) {
                    if (!mine(user, str(d, "gateway"))) continue;
                    // Each device must carry "added"; a missing key throws here. 3005 lists
                    // unadded devices of the user's gateways, while 7003 and 3061 list added
                    // devices of the listed types.
                    boolean added = d.get("added").getAsBoolean();
                    boolean wanted = method.equals("3005") ? !added
                            : added && (method.equals("7003") ? SENSOR_TYPES : ONOFF_TYPES).contains(num(d, "type"));
                    if (wanted) list.add(deviceJson(d));
                }
                out.add("devices", list);
                return 0;
            }
            case "3001": {
                JsonObject ref = obj(body, "device");
                // Returns 500 for an unknown device or one on a gateway the user is not bound to.
                // A top-level gid wins over the device's own, and gid 0 fails with 301 unless some
                // group has gid 0.
                JsonObject d = device(str(ref, "gateway"), num(ref, "id"));
                if (d == null || !mine(user, str(d, "gateway"))) return 500;
                int gid = body.has("gid") ? num(body, "gid") : num(ref, "gid");
                if (group(gid) == null) return 301;
                d.addProperty("name", str(ref, "name"));
                d.addProperty("gid", gid);
                d.addProperty("added", true);
                return 0;
            }
            case "3002":
                // Devices are handled one by one, so those before a failing reference stay
                // removed. A removed device returns to gid 0, and 3005 lists it again.
                for (JsonElement e : arr(body, "devices")) {
                    JsonObject d = device(str(e.getAsJsonObject(), "gateway"), num(e.getAsJsonObject(), "id"));
                    if (d == null || !mine(user, str(d, "gateway"))) return 500;
                    d.addProperty("added", false);
                    d.addProperty("gid", 0);
                }
                return 0;
            case "3003":
                return control(user, obj(body, "device"));
            case "3006": {
                JsonObject d = device(str(body, "gateway"), num(body, "id"));
                if (d == null || !mine(user, str(d, "gateway"))) return 500;
                out.add("gateway", d.get("gateway"));
                out.add("id", d.get("id"));
                // The live status object goes into the reply, which is serialized at once.
                out.add("status", obj(d, "status"));
                return 0;
            }
            case "3074":
            case "3033": {
                boolean lock = method.equals("3033");
                // 3033 (lock) reads gateway/id and returns every record; 3074 reads gwid/devid and
                // starts at body.start. For example, start 2 with 5 seeded records gives indexes
                // 2, 3 and 4; a start past the end gives none, and a negative one throws, which
                // becomes status 8.
                JsonObject d = lock ? device(str(body, "gateway"), num(body, "id")) : device(str(body, "gwid"), num(body, "devid"));
                if (d == null || !mine(user, str(d, "gateway"))) return 500;
                JsonArray records = new JsonArray(), seeded = arr(d, "records");
                for (int i = lock ? 0 : num(body, "start"); i < seeded.size(); i++) {
                    // Copies are tagged with the device's type and zonetype, so the stored records
                    // stay unchanged.
                    JsonObject record = seeded.get(i).getAsJsonObject().deepCopy();
                    record.add("devtype", d.get("type"));
                    record.add("zonetype", d.get("zonetype"));
                    JsonObject item = new JsonObject();
                    item.addProperty("index", i);
                    item.add("record", record);
                    records.add(item);
                }
                out.add("devid", d.get("id"));
                out.add("gwid", d.get("gateway"));
                out.add("records", records);
                return 0;
            }
            case "3031":
            case "3032":
            case "3034": {
                JsonObject d = device(str(body, "gateway"), num(body, "id"));
                if (d == null || !mine(user, str(d, "gateway"))) return 500;
                // 3031 lists the lock's users, 3032 deletes and 3034 renames the user whose
                // numeric userid matches body.userid.
                JsonArray lockUsers = arr(d, "users");
                if (method.equals("3031")) {
                    out.add("id", d.get("id"));
                    out.add("gateway", d.get("gateway"));
                    out.add("users", lockUsers);
                    return 0;
                }
                for (int i = 0; i < lockUsers.size(); i++) {
                    JsonObject lockUser = lockUsers.get(i).getAsJsonObject();
                    if (num(lockUser, "userid") != num(body, "userid")) continue;
                    if (method.equals("3032")) lockUsers.remove(i);
                    else lockUser.addProperty("name", str(body, "name"));
                    return 0;
                }
                return 2; // no such user on the lock
            }
            case "2005": {
                JsonArray list = new JsonArray();
                // Groups are shared: every user sees every group, as the live objects.
                for (JsonObject g : groups) list.add(g);
                out.add("groups", list);
                return 0;
            }
            case "2001":
            case "2002":
            case "2003":
                return group(method, obj(body, "data"), out);
            case "4001":
                out.add("scenes", view(scenes, user));
                return 0;
            case "7005":
                out.add("alarm_groups", view(defenses, user));
                return 0;
            case "3060":
                out.add("binds", view(links, user));
                return 0;
            // Scenes, security groups and linked switches share add, modify, delete and toggle.
            // The last argument is the status returned for an empty body or for an item that is
            // not among the caller's own.
            case "4002": return add(scenes, "id", body, user, 1003);
            case "4005": return modify(scenes, "id", body, user, 1002);
            case "4003": return delete(scenes, "id", body, user, 1002);
            case "4004": return toggle(scenes, "id", "onoff", body, user, 1002);
            case "7004": return add(defenses, "alarm_group_id", body, user, 8);
            case "7008": return modify(defenses, "alarm_group_id", body, user, 8);
            case "7007": return delete(defenses, "alarm_group_id", body, user, 8);
            case "7006": return toggle(defenses, "alarm_group_id", "alarm_group_status", body, user, 8);
            case "3062": return add(links, "id", body, user, 8);
            case "3064": return modify(links, "id", body, user, 8);
            case "3063": return delete(links, "id", body, user, 8);
            case "3065": return toggle(links, "id", "status", body, user, 8);
            default:
                return 2012;
        }
    }

    /** Register, forgotten password and login: the methods sent before there is a session. */
    int account(String method, String tempSession, JsonObject body, JsonObject out) {
        // Registration runs 1000, 1001, 1002 and a forgotten password runs 1007, 1008, 1009; 100A
        // is login. 1000 needs an unknown phone (else 4), and 1007 a known one (else 2).
        switch (method) {
            case "1000":
            case "1007": {
                boolean register = method.equals("1000");
                String phone = str(body, register ? "phonenum" : "username");
                if (phone.isEmpty()) return 11;
                if (register && users.has(phone)) return 4;
                if (!register && !users.has(phone)) return 2;
                // Six digits with zero padding, e.g. nextInt giving 4321 yields "004321".
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(method + phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return 0;
            }
            case "1001":
            case "1008": {
                String phone = str(body, method.equals("1001") ? "phonenum" : "username");
                // A code is looked up under the method that sent it, so 1001 checks codes from
                // 1000. A wrong code (12) leaves the code in place for another try, while a right
                // one removes it so it cannot be reused.
                String key = (method.equals("1001") ? "1000" : "1007") + phone;
                if (!codes.containsKey(key)) return 13;
                if (!codes.get(key).equals(str(body, "vcode"))) return 12;
                codes.remove(key);
                String session = UUID.randomUUID().toString();
                // A temp session only lets its holder finish 1002 or 1009; answer never accepts it
                // as a login session.
                tempSessions.put(session, phone);
                out.addProperty("session", session);
                return 0;
            }
            case "1002":
            case "1009": {
                // Unknown or missing temp session gives 2005.
                String phone = tempSessions.get(tempSession);
                if (phone == null) return 2005;
                if (method.equals("1002")) {
                    if (users.has(phone)) return 4;
                    JsonObject u = new JsonObject();
                    u.addProperty("password", str(body, "password"));
                    // With 3 users stored, the new user gets userid "10004". The nickname starts
                    // as the phone.
                    u.addProperty("userid", String.valueOf(10001 + users.size()));
                    u.addProperty("nickname", phone);
                    users.add(phone, u);
                } else {
                    if (!users.has(phone)) return 2;
                    // This method reads the key newPassword, where 1005 reads newpassword.
                    users.getAsJsonObject(phone).addProperty("password", str(body, "newPassword"));
                }
                // The temp session is consumed only on success, so a failed attempt can be retried
                // with it.
                tempSessions.remove(tempSession);
                return 0;
            }
            // 100A is the only NO_SESSION method left here. An unknown user gives 2 and a wrong
            // password gives 1. Each login adds a session, and earlier sessions stay valid.
            default: { // 100A
                String user = str(body, "username");
                if (!users.has(user)) return 2;
                if (!str(users.getAsJsonObject(user), "password").equals(str(body, "password"))) return 1;
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                out.addProperty("session", session);
                out.add("gateways", gatewayList(user));
                return 0;
            }
        }
    }

    /** 3003: the command's keys that the device's status has are set, then 3006 is pushed. */
    int control(String user, JsonObject ref) {
        // The checks run in order: unknown device or one on an unbound gateway 500, offline 502,
        // command missing or not an object 505.
        JsonObject d = device(str(ref, "gateway"), num(ref, "id"));
        if (d == null || !mine(user, str(d, "gateway"))) return 500;
        if (num(d, "offline") == 1) return 502;
        if (!ref.has("command") || !ref.get("command").isJsonObject()) return 505;
        JsonObject command = ref.getAsJsonObject("command"), status = obj(d, "status");
        for (Map.Entry<String, JsonElement> e : command.entrySet()) {
            // Only keys the status already has are updated, and key and zonetype are never copied.
            // Numbers are rounded, e.g. 127.6 is stored as 128, while strings and booleans are
            // stored as given.
            if (status.has(e.getKey()) && !e.getKey().equals("key") && !e.getKey().equals("zonetype")) {
                JsonElement v = e.getValue(); // a lamp holds whole numbers (hue, saturation: 0 to 254)
                status.add(e.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() ? new JsonPrimitive(Math.round(v.getAsDouble())) : v);
            }
        }
        // Any command with a key sets onoff to 1, even if the status had no onoff.
        if (command.has("key")) status.addProperty("onoff", 1); // a door lock opens with its password
        JsonObject change = new JsonObject();
        change.add("gateway", d.get("gateway"));
        change.add("id", d.get("id"));
        change.add("status", status);
        String push = message("3006", new JsonPrimitive(String.valueOf(System.currentTimeMillis())), 0, change);
        // Every session of every user bound to the device's gateway gets the push, including the
        // caller's own session. A user logged in twice gets it twice.
        for (Map.Entry<String, String> s : sessions.entrySet()) {
            if (mine(s.getValue(), str(d, "gateway"))) pushes.add(new String[]{s.getKey(), push});
        }
        return 0;
    }

    int group(String method, JsonObject data, JsonObject out) {
        String name = str(data, "group_name");
        // 2001 creates, 2003 renames and 2002 deletes. The duplicate-name check runs before the
        // empty-name check, so an empty name gives 300 if a group already has an empty gname.
        if (method.equals("2001")) {
            for (JsonObject g : groups) if (str(g, "gname").equals(name)) return 300;
            if (name.isEmpty()) return 302;
            int gid = 1;
            // The new gid is one above the highest, at least 1: gids 1, 2 and 5 give 6, and no
            // groups give 1.
            for (JsonObject g : groups) gid = Math.max(gid, num(g, "gid") + 1);
            JsonObject g = new JsonObject();
            g.addProperty("gid", gid);
            g.addProperty("gname", name);
            groups.add(g);
            out.addProperty("id", gid);
            return 0;
        }
        JsonObject g = group(num(data, "gid"));
        if (g == null) return 301;
        if (method.equals("2003")) {
            // The rename is applied even when group_name is missing, which leaves an empty gname.
            g.addProperty("gname", name);
            return 0;
        }
        // Deletion gives 2006 while any added device, whoever owns its gateway, is in the group.
        for (JsonObject d : devices) if (d.get("added").getAsBoolean() && num(d, "gid") == num(g, "gid")) return 2006;
        groups.remove(g);
        return 0;
    }

    // ------------------------------------------------------------------ scenes, security groups, linked switches

    /** The user's items; device references {gateway, id} are given as full devices. */
    JsonArray view(List<JsonObject> items, String user) {
        JsonArray list = new JsonArray();
        // Items are deep-copied, so removing owner and expanding device references leaves the
        // stored item untouched. References to devices that no longer exist are dropped.
        for (JsonObject item : owned(items, user)) {
            JsonObject copy = item.deepCopy();
            copy.remove("owner");
            if (copy.has("devices")) {
                JsonArray full = new JsonArray();
                for (JsonElement e : arr(copy, "devices")) {
                    JsonObject d = device(str(e.getAsJsonObject(), "gateway"), num(e.getAsJsonObject(), "id"));
                    if (d != null) full.add(deviceJson(d));
                }
                copy.add("devices", full);
            }
            list.add(copy);
        }
        return list;
    }

    int add(List<JsonObject> items, String idKey, JsonObject body, String user, int bad) {
        // An empty body gives the bad status. The new id is one above the highest id across all
        // users' items, at least 1, and it is written into body before storing.
        if (body.size() == 0) return bad;
        int id = 1;
        for (JsonObject item : items) id = Math.max(id, num(item, idKey) + 1);
        body.addProperty(idKey, id);
        items.add(stored(body, user));
        return 0;
    }

    int modify(List<JsonObject> items, String idKey, JsonObject body, String user, int missing) {
        JsonObject item = find(items, idKey, body, user);
        if (item == null) return missing;
        // The whole item is replaced by the body, so any key the body leaves out is gone. The
        // owner is set again by stored.
        items.set(items.indexOf(item), stored(body, user));
        return 0;
    }

    int delete(List<JsonObject> items, String idKey, JsonObject body, String user, int missing) {
        JsonObject item = find(items, idKey, body, user);
        if (item == null) return missing;
        items.remove(item);
        return 0;
    }

    int toggle(List<JsonObject> items, String idKey, String statusKey, JsonObject body, String user, int missing) {
        JsonObject item = find(items, idKey, body, user);
        if (item == null) return missing;
        // A missing status key in the body stores 0.
        item.addProperty(statusKey, num(body, statusKey));
        return 0;
    }

    JsonObject find(List<JsonObject> items, String idKey, JsonObject body, String user) {
        // Only the caller's items are searched, so another user's id counts as missing. A body
        // without the id key matches an item whose id is also missing or 0.
        for (JsonObject item : owned(items, user)) if (num(item, idKey) == num(body, idKey)) return item;
        return null;
    }

    /** The body as stored: with its owner, and devices cut down to {gateway, id}. */
    static JsonObject stored(JsonObject body, String user) {
        // Each element of devices must be an object; only its gateway and id are kept, so view can
        // rebuild the full device later.
        JsonObject item = body.deepCopy();
        item.addProperty("owner", user);
        if (item.has("devices")) {
            JsonArray refs = new JsonArray();
            for (JsonElement e : arr(item, "devices")) {
                JsonObject ref = new JsonObject();
                ref.add("gateway", e.getAsJsonObject().get("gateway"));
                ref.add("id", e.getAsJsonObject().get("id"));
                refs.add(ref);
            }
            item.add("devices", refs);
        }
        return item;
    }

    static List<JsonObject> owned(List<JsonObject> items, String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) if (str(item, "owner").equals(user)) list.add(item);
        return list;
    }

    // ------------------------------------------------------------------ gateways and devices

    JsonObject gateway(String id) {
        // The first gateway with that id, or null.
        for (JsonObject g : gateways) if (str(g, "gateway").equals(id)) return g;
        return null;
    }

    JsonObject device(String gateway, int id) {
        for (JsonObject d : devices) if (str(d, "gateway").equals(gateway) && num(d, "id") == id) return d;
        return null;
    }

    JsonObject group(int gid) {
        for (JsonObject g : groups) if (num(g, "gid") == gid) return g;
        return null;
    }

    static int indexOf(JsonArray array, String value) {
        // Elements must be primitives. A null value never matches, so the result is -1.
        for (int i = 0; i < array.size(); i++) if (array.get(i).getAsString().equals(value)) return i;
        return -1;
    }

    boolean mine(String user, String gateway) {
        JsonObject g = gateway(gateway);
        return g != null && indexOf(arr(g, "users"), user) >= 0;
    }

    List<JsonObject> myGateways(String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : gateways) if (indexOf(arr(g, "users"), user) >= 0) list.add(g);
        return list;
    }

    /**
     * Only added devices count, across every gateway the user is bound to.
     */
    List<JsonObject> myDevices(String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : devices) if (d.get("added").getAsBoolean() && mine(user, str(d, "gateway"))) list.add(d);
        return list;
    }

    JsonArray gatewayList(String user) {
        JsonArray list = new JsonArray();
        for (JsonObject g : myGateways(user)) list.add(gatewayJson(g, user));
        return list;
    }

    /** A Gateway as the app reads it; authority 0 for the admin (the first user bound) or an unbound gateway. */
    JsonObject gatewayJson(JsonObject g, String user) {
        JsonObject out = g.deepCopy();
        out.remove("users");
        int devnum = 0, scenenum = 0;
        // devnum counts every added device on the gateway, whoever added it. A scene counts when
        // its JSON text contains the gateway id anywhere.
        for (JsonObject d : devices) if (d.get("added").getAsBoolean() && str(d, "gateway").equals(str(g, "gateway"))) devnum++;
        for (JsonObject s : owned(scenes, user)) if (s.toString().contains(str(g, "gateway"))) scenenum++;
        // Index 0 (admin) and -1 (not bound, or a null user as in the UDP search) both give 0, and
        // any later user gives 1. With a null user, owned finds no scenes, so scenenum is 0.
        out.addProperty("authority", indexOf(arr(g, "users"), user) > 0 ? 1 : 0);
        out.addProperty("devnum", devnum);
        out.addProperty("scenenum", scenenum);
        return out;
    }

    /** A device as 3004/3005 give it: without the stand-in's own keys, with gateway and group names. */
    JsonObject deviceJson(JsonObject d) {
        // Unknown gateway or group gives an empty name, because str(null, ...) returns "".
        JsonObject out = d.deepCopy();
        out.remove("added");
        out.remove("records");
        out.remove("users");
        out.addProperty("gatewayname", str(gateway(str(d, "gateway")), "name"));
        out.addProperty("gname", str(group(num(d, "gid")), "gname"));
        return out;
    }

    // ------------------------------------------------------------------ UDP gateway search

    /** Answers 6002 datagrams on port 8977 with one datagram per unbound gateway; runs for ever. */
    void udp() throws Exception {
        // If the port is taken, the main thread waits for ever on a latch that is never counted
        // down, so MQTT service goes on without search.
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(UDP_PORT);
        } catch (java.net.SocketException e) {
            System.out.println("UDP port " + UDP_PORT + " busy, no gateway search: " + e.getMessage());
            new CountDownLatch(1).await();
            return;
        }
        // The buffer is reused for each datagram, and the text is copied out before the next
        // receive. A datagram over 1024 bytes is cut short, fails to parse and is skipped.
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            System.out.println("<- UDP " + packet.getSocketAddress() + " " + text);
            JsonObject head;
            try {
                head = obj(PARSER.parse(text).getAsJsonObject(), "head");
            } catch (RuntimeException e) {
                continue;
            }
            if (!str(head, "method").equals("6002")) continue;
            List<String> replies = new ArrayList<>();
            // Replies are built under the server lock and sent after releasing it, so socket I/O
            // never holds up MQTT handling. When no gateway is unbound, no datagram is sent.
            synchronized (this) {
                for (JsonObject g : gateways) {
                    if (arr(g, "users").size() == 0) replies.add(message("6002", head.get("ts"), 0, gatewayJson(g, null)));
                }
            }
            for (String reply : replies) {
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                System.out.println("-> UDP " + packet.getSocketAddress() + " " + reply);
            }
        }
    }
}
