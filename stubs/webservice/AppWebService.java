// A small working replacement of the app's web service, which can't be had here. It runs on this machine
// (started by the tests and by the start) and answers the four methods that the app calls, from apps.json
// beside this file: Service/InsertDeviceID and AppService/getAppDetail, getAPPList, InsertAppClick. Parameters
// come as a form; what it records is printed and kept in `recorded`. /files/<name> serves a file of this folder.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class AppWebService {
    private static final String ERROR = "[{'Error':'Error'}]";
    private static final File DATA_DIR = new File("stubs/webservice");

    public final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());
    private final JSONArray apps;
    private final HttpServer server;

    public AppWebService(int port) throws IOException, JSONException {
        apps = new JSONArray(new String(Files.readAllBytes(new File(DATA_DIR, "apps.json").toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int status = 200;
        if (path.startsWith("files/")) {
            File file = new File(DATA_DIR, path.substring(6));
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            status = file.isFile() ? 200 : 404;
        } else {
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
            try {
                body = answer(path, params).getBytes("UTF-8");
            } catch (JSONException e) {
                body = ERROR.getBytes("UTF-8");
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String method, Map<String, String> params) throws JSONException {
        switch (method) {
            case "Service/InsertDeviceID":
                return record(method, params, "DeviceID", "DeviceType", "AppID");
            case "AppService/InsertAppClick":
                return record(method, params, "AppID", "ClickedAppID", "type");
            case "AppService/getAppDetail":
                if (params.containsKey("AppID")) {
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        if (app.getString("AppID").equals(params.get("AppID")) && app.has("UnitID")) {
                            JSONObject ids = new JSONObject().put("UnitID", app.getString("UnitID"))
                                    .put("BannerID", app.getString("BannerID"))
                                    .put("IntrustrialID", app.getString("IntrustrialID"));
                            return result("", ids.toString());
                        }
                    }
                    return result("No ad ids for this app", "");
                }
                return ERROR;
            case "AppService/getAPPList":
                if (params.containsKey("AppID")) {
                    JSONArray others = new JSONArray();
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        if (!app.getString("AppID").equals(params.get("AppID"))) {
                            others.put(new JSONObject().put("AppID", app.getString("AppID"))
                                    .put("AppName", app.getString("AppName"))
                                    .put("ImagePath", url() + "files/" + app.getString("ImagePath"))
                                    .put("AppURL", app.getString("AppURL")));
                        }
                    }
                    return result("", others);
                }
                return ERROR;
            default:
                return ERROR;
        }
    }

    private String record(String method, Map<String, String> params, String... keys) throws JSONException {
        for (String key : keys) {
            if (!params.containsKey(key)) {
                return ERROR;
            }
        }
        recorded.add(method + " " + params);
        System.out.println("web service recorded: " + method + " " + params);
        return result("", "");
    }

    private static String result(String message, Object data) throws JSONException {
        return new JSONObject().put("Message", message).put("Data", data).toString();
    }
}
