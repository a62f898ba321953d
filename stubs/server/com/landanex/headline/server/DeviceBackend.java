// Backend stand-in, smart devices: device list, binding, sharing, the appliance cloud: the endpoints these jobs call, keeping what the app sends and answering from it.
// The device cloud's calls carry no session: it serves the phone's user, the member of the latest log-in.
// The appliance cloud (the SDK's open/device/auth) checks the SDK's sign with the app key of the app id and
// issues an openId for each appliance it knows (seed deviceCloudAppliances); device/manage/bind binds the
// appliance of an openId to the phone's user. Paths that name a device ({deviceName}) are registered for each
// name the device has had; a name the cloud doesn't know is answered with its error (404) in its envelope.
package com.landanex.headline.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.UUID;

final class DeviceBackend {

    /** One appliance bound in the device cloud. */
    private static final class Device {
        final String sn;
        final String deviceImg;
        String name;
        String owner;
        final List<String> sharers = new ArrayList<String>();
        String shareCode;
        String lastTime;

        Device(String sn, String name, String deviceImg) {
            this.sn = sn;
            this.name = name;
            this.deviceImg = deviceImg;
        }
    }

    private final StubServer server;
    /** Bound devices; a name is unique among the devices of one member. */
    private final List<Device> devices = new ArrayList<Device>();
    /** Serial numbers by the openId the appliance cloud issued for them. */
    private final Map<String, String> openIds = new HashMap<String, String>();
    /** Serial numbers the appliance cloud has authorised (the appliance reached the cloud). */
    private final List<String> online = new ArrayList<String>();
    /** Use history posted by the app: sid, productModel, useDate, useSecond. */
    final List<Map<String, String>> history = new ArrayList<Map<String, String>>();

    private DeviceBackend(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server, Backend backend) {
        final DeviceBackend devices = new DeviceBackend(server);
        devices.seedBindings();
        server.register("/v1/open/device/auth", devices::deviceAuth);
        devices.on("/api/v1/device/manage/bind", devices::bind);
        // a path naming a device the cloud never had
        devices.on("/api/v1/device/*", r -> {
            throw new NoSuchElementException("no device at " + r.path);
        });
        server.register("/api/v1/device/manage/list", r -> Json.write(devices.list()));
        server.register("/api/v1/setting/service/tel", r -> Json.write(server.seed("deviceHotline")));
        server.register("/api/v2/smart/bra/history.htm", r -> {
            devices.history.add(new LinkedHashMap<String, String>(r.params));
            return StubServer.ok();
        });
    }

    /** Appliances that members of other phones have bound already, and whom they share them with. */
    private void seedBindings() {
        for (Object item : Backend.seedList(server, "deviceCloudAppliances")) {
            Map<?, ?> appliance = (Map<?, ?>) item;
            if (appliance.get("boundTo") != null) {
                Device device = new Device((String) appliance.get("sn"), (String) appliance.get("boundName"),
                        (String) appliance.get("deviceImg"));
                device.owner = (String) appliance.get("boundTo");
                if (appliance.get("sharedWith") != null) {
                    for (Object memberId : (List<?>) appliance.get("sharedWith")) {
                        device.sharers.add((String) memberId);
                    }
                }
                add(device);
            }
        }
    }

    // ------------------------------------------------------------------ the appliance cloud (the SDK)

    /** open/device/auth: {appId, sn, stamp, sign} as JSON; the openId of the appliance. */
    private String deviceAuth(StubServer.Request r) {
        Map<?, ?> body = r.body.startsWith("{") ? (Map<?, ?>) Json.parse(r.body) : r.params;
        Map<String, String> params = new TreeMap<String, String>();
        for (Map.Entry<?, ?> entry : body.entrySet()) {
            params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // the HTTP library's JSON body adds the time it took to write it
        params.remove("_elapsed");
        String appKey = (String) ((Map<?, ?>) server.seed("deviceCloudApps")).get(params.get("appId"));
        if (appKey == null) {
            return cloud("3143", "appId does not exist", null);
        }
        String sign = params.remove("sign");
        if (sign == null || !sign.equals(sign("/v1/open/device/auth", params, appKey))) {
            return cloud("3004", "sign illegal", null);
        }
        String sn = params.get("sn");
        if (appliance(sn) == null) {
            return cloud("3128", "device not in the cloud", null);
        }
        String openId = null;
        for (Map.Entry<String, String> entry : openIds.entrySet()) {
            if (entry.getValue().equals(sn)) {
                openId = entry.getKey();
            }
        }
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            openIds.put(openId, sn);
        }
        if (!online.contains(sn)) {
            online.add(sn);
        }
        return cloud("0", "", StubServer.map("openId", openId));
    }

    /** The SDK's sign: SHA-256 (hex) of the command, the sorted params ("k=v" joined by "&", empty values left out) and the app key. */
    static String sign(String command, Map<String, String> params, String appKey) {
        StringBuilder source = new StringBuilder(command);
        boolean first = true;
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!first) {
                source.append('&');
            }
            first = false;
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                source.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        source.append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cloud(String errorCode, String msg, Object result) {
        return Json.write(StubServer.map("errorCode", errorCode, "msg", msg, "result", result));
    }

