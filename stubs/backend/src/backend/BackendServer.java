// Stand-in for the app's backend API (/sapi/v3/), which can't be had here: a small HTTP server on
// a loopback port that keeps its state in memory, loaded from stubs/backend/data.json. Tests and
// the start command run it in their own JVM and point GlobalData.api_url at url().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BackendServer {

    private static final String BASE = "/sapi/v3/";

    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> usedBarcodes = new HashSet<>();
    private final List<String> requests = new ArrayList<>();

    private BackendServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE, this::handle);
    }

    /** Loads the data file and starts serving on a free loopback port. */
    public static BackendServer start() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
        try {
            BackendServer backend = new BackendServer(new JSONObject(text));
            backend.server.start();
            return backend;
        } catch (JSONException e) {
            throw new IOException("stubs/backend/data.json: " + e.getMessage(), e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    /** The appointment as the backend holds it now (a copy), or null. */
    public synchronized JSONObject appointment(String appointment_id) {
        try {
            JSONObject appointment = find(appointment_id);
            return appointment == null ? null : new JSONObject(appointment.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The paths asked for so far, in the order they were answered. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Sets one of the admin preferences that admin-preference answers with. */
    public synchronized void setPreference(String group, String key, String value) throws JSONException {
        data.getJSONObject("preferences").getJSONObject(group).put(key, value);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String answer;
        synchronized (this) {
            try {
                JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                JSONObject routed = route(exchange.getRequestMethod(), path, body);
                if (routed == null) {
                    code = 404;
                    routed = answer("404", "No such path: " + path);
                }
                answer = routed.toString();
                requests.add(path);
            } catch (JSONException e) {
                answer = "{\"status\":\"400\",\"status_message\":" + JSONObject.quote(e.getMessage()) + "}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String method, String path, JSONObject body) throws JSONException {
        if (method.equals("GET")) {
            switch (path) {
                case "status-master/ticket_cancel_reason":
                    return success(data.getJSONObject("cancel_reasons"));
                case "status-master/ticket_hold_reason":
                    return success(data.getJSONObject("hold_reasons"));
                default:
                    return null;
            }
        }
        switch (path) {
            case "admin-preference":
                if (!body.optString("mod").equals("PREFERENCE_INFO")) return answer("400", "Unknown mod");
                return success(data.getJSONObject("preferences")).put("status_message", "success");
            case "appoint-list":
                JSONArray list = new JSONArray();
                JSONArray appointments = data.getJSONArray("appointments");
                for (int i = 0; i < appointments.length(); i++) {
                    if (!appointments.getJSONObject(i).optString("archived").equals("yes")) list.put(appointments.get(i));
                }
                return success(list).put("status_message", "Success");
            case "appoint-change-status":
                return changeStatus(body.optJSONObject("data_arr"));
            case "service-barcode":
                if (!body.optString("mod").equals("BARCODE_UPDATE")) return answer("400", "Unknown mod");
                return registerBarcode(body.optJSONObject("data_arr"));
            case "appoint-archive":
                return archive(body.optJSONObject("data_arr"));
            default:
                return null;
        }
    }

    private JSONObject changeStatus(JSONObject request) throws JSONException {
        JSONObject appointment = find(request);
        if (appointment == null) return answer("404", "Unknown appointment");
        String status_id = request.optString("status_id");
        String status = data.getJSONObject("statuses").optString(status_id, null);
        if (status == null) return answer("400", "Unknown status");
        if (status_id.equals("9") && !data.getJSONObject("cancel_reasons").has(request.optString("cancel_reason_id"))) {
            return answer("400", "Unknown cancel reason");
        }
        if (status_id.equals("18") && !data.getJSONObject("hold_reasons").has(request.optString("hold_reason_id"))) {
            return answer("400", "Unknown hold reason");
        }

        JSONObject basic_info = appointment.getJSONObject("basic_info");
        if (status_id.equals("5")) {
            double total;
            try {
                total = amount(request.optString("service_charge")) + amount(request.optString("product_charge"));
            } catch (NumberFormatException e) {
                return answer("400", "Charges must be numbers");
            }
            JSONObject round = new JSONObject()
                    .put("service_charge", request.optString("service_charge"))
                    .put("product_charge", request.optString("product_charge"))
                    .put("grand_total", String.valueOf(total))
                    .put("service_remark", request.optString("service_remark"));
            appointment.getJSONArray("negotiate_info").put(round);
            basic_info.put("estimate_time", request.optString("estimate_time"));
        }
        for (String key : new String[]{"cancel_reason_id", "hold_reason_id", "hold_duration", "hold_remark"}) {
            if (request.has(key)) basic_info.put(key, request.get(key));
        }
        appointment.put("status_id", status_id).put("status", status);
        return answer("200", "Success");
    }

    private JSONObject registerBarcode(JSONObject request) throws JSONException {
        JSONObject appointment = find(request);
        if (appointment == null) return answer("404", "Unknown appointment");
        String barcode = request.optString("service_barcode");
        JSONArray valid = data.getJSONArray("service_barcodes");
        boolean known = false;
        for (int i = 0; i < valid.length(); i++) known |= valid.getString(i).equals(barcode);
        if (!known) return answer("400", "Invalid barcode");
        if (!usedBarcodes.add(barcode)) return answer("409", "Barcode already used");
        appointment.put("service_barcode", barcode);
        return answer("200", "Success");
    }

    private JSONObject archive(JSONObject request) throws JSONException {
        JSONObject appointment = find(request);
        if (appointment == null) return answer("404", "Unknown appointment");
        appointment.put("archived", request.optString("archived"));
        return answer("200", "Success");
    }

    private JSONObject find(JSONObject request) throws JSONException {
        return request == null ? null : find(request.optString("appoint_id"));
    }

    private JSONObject find(String appointment_id) throws JSONException {
        JSONArray appointments = data.getJSONArray("appointments");
        for (int i = 0; i < appointments.length(); i++) {
            if (appointments.getJSONObject(i).optString("appointment_id").equals(appointment_id)) {
                return appointments.getJSONObject(i);
            }
        }
        return null;
    }

    private static double amount(String text) {
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static JSONObject success(Object value) throws JSONException {
        return new JSONObject().put("status", "200").put("data", new JSONObject().put("success", value));
    }

    private static JSONObject answer(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("status_message", message);
    }
}
