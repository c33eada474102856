/*
 * Finds gateways on the local network over UDP. getServerIp reads the WiFi gateway address,
 * broadcasts one UTF-8 JSON request holding only a method head to port 8977 on that subnet's .255
 * address, and on a background thread turns each reply's body into a Gateway, passing the growing
 * list to the callback on the main thread. Client is a lazily created singleton using
 * double-checked locking on a volatile field.
 */
package com.raldanor.smarthome.mqtt.helper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.Callback;
import com.raldanor.smarthome.callback.GatewayCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.Gateway;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.JSONUtils;
import com.raldanor.smarthome.utils.ToastSingle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Client {
	private static volatile   Client instance;
	private                   Client() {}

	public static Client getInstance() {
		if (instance == null) {
			synchronized (Client.class) {
				if (instance == null) {
					instance = new Client();
				}
			}
		}
		return instance;
	}

	private static String intToIp(int ip) {
		// Reads the lowest byte as the first octet, so 0x0101A8C0 gives 192.168.1.1.
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "."
			+ (ip >> 24 & 0xFF);
	}


	public void getServerIp(String method, Callback callback) {
		String gatewayIP = getGatewayIP();
		if (TextUtils.isEmpty(gatewayIP)) {
			ToastSingle.getInstance().show("当前没有连接WiFi");
			// With WiFi off the method returns right after the toast, and the callback is never
			// called.
			return;
		}
		Head head = new Head(method);
		Request<Object> reqData = new Request<>(head, null, null);
		byte[] buf = GsonUtil.toJson(reqData).getBytes(Charset.forName("utf-8"));
		new Thread(() -> {
			List<Gateway> gatewayList = new ArrayList<>();
			try (DatagramSocket datagramSocket = new DatagramSocket()) {
				int port = 8977;
				// 向当前网段广播搜索网关
				InetAddress targetIP = InetAddress
					.getByName(gatewayIP.substring(0, gatewayIP.lastIndexOf(".")) + ".255");
				DatagramPacket datagramPacket = new DatagramPacket(buf, buf.length, targetIP, port);
				// Only the first 1024 bytes of any reply are kept by the receive.
				byte[] bytes = new byte[1024];
				DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
				// Each receive waits at most 5 s. The loop ends only when a receive times out,
				// which is an IOException, and the socket is then closed.
				datagramSocket.setSoTimeout(5000);
				datagramSocket.send(datagramPacket);
				while (true) {
					datagramSocket.receive(packet);
					if (packet.getData().length > 0) {
						String revStr = new String(packet.getData(), 0, packet.getLength(), "utf-8");
						XLog.d("ClientReceived: " + revStr + "receivePacket.getLength()=  " + packet.getLength());
						JSONObject body = JSONUtils.getJSONObject(revStr, "body", new JSONObject());
						Gateway gateway = GsonUtil.fromJsonToBean(body.toString(), Gateway.class);
						gatewayList.add(gateway);
						// Posted to the main thread after every reply with a copy of the list so
						// far, so the callback fires once per gateway found.
						List<Gateway> found = new ArrayList<>(gatewayList);
						new Handler(Looper.getMainLooper()).post(() -> {
							// Only GatewayCallback and StringCallback get results, the first as
							// the Gateway list and the second as its JSON text; any other Callback
							// receives nothing.
							if (callback instanceof GatewayCallback) {
								callback.onSuccess(found);
							} else if (callback instanceof StringCallback) {
								callback.onSuccess(GsonUtil.toJson(found));
							}
						});
					}
				}
			} catch (SocketException e) {
				// SocketException and UnknownHostException extend IOException, so their catches
				// must stay above it to compile; every path here only prints the trace and never
				// calls the callback, so a search with no replies produces no callback at all.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
	}

	private String getGatewayIP() {
		WifiManager wifiManager = (WifiManager) MQTTManager.getInstance().getContext()
			.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Returns an empty string unless WiFi is enabled, which getServerIp treats as having no
		// WiFi.
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ?
			intToIp(wifiManager.getDhcpInfo().gateway) : "";
	}
}