    private Map<?, ?> appliance(String sn) {
        for (Object item : Backend.seedList(server, "deviceCloudAppliances")) {
            if (((Map<?, ?>) item).get("sn").equals(sn)) {
                return (Map<?, ?>) item;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the device cloud (the app)

    /** device/manage/bind {openId, sign}: binds the appliance to the phone's user; the device as UserDeviceBean. */
    private String bind(StubServer.Request r) {
        String sn = openIds.get(r.param("openId"));
        if (sn == null) {
            throw new IllegalArgumentException("openId was not issued: " + r.param("openId"));
        }
        for (Device device : devices) {
            if (device.sn.equals(sn)) {
                if (!device.owner.equals(user())) {
                    throw new IllegalStateException("device " + sn + " is bound to another member");
                }
                return Json.write(bean(device));
            }
        }
        Map<?, ?> appliance = appliance(sn);
        Device device = new Device(sn, uniqueName((String) appliance.get("name")), (String) appliance.get("deviceImg"));
        device.owner = user();
        device.lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        add(device);
        return Json.write(bean(device));
    }

    /** The devices the phone's user owns or shares, as UserDeviceBeans. */
    private List<Object> list() {
        List<Object> list = new ArrayList<Object>();
        for (Device device : devices) {
            if (visible(device)) {
                list.add(bean(device));
            }
        }
        return list;
    }

    private Map<String, Object> bean(Device device) {
        return StubServer.map("deviceImg", device.deviceImg, "name", device.name, "shared", !device.owner.equals(user()),
                "onLine", online.contains(device.sn));
    }

    /** Whether the phone's user owns or shares the device. */
    private boolean visible(Device device) {
        return device.owner.equals(user()) || device.sharers.contains(user());
    }

    /** The name, or the name and a number when the phone's user has a device of that name already. */
    private String uniqueName(String name) {
        String unique = name;
        for (int i = 2; find(unique) != null; i++) {
            unique = name + i;
        }
        return unique;
    }

    private void add(Device device) {
        devices.add(device);
        registerPaths(device.name);
    }

    /** The endpoints of one device name; each finds the phone's user's device of this name when called. */
    private void registerPaths(final String name) {
        String n = encodeUriComponent(name);
        on("/api/v1/device/command/" + n + "/online", r -> {
            Device device = device(name);
            return String.valueOf(online.contains(device.sn));
        });
        on("/api/v1/device/manage/" + n + "/owner", r -> Json.write(member(device(name).owner, false)));
        on("/api/v1/device/manage/" + n + "/sharer", r -> {
            List<Object> sharers = new ArrayList<Object>();
            for (String memberId : device(name).sharers) {
                sharers.add(member(memberId, true));
            }
            return Json.write(sharers);
        });
        on("/api/v1/device/manage/" + n + "/last/time", r -> device(name).lastTime);
        on("/api/v1/device/manage/share/" + n, r -> {
            Device device = device(name);
            if ("DELETE".equals(r.method)) {
                // an empty member id: the phone's user gives up its own share
                String memberId = r.param("sharedMemberId");
                device.sharers.remove(memberId == null || memberId.isEmpty() ? user() : memberId);
                return "true";
            }
            if (device.shareCode == null) {
                device.shareCode = "share:" + UUID.randomUUID();
                // members on other phones scan the code and join
                for (Object memberId : Backend.seedList(server, "deviceShareScanners")) {
                    if (!device.sharers.contains(memberId) && !memberId.equals(device.owner)) {
                        device.sharers.add((String) memberId);
                    }
                }
            }
            return device.shareCode;
        });
        on("/api/v1/device/manage/bind/" + n, r -> {
            devices.remove(device(name));
            return "true";
        });
        on("/api/v1/device/manage/name/" + n, r -> {
            Device device = device(name);
            String newName = r.param("newName");
            if (newName == null || newName.isEmpty() || find(newName) != null) {
                throw new IllegalArgumentException("name not free: " + newName);
            }
            device.name = newName;
            registerPaths(newName);
            return Json.write(bean(device));
        });
        on("/api/v1/device/manage/own/" + n, r -> {
            Device device = device(name);
            String owner = r.param("owner");
            if (!device.sharers.remove(owner)) {
                throw new IllegalArgumentException("not a sharer: " + owner);
            }
            device.sharers.add(device.owner);
            device.owner = owner;
            return "true";
        });
    }

    /**
     * Registers an endpoint of the device cloud: what the cloud refuses (no device of that name: 404; a name not free,
     * an openId not issued, ...: 400) is answered as its error, in the cloud's envelope.
     */
    private void on(String path, StubServer.Handler handler) {
        server.register(path, r -> {
            try {
                return handler.handle(r);
            } catch (NoSuchElementException | IllegalArgumentException | IllegalStateException e) {
                int status = e instanceof NoSuchElementException ? 404 : 400;
                return new StubServer.Reply(status, "application/json;charset=UTF-8",
                        cloud(String.valueOf(status), e.getMessage(), null).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The device of this name that the phone's user owns or shares, or null. */
    private Device find(String name) {
        for (Device device : devices) {
            if (device.name.equals(name) && visible(device)) {
                return device;
            }
        }
        return null;
    }

    private Device device(String name) {
        Device device = find(name);
        if (device == null) {
            throw new NoSuchElementException("no device named " + name);
        }
        return device;
    }

    /** A member as DeviceUserBean: the phone's user by its log-in name, others from seed deviceMembers. */
    private Map<String, Object> member(String memberId, boolean shared) {
        for (Object item : Backend.seedList(server, "deviceMembers")) {
            Map<?, ?> member = (Map<?, ?>) item;
            if (memberId.equals(member.get("memberId"))) {
                return StubServer.map("memberId", memberId, "partyName", member.get("partyName"),
                        "profile", member.get("profile"), "shared", shared);
            }
        }
        return StubServer.map("memberId", memberId, "partyName", memberId, "profile", "", "shared", shared);
    }

    /** The phone's user: the log-in name of the latest log-in the backend received. */
    private String user() {
        List<StubServer.Request> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals("/biz/ou/v1/members/action/login.htm")) {
                return requests.get(i).param("loginName");
            }
        }
        return "";
    }

    /** As the app encodes a device name for a path (JavaScript's encodeURIComponent). */
    private static String encodeUriComponent(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
