/*
 * Stand-in for the school's server, which the app reaches at https://server.example:8080/ (Retrofit
 * and Volley) and https://images.example:8080/ (images and documents). It loads one JSON data file
 * (stubs/data/school.json) and answers every endpoint the app calls with real lookups and filters
 * on that data; any other GET path is served as a file under the data file's folder.
 * Run: java -Djavax.net.ssl.keyStore=target/stub-tls.p12 -Djavax.net.ssl.keyStorePassword=stub-tls
 *      -cp <classes>:<gson.jar> com.alletro.app.stubs.SchoolServer <data file> [port]
 */
package com.alletro.app.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class SchoolServer {

    private static final String TAG = "SchoolServer";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final JsonObject mData;
    private final File mRoot;

    private SchoolServer(File dataFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8);
        try {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        mRoot = dataFile.getAbsoluteFile().getParentFile().getCanonicalFile();
    }

    /** Loads dataFile and starts answering on 127.0.0.1:port. */
    public static HttpServer start(int port, File dataFile) throws IOException {
        final SchoolServer server = new SchoolServer(dataFile);
        HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            // The key is the JVM's javax.net.ssl.keyStore, made by the build (target/stub-tls.p12)
            http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: SchoolServer <data file> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(port, new File(args[0]));
        System.out.println(TAG + ": serving " + args[0] + " on https://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            JsonElement reply = answer(path, params(exchange));
            if (reply != null) {
                send(exchange, 200, JSON_TYPE, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The reply of an endpoint, or null when path is none of them. */
    private JsonElement answer(String path, Map<String, String> p) {
        String slidesPath = "school/get/slides/";
        if (path.startsWith(slidesPath)) {
            return listIn(school(path.substring(slidesPath.length())), "slides");
        }
        switch (path) {
            case "students/get": {
                JsonObject student = find(list("students"), "uuid", p.get("uuid"));
                if (student == null) {
                    return JsonNull.INSTANCE;
                }
                JsonObject reply = new JsonObject();
                reply.add("student", studentOut(student));
                reply.add("school", schoolOut(school(str(student, "school_uuid"))));
                return reply;
            }
            case "school/get":
                return schoolOut(school(p.get("uuid")));
            case "school/get/within": {
                JsonObject reply = new JsonObject();
                reply.add("school", schoolOut(school(p.get("uuid"))));
                return reply;
            }
            case "facility/all":
                return listIn(school(p.get("school_uuid")), "facilities");
            case "gallery/all":
                return listIn(school(p.get("school_uuid")), "gallery");
            case "team/all":
                return listIn(find(list("schools"), "pk", p.get("school_pk")), "team");
            case "books/all":
                return listIn(school(p.get("school_uuid")), "books");
            case "teacher/all": {
                JsonObject reply = new JsonObject();
                reply.add("faculties", listIn(school(p.get("school_uuid")), "teachers"));
                return reply;
            }
            case "class/getClassByIds":
                return classesByIds(p.get("class_ids"));
            case "schedule/get":
                return schedulesOrTasks("schedules", p);
            case "task/all":
                return schedulesOrTasks("tasks", p);
            case "attendance/get":
                return attendance(p);
            case "scores/all":
                return scores(classByPk(p.get("class_pk")));
            case "timetable/get":
                return timetable(classByPk(p.get("class_pk")), p.get("day"));
            case "students/update":
                return updateStudent(p);
            default:
                return null;
        }
    }

    private JsonArray classesByIds(String idsJson) {
        JsonArray reply = new JsonArray();
        if (idsJson == null) {
            return reply;
        }
        for (JsonElement id : JsonParser.parseString(idsJson).getAsJsonArray()) {
            JsonObject clazz = find(list("classes"), "id", id.getAsString());
            if (clazz != null) {
                reply.add(clazz);
            }
        }
        return reply;
    }

    /** Schedules or tasks of a class, by school, class name, type and subject when given. */
    private JsonArray schedulesOrTasks(String key, Map<String, String> p) {
        JsonArray reply = new JsonArray();
        String subject = subjectName(p.get("subject"));
        for (JsonElement e : list(key)) {
            JsonObject item = e.getAsJsonObject();
            JsonObject clazz = classByName(str(item, "class_name"), p.get("school_uuid"));
            if (clazz != null && matches(p.get("class_name"), str(item, "class_name"))
                    && matches(p.get("type"), str(item, "type")) && matches(subject, str(item, "subject"))) {
                reply.add(item);
            }
        }
        return reply;
    }

    /** The class's records on the asked day: whole-day ones, or one subject's when subject_pk is given. */
    private JsonArray attendance(Map<String, String> p) {
        JsonArray reply = new JsonArray();
        JsonObject clazz = classByPk(p.get("class_pk"));
        if (clazz == null || p.get("month") == null) {
            return reply;
        }
        String day;
        try {
            Date date = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH).parse(p.get("month"));
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad month: " + p.get("month"));
        }
        String subjectPk = empty(p.get("subject_pk")) ? null : p.get("subject_pk");
        for (JsonElement e : list("attendance")) {
            JsonObject record = e.getAsJsonObject();
            String recordSubject = str(record, "subject_pk");
            if (day.equals(str(record, "date")) && str(clazz, "name").equalsIgnoreCase(str(record, "class"))
                    && (subjectPk == null ? recordSubject == null : subjectPk.equals(recordSubject))) {
                addAttendance(reply, record, "present", day, 1);
                addAttendance(reply, record, "absent", day, 0);
            }
        }
        return reply;
    }

    private void addAttendance(JsonArray reply, JsonObject record, String key, String day, int presentDays) {
        for (JsonElement uuid : listIn(record, key)) {
            JsonObject student = find(list("students"), "uuid", uuid.getAsString());
            if (student == null) {
                continue;
            }
            JsonObject details = new JsonObject();
            details.addProperty("month", day + "T00:00:00");
            details.addProperty("present_days", presentDays);
            JsonObject item = new JsonObject();
            item.add("student", studentOut(student));
            item.add("attendance", details);
            reply.add(item);
        }
    }

    /** Every student of the class with their marks. */
    private JsonArray scores(JsonObject clazz) {
        JsonArray reply = new JsonArray();
        if (clazz == null) {
            return reply;
        }
        for (JsonObject student : studentsOf(clazz)) {
            JsonArray marks = new JsonArray();
            for (JsonElement e : list("marks")) {
                if (str(student, "uuid").equals(str(e.getAsJsonObject(), "student"))) {
                    JsonObject mark = e.getAsJsonObject().deepCopy();
                    mark.remove("student");
                    marks.add(mark);
                }
            }
            JsonObject item = new JsonObject();
            item.add("student", studentOut(student));
            item.add("marks", marks);
            reply.add(item);
        }
        return reply;
    }

    /** The class's periods on day, in the data file's order, each naming its teacher. */
    private JsonArray timetable(JsonObject clazz, String day) {
        JsonArray reply = new JsonArray();
        if (clazz == null || empty(day)) {
            return reply;
        }
        JsonArray teachers = listIn(school(str(clazz, "school_uuid")), "teachers");
        for (JsonElement e : list("timetable")) {
            JsonObject entry = e.getAsJsonObject();
            if (!str(clazz, "name").equalsIgnoreCase(str(entry, "class")) || !day.equalsIgnoreCase(str(entry, "day"))) {
                continue;
            }
            for (JsonElement periodElement : listIn(entry, "periods")) {
                JsonObject period = periodElement.getAsJsonObject();
                JsonObject teacher = find(teachers, "id", str(period, "teacher_id"));
                JsonObject subject = new JsonObject();
                subject.addProperty("room_no", str(period, "room_no"));
                subject.addProperty("name", str(period, "subject"));
                subject.addProperty("teacher_name", teacher == null ? null : str(teacher, "first_name"));
                subject.addProperty("teacher_id", str(period, "teacher_id"));
                JsonArray subjects = new JsonArray();
                subjects.add(subject);
                JsonObject item = new JsonObject();
                item.addProperty("from", str(period, "from"));
                item.addProperty("to", str(period, "to"));
                item.add("subjects", subjects);
                reply.add(item);
            }
        }
        return reply;
    }

    /** Stores the messaging token on the student (in memory only). */
    private JsonArray updateStudent(Map<String, String> p) {
        JsonArray reply = new JsonArray();
        JsonObject student = find(list("students"), "pk", p.get("pk"));
        if (student != null && matches(p.get("school_uuid"), str(student, "school_uuid"))) {
            student.addProperty("application_id", p.get("application_id"));
            reply.add(studentOut(student));
        }
        return reply;
    }

    /** A copy of the student whose gender reads "<gender>&<class pk>&<class id>". */
    private JsonObject studentOut(JsonObject student) {
        JsonObject out = student.deepCopy();
        JsonObject clazz = classByName(str(student, "class"), str(student, "school_uuid"));
        out.addProperty("gender", str(student, "gender") + "&" + (clazz == null ? "" : str(clazz, "pk"))
                + "&" + (clazz == null ? "" : str(clazz, "id")));
        return out;
    }

    /** A copy of the school without the lists that have endpoints of their own. */
    private JsonElement schoolOut(JsonObject school) {
        if (school == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject out = school.deepCopy();
        for (String key : new String[]{"slides", "gallery", "team", "teachers", "books"}) {
            out.remove(key);
        }
        return out;
    }

    /** The school with that uuid, or the school of the student with that uuid. */
    private JsonObject school(String uuid) {
        JsonObject school = find(list("schools"), "uuid", uuid);
        JsonObject student = school == null ? find(list("students"), "uuid", uuid) : null;
        return student == null ? school : find(list("schools"), "uuid", str(student, "school_uuid"));
    }

    private JsonObject classByPk(String pk) {
        return find(list("classes"), "pk", pk);
    }

    /** The class of that name in the school (in any school when schoolUuid is not given). */
    private JsonObject classByName(String name, String schoolUuid) {
        for (JsonElement e : list("classes")) {
            JsonObject clazz = e.getAsJsonObject();
            if (name != null && name.equalsIgnoreCase(str(clazz, "name"))
                    && matches(schoolUuid, str(clazz, "school_uuid"))) {
                return clazz;
            }
        }
        return null;
    }

    private List<JsonObject> studentsOf(JsonObject clazz) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement e : list("students")) {
            JsonObject student = e.getAsJsonObject();
            if (str(clazz, "name").equalsIgnoreCase(str(student, "class"))
                    && str(clazz, "school_uuid").equals(str(student, "school_uuid"))) {
                students.add(student);
            }
        }
        return students;
    }

    /** The name of the subject whose pk or id is given, else the given value (already a name). */
    private String subjectName(String subject) {
        for (JsonElement c : list("classes")) {
            for (JsonElement s : listIn(c.getAsJsonObject(), "subjects")) {
                JsonObject details = s.getAsJsonObject();
                if (subject != null && (subject.equals(str(details, "pk")) || subject.equals(str(details, "id")))) {
                    return str(details, "name");
                }
            }
        }
        return subject;
    }

    private JsonArray list(String key) {
        return listIn(mData, key);
    }

    private static JsonArray listIn(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** True when no filter value is given or it equals value, ignoring case. */
    private static boolean matches(String filter, String value) {
        return empty(filter) || filter.equalsIgnoreCase(value);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Parameters from the query string and from a form or JSON body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && body.startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (String key : json.keySet()) {
                if (!json.get(key).isJsonNull()) {
                    params.put(key, str(json, key));
                }
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (empty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(mRoot, URLDecoder.decode(path, StandardCharsets.UTF_8)).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(mRoot.getPath() + File.separator)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".json") ? JSON_TYPE : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
