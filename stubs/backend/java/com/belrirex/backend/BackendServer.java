/*
 * Stand-in for the Belrirex backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * keeps its state in memory, seeded from belrirex-backend.json, and answers the calls as the
 * app's wrappers make them. Token issuing stands in for the sign-in service: tokens are random
 * strings that the server maps to their user; OAuth signatures are not checked.
 */
package com.belrirex.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer extends NanoHTTPD {

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final String API = "/api/v1/rest";

    final ObjectMapper mapper = new ObjectMapper();
    final JsonNode seed;
    /** Users by app id, each with its login, password and profile. */
    final Map<String, JsonNode> users = new LinkedHashMap<String, JsonNode>();
    /** Request token to its secret, and to the user that authorized it. */
    private final Map<String, String> requestSecrets = new ConcurrentHashMap<String, String>();
    private final Map<String, String> authorizedRequests = new ConcurrentHashMap<String, String>();
    /** Access token to its user. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

    public BackendServer(int port) throws IOException {
        super("127.0.0.1", port);
        InputStream in = BackendServer.class.getResourceAsStream("/belrirex-backend.json");
        seed = mapper.readTree(in);
        in.close();
        for (JsonNode user : seed.get("users")) {
            users.put(user.get("profile").get("AppId").asText(), user);
        }
    }

    /** Starts the server on the port given as the first argument, or the property belrirex.backend.port. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("belrirex.backend.port", "8089"));
        BackendServer server = new BackendServer(port);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Belrirex backend stand-in on http://127.0.0.1:" + server.getListeningPort());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> form = new HashMap<String, String>();
        try {
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(new HashMap<String, String>());
            }
            for (Map.Entry<String, java.util.List<String>> p : session.getParameters().entrySet()) {
                String value = p.getValue().isEmpty() ? "" : p.getValue().get(0);
                // Stack S posts encode every value once more before the form encoding.
                if ("true".equals(session.getHeaders().get("x-belrirex-params-encoded-api"))) {
                    value = URLDecoder.decode(value, "utf-8");
                }
                form.put(p.getKey(), value);
            }
            return route(session.getMethod(), session.getUri(), form, session.getHeaders());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private Response route(Method method, String path, Map<String, String> form, Map<String, String> headers)
            throws IOException {
        if (path.startsWith("/tokenservice/oauth/v1/")) {
            return token(path.substring("/tokenservice/oauth/v1/".length()), form, headers);
        }
        String appId = accessTokens.get(oauthToken(headers));
        if (appId == null) {
            return text(Response.Status.UNAUTHORIZED, "Unauthorized");
        }
        if (!path.startsWith(API)) {
            return text(Response.Status.NOT_FOUND, "Not found");
        }
        String rest = path.substring(API.length());
        if (method == Method.GET && rest.equals("/users/profile")) {
            return object(profile(appId));
        }
        if (method == Method.GET && rest.equals("/users/apps")) {
            ArrayNode apps = mapper.createArrayNode();
            for (JsonNode namespace : seed.get("apps")) {
                apps.addObject().put("namespace", namespace.asText()).put("result", "OK");
            }
            return elements(apps);
        }
        if (method == Method.GET && rest.equals("/organization")) {
            return object(seed.get("organization"));
        }
        return text(Response.Status.NOT_FOUND, "Not found");
    }

    /** The three steps of the no-browser OAuth 1.0a flow. */
    private Response token(String step, Map<String, String> form, Map<String, String> headers)
            throws UnsupportedEncodingException {
        if (step.equals("get_request_token")) {
            String token = UUID.randomUUID().toString();
            String secret = UUID.randomUUID().toString();
            requestSecrets.put(token, secret);
            return text(Response.Status.OK, "oauth_token=" + token + "&oauth_token_secret=" + secret
                    + "&oauth_callback_confirmed=true");
        }
        if (step.equals("NoBrowserAuthorization")) {
            String requestToken = form.get("request_token");
            for (JsonNode user : users.values()) {
                if (user.get("login").asText().equalsIgnoreCase(String.valueOf(form.get("username")))
                        && user.get("password").asText().equals(form.get("password"))
                        && requestToken != null && requestSecrets.containsKey(requestToken)) {
                    String appId = user.get("profile").get("AppId").asText();
                    authorizedRequests.put(requestToken, appId);
                    Response response = text(Response.Status.OK, "OK");
                    response.addHeader("oauth_userid", appId);
                    return response;
                }
            }
            return text(Response.Status.UNAUTHORIZED, "Invalid credentials");
        }
        if (step.equals("get_access_token")) {
            String requestToken = oauthToken(headers);
            String appId = requestToken == null ? null : authorizedRequests.remove(requestToken);
            if (appId == null) {
                return text(Response.Status.UNAUTHORIZED, "Request token not authorized");
            }
            requestSecrets.remove(requestToken);
            String token = UUID.randomUUID().toString();
            accessTokens.put(token, appId);
            return text(Response.Status.OK, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID());
        }
        return text(Response.Status.NOT_FOUND, "Not found");
    }

    private static String oauthToken(Map<String, String> headers) throws UnsupportedEncodingException {
        String authorization = headers.get("authorization");
        if (authorization == null) {
            return null;
        }
        Matcher m = OAUTH_TOKEN.matcher(authorization);
        return m.find() ? URLDecoder.decode(m.group(1), "utf-8") : null;
    }

    JsonNode profile(String appId) {
        return users.get(appId).get("profile");
    }

    Response object(JsonNode object) throws IOException {
        ObjectNode reply = envelope();
        reply.set("Object", object);
        return json(reply);
    }

    Response elements(ArrayNode elements) throws IOException {
        ObjectNode reply = envelope();
        reply.set("Elements", elements);
        reply.put("TotalItems", elements.size());
        return json(reply);
    }

    private ObjectNode envelope() {
        ObjectNode reply = mapper.createObjectNode();
        reply.put("result", "OK");
        reply.put("Succeed", true);
        return reply;
    }

    Response json(JsonNode body) throws IOException {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                mapper.writeValueAsString(body));
    }

    static Response text(Response.Status status, String body) {
        return newFixedLengthResponse(status, "text/plain; charset=utf-8", body);
    }
}
