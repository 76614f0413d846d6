// Stand-in for the business server (C_BASE_TimeService.aspx, OAX_BaseFileUp.aspx, C_FaceVerifyService.aspx),
// a server that commands the location cards and can't be had here. It listens on 127.0.0.1, keeps the users,
// cards, departments, cameras, uploaded files and collected faces loaded from stubs/server/data.json, changes
// them as the app posts, and computes every answer from that state.
// Start: java stubs/server/stubserver/BusinessServer.java [port] [data file]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BusinessServer {
    public static final int DEFAULT_PORT = 8349;
    private final Map<String, Object> db;
    private final HttpServer http;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        BusinessServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("business server stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    public static BusinessServer start(int port, String dataFile) throws IOException {
        return new BusinessServer(port, new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    private BusinessServer(int port, String data) throws IOException {
        db = map(new Json(data).value());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the stand-in holds for a user, so a job's result can be read back. */
    public synchronized Map<String, Object> user(String phone) {
        return find("users", "CUSERTEL", phone);
    }

    /** What the stand-in holds for a person of the face service. */
    public synchronized Map<String, Object> person(String idcard) {
        return find("persons", "IDCARD", idcard);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String file = path.contains("/OAX/") ? path.substring(path.indexOf("/OAX/") + 5) : "";
        byte[] body;
        int status = 200;
        if (files.containsKey(file)) {
            body = files.get(file);
        } else if (ex.getRequestMethod().equals("POST")) {
            Map<String, String> p = form(ex.getRequestBody());
            Object answer;
            if (path.endsWith("C_BASE_TimeService.aspx")) {
                answer = base(p.getOrDefault("command", ""), p);
            } else if (path.endsWith("OAX_BaseFileUp.aspx")) {
                answer = upload(p);
            } else if (path.endsWith("C_FaceVerifyService.aspx")) {
                answer = face(p.getOrDefault("Command", ""), p);
            } else {
                answer = null;
            }
            body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            status = answer == null ? 404 : 200;
        } else {
            body = new byte[0];
            status = 404;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> p = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    // ---- the location-card service ----

    private Object base(String command, Map<String, String> p) {
        String user = p.getOrDefault("CUSERTEL", "");
        Map<String, Object> card = find("cards", "CDRIVERS", p.getOrDefault("CDRIVERS", p.getOrDefault("IMEI", "")));
        switch (command) {
            case "GetNewApkData2":
                return rows(List.of(obj("apk")));
            case "CheckPasswordService": {
                Map<String, Object> u = find("users", "CUSERTEL", user);
                if (u == null || !u.get("SPASSWORD").equals(p.get("SPASSWORD"))) {
                    return answer("1");
                }
                Map<String, Object> a = answer("0");
                a.put("DEP_ID", u.get("DEP_ID"));
                a.put("Mobile", u.get("CUSERTEL"));
                a.put("ISNEWS", u.get("ISNEWS"));
                return a;
            }
            case "ClearNewMessage":
                return set(find("users", "CUSERTEL", user), "ISNEWS", "0");
            case "GetyinshiTOKEN": {
                Map<String, Object> a = answer("0");
                a.put("accessToken", "at." + UUID.randomUUID().toString().replace("-", ""));
                return a;
            }
            case "SetSendCid":
                return set(find("users", "CUSERTEL", p.get("Uid")), "CID", p.get("Cid"));
            case "GetVerification": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(user, code);
                Map<String, Object> a = answer("0");
                a.put("CODEX1", code);
                return a;
            }
            case "AddNewUSER": {
                if (!codeMatches(p) || find("users", "CUSERTEL", user) != null) {
                    return answer("1");
                }
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("CUSERTEL", user);
                u.put("SPASSWORD", p.getOrDefault("SPASSWORD", ""));
                u.put("NAME", p.getOrDefault("NAME", user));
                u.put("DEP_ID", p.getOrDefault("DEPID", ""));
                u.put("ISNEWS", "0");
                list("users").add(u);
                codes.remove(user);
                return answer("0");
            }
            case "RePassword": {
                Map<String, Object> u = find("users", "CUSERTEL", user);
                if (u == null || !codeMatches(p)) {
                    return answer("1");
                }
                codes.remove(user);
                return set(u, "SPASSWORD", p.getOrDefault("SPASSWORD", ""));
            }
            case "GetIndexData":
            case "GetData": {
                List<Map<String, Object>> table = new ArrayList<>(table(p.getOrDefault("TableName", "APP_NOTICEGROUP")));
                java.util.Collections.reverse(table);
                return rows(table);
            }
            case "SaveData": {
                Map<String, Object> row = new LinkedHashMap<>(p);
                row.keySet().removeAll(List.of("command", "TOKIN", "TableName"));
                row.put("ID", String.valueOf(table(p.get("TableName")).size() + 1));
                row.put("Log_Date", now("yyyy-MM-dd HH:mm:ss"));
                table(p.get("TableName")).add(row);
                return answer("0");
            }
            case "GetSCHOOLData":
                return rows(where("departments", "PARENTID", ""));
            case "GetCLASSData":
                return rows(where("departments", "PARENTID", p.getOrDefault("DEPID", "")));
            case "GetDepList":
            case "GetDepLAList":
            case "GetDepVIDList":
            case "GetClassList":
            case "GetBASEDEPData": {
                String dep = p.getOrDefault("DEPID", p.getOrDefault("DepID", ""));
                List<Map<String, Object>> deps = new ArrayList<>();
                for (Map<String, Object> d : list("departments")) {
                    if ((d.get("DEPID").equals(dep) || d.get("PARENTID").equals(dep)) && holds(command, d)) {
                        deps.add(d);
                    }
                }
                return rows(deps);
            }
            case "GetAdminxlist":
                return card == null ? rows(List.of()) : rows(people(strings(card.get("ADMINS"))));
            case "SetDrvAdminList":
                return set(card, "ADMINS", split(p.get("ADMINLIST")));
            case "SetDrvCommandList":
                return set(card, "COMMANDS", split(p.get("COMMANDLIST")));
            case "GetLOOKUSERLIST": {
                List<Map<String, Object>> viewers = new ArrayList<>();
                for (Map<String, Object> v : card == null ? List.<Map<String, Object>>of() : maps(card.get("VIEWERS"))) {
                    Map<String, Object> row = new LinkedHashMap<>(v);
                    Map<String, Object> u = find("users", "CUSERTEL", (String) v.get("CUSERTEL"));
                    row.put("NAME", u == null ? "" : u.get("NAME"));
                    viewers.add(row);
                }
                return rows(viewers);
            }
            case "SetLOOKUSER": {
                Map<String, Object> viewer = card == null ? null : findIn(maps(card.get("VIEWERS")), "CUSERTEL", user);
                return set(viewer, "ISLOOK", p.getOrDefault("ISLOOK", "0"));
            }
            case "AddDRV": {
                if (card == null) {
                    return answer("1");
                }
                if (!card.get("CHECKCODE").equals(p.get("CHECKCODE"))) {
                    return answer("2");
                }
                if (card.get("OWNER").equals("")) {
                    card.put("OWNER", user);
                    strings(card.get("ADMINS")).add(user);
                }
                Map<String, Object> viewer = findIn(maps(card.get("VIEWERS")), "CUSERTEL", user);
                if (viewer == null) {
                    viewer = new LinkedHashMap<>();
                    viewer.put("CUSERTEL", user);
                    maps(card.get("VIEWERS")).add(viewer);
                }
                viewer.put("ISLOOK", "1");
                return answer("0");
            }
            case "DeleteDrv": {
                if (card == null || !visible(card, user)) {
                    return answer("3");
                }
                if (card.get("ONLINE").equals("0") && !findAlarms(card, true).isEmpty()) {
                    return answer("2");
                }
                maps(card.get("VIEWERS")).remove(findIn(maps(card.get("VIEWERS")), "CUSERTEL", user));
                strings(card.get("ADMINS")).remove(user);
                if (card.get("OWNER").equals(user)) {
                    card.put("OWNER", "");
                }
                return answer("0");
            }
            case "GetDriversByUserAll":
            case "GetOtherDriversByUserAll":
            case "GetOtherDriversInHQDRV": {
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Map<String, Object> c : list("cards")) {
                    if (visible(c, user) && (command.equals("GetDriversByUserAll") || !c.get("OWNER").equals(user))) {
                        cards.add(cardRow(c));
                    }
                }
                return rows(cards);
            }
            case "GetDriversByUser":
            case "GetLADriversByUser": {
                Map<String, Object> c = find("cards", "CDRIVERS", p.getOrDefault("CDRIVERSCODE", p.get("CDRIVERS")));
                return rows(c == null || !visible(c, user) ? List.of() : List.of(cardRow(c)));
            }
            case "GetDriversByDepAll":
            case "GetLADriversByDepAll":
            case "GetDriversByDep": {
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Map<String, Object> c : where("cards", "DEPID", p.getOrDefault("DEPID", ""))) {
                    if (!command.equals("GetDriversByDep") || c == card) {
                        cards.add(cardRow(c));
                    }
                }
                return rows(cards);
            }
            case "GetAlarmTrackCWork":
            case "GetAlarmTrackOther": {
                List<Map<String, Object>> alarms = new ArrayList<>();
                for (Map<String, Object> c : list("cards")) {
                    if (c == card || (card == null && visible(c, user))) {
                        for (Map<String, Object> a : findAlarms(c, command.equals("GetAlarmTrackCWork"))) {
                            Map<String, Object> row = new LinkedHashMap<>(a);
                            row.put("CDRIVERS", c.get("CDRIVERS"));
                            row.put("NAME", c.get("NAME"));
                            alarms.add(row);
                        }
                    }
                }
                return rows(alarms);
            }
            case "GetVIDINFO":
            case "GetVIDINFOBYUSER": {
                String dep = p.getOrDefault("DEPID", "");
                if (command.equals("GetVIDINFOBYUSER")) {
                    Map<String, Object> u = find("users", "CUSERTEL", user);
                    dep = u == null ? "" : (String) u.get("DEP_ID");
                }
                return rows(cameras(dep));
            }
            case "GetCameraInfo": {
                Map<String, Object> cam = find("cameras", "CRID", p.get("deviceSerial"));
                Map<String, Object> result = new LinkedHashMap<>();
                if (cam == null) {
                    result.put("code", "20002");
                    result.put("msg", "设备不存在");
                } else {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("deviceSerial", cam.get("CRID"));
                    info.put("isEncrypt", cam.get("isEncrypt"));
                    result.put("code", "200");
                    result.put("data", List.of(info));
                }
                return Map.of("result", result);
            }
            case "GetATTENDLIST":
                return rows(card == null ? List.of() : maps(card.get("ATTEND")));
            case "GetCLASSATTENDLIST": {
                String center = p.getOrDefault("CenterID", "");
                List<Map<String, Object>> cards = where("cards", "DEPID", center);
                Map<String, Integer> present = new java.util.TreeMap<>();
                for (Map<String, Object> c : cards) {
                    for (Map<String, Object> a : maps(c.get("ATTEND"))) {
                        present.merge((String) a.get("Re_date"), 1, Integer::sum);
                    }
                }
                List<Map<String, Object>> days = new ArrayList<>();
                for (Map.Entry<String, Integer> e : present.entrySet()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("CenterID", center);
                    row.put("Re_date", e.getKey());
                    row.put("TOTAL", cards.size());
                    row.put("PRESENT", e.getValue());
                    row.put("ABSENT", cards.size() - e.getValue());
                    days.add(row);
                }
                return rows(days);
            }
            case "GetATTENDLISTLSMODE": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> c : where("cards", "DEPID", p.getOrDefault("CenterID", ""))) {
                    Map<String, Object> day = findIn(maps(c.get("ATTEND")), "Re_date", p.get("Re_date"));
                    if ((day != null) == "1".equals(p.get("ViewMode"))) {
                        Map<String, Object> row = day == null ? new LinkedHashMap<>() : new LinkedHashMap<>(day);
                        row.put("CDRIVERS", c.get("CDRIVERS"));
                        row.put("NAME", c.get("NAME"));
                        list.add(row);
                    }
                }
                return rows(list);
            }
            case "SetGPS": {
                if (card == null) {
                    return answer("1");
                }
                Map<String, Object> gps = map(card.get("GPS"));
                for (String key : new ArrayList<>(gps.keySet())) {
                    if (p.containsKey(key)) {
                        gps.put(key, p.get(key));
                    }
                }
                return answer("0");
            }
            case "GetGPSINFO": {
                if (card == null) {
                    return rows(List.of());
                }
                Map<String, Object> row = new LinkedHashMap<>(map(card.get("GPS")));
                row.put("CDRIVERS", card.get("CDRIVERS"));
                return rows(List.of(row));
            }
            case "ShowLastMapData": {
                List<Map<String, Object>> positions = card == null ? List.of() : maps(card.get("POSITIONS"));
                return rows(positions.isEmpty() ? List.of() : List.of(position(card, positions.get(positions.size() - 1))));
            }
            case "ShowTrackMapData": {
                List<Map<String, Object>> track = new ArrayList<>();
                List<Map<String, Object>> positions = card == null ? List.of() : maps(card.get("POSITIONS"));
                if (!positions.isEmpty()) {
                    String day = p.getOrDefault("TRACKDATE",
                            ((String) positions.get(positions.size() - 1).get("Log_Date")).substring(0, 10));
                    String from = seconds(p.getOrDefault("STARTTIME", "00:00"));
                    String to = seconds(p.getOrDefault("ENDTIME", "23:59"));
                    for (Map<String, Object> pos : positions) {
                        String date = (String) pos.get("Log_Date");
                        String time = date.substring(11);
                        if (date.startsWith(day) && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                            Map<String, Object> row = position(card, pos);
                            row.put("Re_Time", time);
                            track.add(row);
                        }
                    }
                }
                return rows(track);
            }
            default:
                return answer("1");
        }
    }

    /** Whether a department belongs in the list that the command asks for: by cameras, classes or cards. */
    private boolean holds(String command, Map<String, Object> d) {
        switch (command) {
            case "GetDepVIDList":
                return !cameras((String) d.get("DEPID")).isEmpty();
            case "GetClassList":
                return !d.get("PARENTID").equals("");
            case "GetBASEDEPData":
                return true;
            default:
                return !where("cards", "DEPID", (String) d.get("DEPID")).isEmpty();
        }
    }

    /** The cameras a department sees: its own and its parent's. */
    private List<Map<String, Object>> cameras(String dep) {
        Map<String, Object> d = find("departments", "DEPID", dep);
        List<Map<String, Object>> cams = new ArrayList<>();
        for (Map<String, Object> cam : list("cameras")) {
            if (d != null && (cam.get("DEPID").equals(dep) || cam.get("DEPID").equals(d.get("PARENTID")))) {
                cams.add(cam);
            }
        }
        return cams;
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = codes.get(p.getOrDefault("CUSERTEL", ""));
        return code != null && code.equals(p.get("Verification"));
    }

    private static String seconds(String hhmm) {
        return hhmm.length() == 5 ? hhmm + ":00" : hhmm;
    }

    private static boolean visible(Map<String, Object> card, String user) {
        if (card.get("OWNER").equals(user)) {
            return true;
        }
        Map<String, Object> viewer = findIn(maps(card.get("VIEWERS")), "CUSERTEL", user);
        return viewer != null && "1".equals(viewer.get("ISLOOK"));
    }

    private static List<Map<String, Object>> findAlarms(Map<String, Object> card, boolean sos) {
        List<Map<String, Object>> alarms = new ArrayList<>();
        for (Map<String, Object> a : maps(card.get("ALARMS"))) {
            if (a.get("TYPE").equals("SOS") == sos) {
                alarms.add(a);
            }
        }
        return alarms;
    }

    private static Map<String, Object> cardRow(Map<String, Object> c) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : List.of("CDRIVERS", "MAINID", "NAME", "DEPID", "TEL", "ONLINE", "LADATE", "OWNER")) {
            row.put(key, c.get(key));
        }
        List<Map<String, Object>> positions = maps(c.get("POSITIONS"));
        if (!positions.isEmpty()) {
            row.putAll(positions.get(positions.size() - 1));
            row.put("FIRSTLAT", positions.get(0).get("Re_Latitude"));
            row.put("FIRSTLON", positions.get(0).get("Re_Longitude"));
        }
        return row;
    }

    private static Map<String, Object> position(Map<String, Object> card, Map<String, Object> pos) {
        Map<String, Object> row = new LinkedHashMap<>(pos);
        for (String key : List.of("SLAT", "SLON", "NREG")) {
            row.put(key, card.get(key));
        }
        return row;
    }

    private List<Map<String, Object>> people(List<String> phones) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String phone : phones) {
            Map<String, Object> u = find("users", "CUSERTEL", phone);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CUSERTEL", phone);
            row.put("NAME", u == null ? "" : u.get("NAME"));
            rows.add(row);
        }
        return rows;
    }

    // ---- pictures ----

    private Object upload(Map<String, String> p) {
        byte[] data = decode(p.get("FileBase"));
        if (!"UPLOADPIC".equals(p.get("command")) || data == null) {
            return answer("1");
        }
        String src = "Img/postImg/" + (files.size() + 1) + "_" + p.getOrDefault("FileName", "file").replaceAll("[^A-Za-z0-9._]", "");
        files.put(src, data);
        Map<String, Object> a = answer("0");
        a.put("src", src);
        return a;
    }

    // ---- the face service ----

    private Object face(String command, Map<String, String> p) {
        String idcard = p.getOrDefault("IDCARD", p.getOrDefault("IDcard", ""));
        Map<String, Object> person = find("persons", "IDCARD", idcard);
        switch (command) {
            case "CheckJobStat": {
                Map<String, Object> a = answer("0");
                a.put("IDCARD", idcard);
                a.put("ISFACE", person != null && person.containsKey("FACEPIC") ? "1" : "0");
                a.put("ISCHECKED", person != null && now("yyyy-MM").equals(person.get("CHECKMONTH")) ? "1" : "0");
                a.put("fAUTOJOB", p.getOrDefault("fAUTOJOB", ""));
                return a;
            }
            case "RunDelJob":
                if (person == null || !person.containsKey("FACEPIC")) {
                    return answer("1");
                }
                person.keySet().retainAll(List.of("IDCARD", "LOCKED"));
                return answer("0");
            case "GetGroupList": {
                List<Map<String, Object>> groups = new ArrayList<>();
                for (Map<String, Object> g : where("groups", "G_Level", p.getOrDefault("G_Level", ""))) {
                    if (p.getOrDefault("G_ParentID", "").isEmpty() || g.get("G_ParentID").equals(p.get("G_ParentID"))) {
                        groups.add(g);
                    }
                }
                return rows(groups);
            }
            case "GetCheckTypeList":
                return rows(list("checkTypes"));
            case "RunInitVal": {
                if (decode(p.get("FACEPIC")) == null || idcard.isEmpty()) {
                    return answer("1");
                }
                if (person == null) {
                    person = new LinkedHashMap<>();
                    list("persons").add(person);
                }
                person.putAll(p);
                person.keySet().removeAll(List.of("Command", "token", "TOKIN"));
                person.put("IDCARD", idcard);
                return answer("0");
            }
            case "":
                return check(person, p);
            default:
                return answer("1");
        }
    }

    private Object check(Map<String, Object> person, Map<String, String> p) {
        String error = null;
        double confidence = 0;
        if (person != null && "1".equals(person.get("LOCKED"))) {
            error = "E109";
        } else if (person == null || !person.containsKey("FACEPIC")) {
            error = "E003";
        } else if (now("yyyy-MM").equals(person.get("CHECKMONTH"))) {
            error = "E008";
        } else {
            double[] held = grey(decode((String) person.get("FACEPIC")));
            double[] given = grey(decode(p.get("FACEPIC")));
            if (held == null || given == null) {
                error = "E004";
            } else {
                double diff = 0;
                for (int i = 0; i < held.length; i++) {
                    diff += Math.abs(held[i] - given[i]);
                }
                confidence = Math.round(10000 * (1 - diff / held.length / 255)) / 100.0;
            }
        }
        if (error != null) {
            Map<String, Object> a = answer("1");
            a.put("errcode", error);
            a.put("retTextMsg", "");
            return a;
        }
        Object threshold = db.get("faceParamValue");
        boolean passed = confidence >= ((Number) threshold).doubleValue();
        if (passed) {
            person.put("CHECKMONTH", now("yyyy-MM"));
        }
        Map<String, Object> a = answer("0");
        a.put("confidence", String.valueOf(confidence));
        a.put("ParamValue", String.valueOf(threshold));
        a.put("retTextMsg", passed ? "" : "相似度" + confidence);
        return a;
    }

    /** A picture as 16 x 16 grey levels, or null when it can't be read. */
    private static double[] grey(byte[] data) {
        try {
            BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                return null;
            }
            double[] cells = new double[256];
            for (int i = 0; i < 256; i++) {
                int x = (i % 16) * image.getWidth() / 16, y = (i / 16) * image.getHeight() / 16;
                int rgb = image.getRGB(x, y);
                cells[i] = 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
            }
            return cells;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] decode(String base64) {
        try {
            return base64 == null || base64.isEmpty() ? null : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- the state ----

    private Map<String, Object> obj(String key) {
        return map(db.get(key));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object map) {
        return (Map<String, Object>) map;
    }

    private List<Map<String, Object>> list(String key) {
        return maps(db.get(key));
    }

    private List<Map<String, Object>> table(String name) {
        return maps(obj("tables").computeIfAbsent(name, k -> new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object list) {
        return (List<Map<String, Object>>) list;
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Object list) {
        return (List<String>) list;
    }

    private static List<String> split(String text) {
        return text == null || text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(",")));
    }

    private Map<String, Object> find(String list, String key, String value) {
        return findIn(list(list), key, value);
    }

    private static Map<String, Object> findIn(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> row : rows) {
            if (row.get(key) != null && row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private List<Map<String, Object>> where(String list, String key, String value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : list(list)) {
            if (value.equals(row.get(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, Object> set(Map<String, Object> row, String key, Object value) {
        if (row == null) {
            return answer("1");
        }
        row.put(key, value);
        return answer("0");
    }

    private static Map<String, Object> answer(String retmsg) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("retmsg", retmsg);
        return a;
    }

    private static Map<String, Object> rows(List<Map<String, Object>> rows) {
        Map<String, Object> a = answer("0");
        a.put("records", String.valueOf(rows.size()));
        a.put("total", rows.size());
        a.put("rows", rows);
        return a;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** Reads and writes the JSON the data file and the answers use. */
    static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                for (skip(); text.charAt(at) != '}'; skip()) {
                    String key = (String) value();
                    skip();
                    at++;
                    map.put(key, value());
                    skip();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                }
                at++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                for (skip(); text.charAt(at) != ']'; skip()) {
                    list.add(value());
                    skip();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                }
                at++;
                return list;
            }
            if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char ch = text.charAt(at);
                    if (ch == '\\') {
                        ch = text.charAt(++at);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        }
                    }
                    s.append(ch);
                }
                at++;
                return s.toString();
            }
            int start = at;
            while (at < text.length() && ",]} \n\r\t".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            return word.equals("null") ? null : (Object) Long.valueOf(word);
        }

        private void skip() {
            while (Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder s = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    s.append(s.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return s.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder s = new StringBuilder("[");
                for (Object o : (List<?>) value) {
                    s.append(s.length() > 1 ? "," : "").append(write(o));
                }
                return s.append(']').toString();
            }
            if (value instanceof String) {
                StringBuilder s = new StringBuilder("\"");
                for (char ch : ((String) value).toCharArray()) {
                    if (ch == '"' || ch == '\\') {
                        s.append('\\').append(ch);
                    } else if (ch < ' ') {
                        s.append(String.format("\\u%04x", (int) ch));
                    } else {
                        s.append(ch);
                    }
                }
                return s.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
