/*
 * Stand-in for the Belrirex backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * keeps its state in memory (Store), seeded from belrirex-backend.json, and answers the calls as
 * the app's wrappers make them, on the main endpoint and on the other hosts that the app's
 * settings point here (app store, transactional publishing, link previews). Token issuing stands in for the sign-in service: tokens are random
 * strings that the server maps to their user; OAuth signatures are not checked.
 */
package com.belrirex.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer extends NanoHTTPD {

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final String API = "/api/v1/rest";

    final ObjectMapper mapper = new ObjectMapper();
    final Store store;
    /** Request token to its secret, and to the user that authorized it. */
    private final Map<String, String> requestSecrets = new ConcurrentHashMap<String, String>();
    private final Map<String, String> authorizedRequests = new ConcurrentHashMap<String, String>();
    /** Access token to its user. */
    final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

    public BackendServer(int port) throws IOException {
        super("127.0.0.1", port);
        InputStream in = BackendServer.class.getResourceAsStream("/belrirex-backend.json");
        // The seed's links name this server as {server}.
        store = new Store(mapper.readTree(new String(in.readAllBytes(), "utf-8").replace("{server}", "http://127.0.0.1:" + port)));
        in.close();
    }

    /** Starts the server on the port given as the first argument, or the property belrirex.backend.port. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("belrirex.backend.port", "8089"));
        BackendServer server = new BackendServer(port);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Belrirex backend stand-in on " + server.getUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** The seeded state, for a test to look at or to change. */
    public Store getStore() {
        return store;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> form = new HashMap<String, String>();
        Map<String, String> files = new HashMap<String, String>();
        try {
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(files);
            }
            boolean encodedTwice = "true".equals(session.getHeaders().get("x-belrirex-params-encoded-api"))
                    && !String.valueOf(session.getHeaders().get("content-type")).startsWith("multipart/");
            for (Map.Entry<String, List<String>> p : session.getParameters().entrySet()) {
                String value = p.getValue().isEmpty() ? "" : p.getValue().get(0);
                // Stack S posts encode every value once more before the form encoding.
                if (encodedTwice && session.getMethod() == Method.POST && !session.getUri().startsWith("/transactional")) {
                    value = URLDecoder.decode(value, "utf-8");
                }
                form.put(p.getKey(), value);
            }
            synchronized (store) {
                Response response = route(session.getMethod(), session.getUri(), form, files, session.getHeaders());
                if (response.getStatus() == Response.Status.NOT_FOUND) {
                    System.err.println("backend stand-in: no answer for " + session.getMethod() + " " + session.getUri());
                }
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private Response route(Method method, String path, Map<String, String> form, Map<String, String> files,
            Map<String, String> headers) throws IOException {
        if (path.startsWith("/tokenservice/oauth/v1/")) {
            return token(path.substring("/tokenservice/oauth/v1/".length()), form, headers);
        }
        if (path.startsWith("/appstore/")) {
            return appStore(path.substring("/appstore/".length()));
        }
        if (path.equals("/user/getimgperfil")) {
            byte[] image = store.profileImages.get(form.get("appid"));
            // A user with no picture of their own gets the server's default one.
            return image == null ? png("/default-profile.png") : bytes(image);
        }
        if (path.equals("/transactional/postpublish")) {
            return publish(form, files);
        }
        if (path.startsWith("/videos/")) {
            return videos(path.substring("/videos/".length()));
        }
        if (path.startsWith("/zlink/")) {
            return zlinkContent(path.substring("/zlink/".length()), form);
        }
        if (path.equals("/oembed")) {
            return oembed(form.get("url"));
        }
        if (path.startsWith("/pages/") && store.seed.path("pages").has(path.substring("/pages/".length()))) {
            return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
                    store.seed.get("pages").get(path.substring("/pages/".length())).asText());
        }
        if (!path.startsWith(API)) {
            return text(Response.Status.NOT_FOUND, "Not found");
        }
        String[] seg = path.substring(API.length() + 1).split("/");
        // Uploads, downloads and previews carry the access token as their last path segment.
        String token = oauthToken(headers);
        String appId = token == null ? null : accessTokens.get(token);
        if (appId == null && seg.length > 2) {
            appId = accessTokens.get(seg[seg.length - 1]);
        }
        if (appId == null) {
            return text(Response.Status.UNAUTHORIZED, "Unauthorized");
        }
        switch (seg[0]) {
            case "users": return users(method, seg, form, files, appId);
            case "organization": return object(store.seed.get("organization"));
            case "wall": return wall(method, seg, form, files, appId);
            case "groups": return groups(method, seg, form, files, appId);
            case "departments": return departments(method, seg, form, appId);
            case "invitations": return invitations(method, seg, form, appId);
            case "pushservice": return push(seg, form, appId);
            case "external": return external(form, appId);
            default: return text(Response.Status.NOT_FOUND, "Not found");
        }
    }

    // ---- users

    private Response users(Method method, String[] seg, Map<String, String> form, Map<String, String> files, String appId)
            throws IOException {
        if (seg.length == 1) {
            return elements(paged(usersOf(store.users.keySet(), appId), form));
        }
        switch (seg[1]) {
            case "profile": return object(store.user(appId, appId));
            case "apps":
                ArrayNode apps = mapper.createArrayNode();
                for (JsonNode namespace : store.seed.get("apps")) {
                    apps.addObject().put("namespace", namespace.asText()).put("result", "OK");
                }
                return elements(apps);
            case "searchcontacts":
                List<String> found = new ArrayList<String>();
                String text = form.getOrDefault("text", "").toLowerCase();
                for (Map.Entry<String, ObjectNode> u : store.users.entrySet()) {
                    if (u.getValue().get("FullName").asText().toLowerCase().contains(text)) found.add(u.getKey());
                }
                return elements(paged(usersOf(found, appId), form));
            case "uploadimage":
                store.profileImages.put(appId, Files.readAllBytes(new File(files.get("file")).toPath()));
                store.users.get(appId).put("ImageProfileUrn", store.newUrn("image"));
                return text(Response.Status.OK, "OK");
            default:
                String other = seg[1];
                if (!store.users.containsKey(other)) return text(Response.Status.NOT_FOUND, "No user");
                if (seg.length == 2) return object(store.user(other, appId));
                if (seg[2].equals("follow")) {
                    store.follow(appId, other);
                    ObjectNode state = mapper.createObjectNode();
                    state.put("followerAppId", appId).put("followedAppId", other).put("followState", 2);
                    return object(state);
                }
                if (seg[2].equals("unfollow")) {
                    store.following.get(appId).remove(other);
                    return object(mapper.getNodeFactory().textNode("OK"));
                }
                return text(Response.Status.NOT_FOUND, "Not found");
        }
    }

    private ArrayNode usersOf(Iterable<String> appIds, String asker) {
        ArrayNode out = mapper.createArrayNode();
        for (String id : appIds) out.add(store.user(id, asker));
        return out;
    }

    // ---- walls, comments, likes, inbox

    private Response wall(Method method, String[] seg, Map<String, String> form, Map<String, String> files, final String appId)
            throws IOException {
        long date = Long.parseLong(form.getOrDefault("date", "0"));
        int count = Integer.parseInt(form.getOrDefault("itemsCount", "20"));
        String what = seg.length > 1 ? seg[1] : "";
        final String companyFeed = store.seed.get("organization").get("CompanyFeedUrn").asText();
        if (method == Method.GET && seg.length == 1) {
            return elements(store.page(appId, e -> true, date, count));
        }
        switch (what) {
            case "companyfeed":
            case "personalfeed": {
                final boolean company = what.equals("companyfeed");
                if (method == Method.GET) {
                    return elements(store.page(appId, e -> {
                        String feed = e.get("Thread").get("ShareGroupURN").asText("");
                        if (company) return feed.equals(companyFeed);
                        if (store.feedType(feed) != Store.PERSONAL_FEED) return false;
                        String author = e.get("Author").get("AppID").asText();
                        return author.equals(appId) || store.following.get(appId).contains(author);
                    }, date, count));
                }
                if (method == Method.POST) {
                    String feed = company ? companyFeed : store.users.get(appId).get("PersonalFeedUrn").asText();
                    return text(Response.Status.OK, store.post(appId, feed, form.get("comment"), null, form.get("attributes")));
                }
                return deleted(store.delete(seg[2], appId));
            }
            case "privatecomments":
                if (method == Method.GET) {
                    return elements(store.page(appId, e -> e.get("Thread").get("ShareGroupURN").isNull(), date, count));
                }
                if (method == Method.POST) {
                    return text(Response.Status.OK, store.privateMessage(appId, Store.list(Store.csv(form.get("users"))), form.get("comment")));
                }
                return deleted(store.delete(seg[2], appId));
            case "search": {
                final String text = form.getOrDefault("text", "").toLowerCase();
                ArrayNode all = store.page(appId, e -> e.get("Comment").asText("").toLowerCase().contains(text), 0, Integer.MAX_VALUE);
                return elements(paged(all, form));
            }
            case "feed":
                return readable(seg[2], appId) ? object(store.event(seg[2], appId)) : text(Response.Status.NOT_FOUND, "No event");
            case "feeds": {
                String urn = seg[2];
                if (!readable(urn, appId)) return text(Response.Status.NOT_FOUND, "No event");
                if (seg.length == 3 && method == Method.GET) {
                    String anchor = form.get("idlastevent");
                    return elements(store.comments(urn, anchor == null || anchor.isEmpty() ? null : anchor, count, appId));
                }
                if (seg.length == 3) {
                    String feed = store.events.get(urn).get("Thread").get("ShareGroupURN").asText(null);
                    return text(Response.Status.OK, store.post(appId, feed, form.get("comment"), urn, form.get("attributes")));
                }
                if (seg[3].equals("like") || seg[3].equals("unlike")) {
                    store.like(urn, appId, seg[3].equals("like"));
                    return text(Response.Status.OK, "OK");
                }
                if (seg[3].equals("likes")) {
                    ArrayNode likers = mapper.createArrayNode();
                    for (String id : store.likes.get(urn)) likers.add(store.wallUser(id));
                    return elements(paged(likers, form));
                }
                if (seg[3].equals("attach")) {
                    store.attach(urn, appId, form.get("fileName"), Files.readAllBytes(new File(files.get("file")).toPath()));
                    return text(Response.Status.OK, "OK");
                }
                return text(Response.Status.NOT_FOUND, "Not found");
            }
            case "inboxcount": {
                Set<String> types = Store.csv(form.getOrDefault("inboxTypes", "0,1,2"));
                int unread = 0;
                for (ObjectNode entry : store.inbox) {
                    if (entry.get("owner").asText().equals(appId) && !entry.get("readed").asBoolean()
                            && types.contains(entry.get("inboxType").asText())) unread++;
                }
                return text(Response.Status.OK, String.valueOf(unread));
            }
            case "inbox":
                return inbox(method, seg, form, appId, date, count);
            default: {
                String group = seg[1];
                if (store.feedType(group) == -2 || !store.canRead(group, appId) && store.groups.containsKey(group)) {
                    return text(Response.Status.NOT_FOUND, "No group");
                }
                if (method == Method.GET) {
                    return elements(store.page(appId, e -> group.equals(e.get("Thread").get("ShareGroupURN").asText()), date, count));
                }
                if (method == Method.POST) {
                    String parent = form.get("idevent");
                    return text(Response.Status.OK, store.post(appId, group, form.get("comment"),
                            parent == null || parent.isEmpty() ? null : parent, form.get("attributes")));
                }
                return deleted(store.delete(seg[2], appId));
            }
        }
    }

    private Response inbox(Method method, String[] seg, Map<String, String> form, String appId, long date, int count)
            throws IOException {
        if (method == Method.POST) {
            for (ObjectNode entry : store.inbox) {
                if (entry.get("owner").asText().equals(appId) && (seg[2].equals("markallasread") || entry.get("urn").asText().equals(seg[2]))) {
                    entry.put("readed", true);
                }
            }
            return text(Response.Status.OK, "OK");
        }
        if (seg.length > 2) {
            for (ObjectNode entry : store.inbox) {
                if (entry.get("urn").asText().equals(seg[2]) && entry.get("owner").asText().equals(appId)) return object(entry);
            }
            return text(Response.Status.NOT_FOUND, "No inbox entry");
        }
        Set<String> types = Store.csv(form.getOrDefault("inboxTypes", "0,1,2"));
        // Newest first by the date that the app pages by: the notified event's, else the entry's own.
        java.util.function.ToLongFunction<ObjectNode> when = entry -> entry.has("event") ? entry.get("event").get("Date").asLong() : entry.get("date").asLong();
        List<ObjectNode> found = new ArrayList<ObjectNode>();
        for (ObjectNode entry : store.inbox) {
            if (entry.get("owner").asText().equals(appId) && types.contains(entry.get("inboxType").asText())
                    && (date <= 0 || when.applyAsLong(entry) < date)) found.add(entry);
        }
        found.sort(java.util.Comparator.comparingLong(when).reversed());
        // A page takes the rest of a run that shares its last date, since the next page starts below that date.
        int end = Math.min(count, found.size());
        while (end > 0 && end < found.size() && when.applyAsLong(found.get(end)) == when.applyAsLong(found.get(end - 1))) end++;
        ArrayNode out = mapper.createArrayNode();
        out.addAll(found.subList(0, end));
        return elements(out);
    }

    private boolean readable(String urn, String appId) {
        return store.events.containsKey(urn) && store.canRead(store.events.get(urn), appId);
    }

    private Response deleted(boolean done) {
        return done ? text(Response.Status.OK, "OK") : text(Response.Status.FORBIDDEN, "Not deleted");
    }

    // ---- groups, departments and their documents

    private Response groups(Method method, String[] seg, Map<String, String> form, Map<String, String> files, String appId)
            throws IOException {
        if (seg.length == 1) return elements(paged(groupsOf(store.groupsOf(Store.GROUP), appId), form));
        if (seg[1].equals("search")) return elements(paged(search(appId, form.get("text"), false), form));
        if (seg[1].equals("documents") && seg.length > 2 && seg[2].equals("search")) {
            ArrayNode found = mapper.createArrayNode();
            String text = form.getOrDefault("text", "").toLowerCase();
            for (ObjectNode d : store.documents.values()) {
                if (d.get("Name").asText().toLowerCase().contains(text) && readableFiles(d.get("GroupUrn").asText(), appId)) found.add(d);
            }
            return elements(paged(found, form));
        }
        String group = seg[1];
        if (!readableFiles(group, appId)) return text(Response.Status.NOT_FOUND, "No group");
        if (seg.length == 2) {
            return store.groups.containsKey(group) ? object(store.group(group, appId)) : text(Response.Status.NOT_FOUND, "No group");
        }
        switch (seg[2]) {
            case "members":
                return members(group, form, appId);
            case "join":
            case "leave":
                return membership(group, appId, seg[2].equals("join"));
            case "zlink":
                return object(mapper.getNodeFactory().textNode(zlink(group, form)));
            case "document": {
                ObjectNode doc = store.documents.get(seg[3]);
                if (doc == null) return text(Response.Status.NOT_FOUND, "No document");
                if (method == Method.DELETE) {
                    store.deleteDocument(seg[3]);
                    return text(Response.Status.OK, "OK");
                }
                return object(doc);
            }
            case "documents":
                return documents(method, group, seg, form, files, appId);
            default:
                return text(Response.Status.NOT_FOUND, "Not found");
        }
    }

    private Response documents(Method method, String group, String[] seg, Map<String, String> form, Map<String, String> files,
            String appId) throws IOException {
        if (seg.length == 3) return elements(paged(store.children(group, null), form));
        if (seg[3].equals("upload")) {
            String parent = form.get("parentDocumentUrn");
            ObjectNode doc = store.addDocument(group, parent, form.get("fileName"), appId, Files.readAllBytes(new File(files.get("file")).toPath()), false);
            doc.put("Description", form.getOrDefault("description", ""));
            return text(Response.Status.OK, "OK");
        }
        boolean root = seg[3].equals("createfolder");
        if (root || seg.length > 4 && seg[4].equals("createfolder")) {
            String parent = root ? null : seg[3];
            String name = form.get("name");
            if (name == null || name.trim().isEmpty()) return text(Response.Status.BAD_REQUEST, "InvalidNameApiException");
            if (store.folderExists(group, parent, name)) {
                return text(Response.Status.CONFLICT, "{\"error\":\"FolderAlreadyExistsApiException\"}");
            }
            ObjectNode folder = store.addDocument(group, parent, name, appId, null, true);
            folder.put("Description", form.getOrDefault("description", ""));
            return object(folder);
        }
        ObjectNode doc = store.documents.get(seg[3]);
        if (doc == null) return text(Response.Status.NOT_FOUND, "No document");
        if (seg.length == 4) return elements(paged(store.children(group, seg[3]), form));
        switch (seg[4]) {
            case "download":
            case "preview":
                byte[] content = store.contents.get(seg[3]);
                return content == null ? text(Response.Status.NOT_FOUND, "No content") : bytes(content);
            case "zlink":
                return object(mapper.getNodeFactory().textNode(zlink(seg[3], form)));
            default:
                return text(Response.Status.NOT_FOUND, "Not found");
        }
    }

    /** A shareable link to a group or a document, kept with its password and expiry (0: none). */
    private String zlink(String urn, Map<String, String> form) {
        String id = store.newUrn("zlink").substring("syncrum:zlink:".length());
        store.zlinks.put(id, mapper.createObjectNode().put("target", urn).put("password", form.getOrDefault("password", ""))
                .put("expiration", Long.parseLong(form.getOrDefault("expiration", "0"))));
        return getUrl() + "/zlink/" + id;
    }

    /**
     * The video host: an RSS feed with an item for each video link document (its guid, what plays
     * and its thumbnail), the played content and the thumbnails.
     */
    private Response videos(String path) throws IOException {
        if (path.equals("feed.rss")) {
            StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Videos</title>");
            for (ObjectNode d : store.documents.values()) {
                String id = videoId(d);
                if (id == null) continue;
                rss.append("<item><title>").append(d.get("Name").asText().replace("&", "&amp;").replace("<", "&lt;")).append("</title><guid>").append(id).append("</guid>")
                        .append("<media:content url=\"").append(getUrl()).append("/videos/play/").append(d.get("Urn").asText()).append("\"/>")
                        .append("<media:thumbnail url=\"").append(getUrl()).append("/videos/thumbnail/").append(id).append("\"/></item>");
            }
            return newFixedLengthResponse(Response.Status.OK, "application/rss+xml", rss.append("</channel></rss>").toString());
        }
        if (path.startsWith("play/") && store.contents.containsKey(path.substring("play/".length()))) {
            return bytes(store.contents.get(path.substring("play/".length())));
        }
        if (path.startsWith("thumbnail/") && isVideo(path.substring("thumbnail/".length()).trim())) {
            return png("/video-thumbnail.png");
        }
        return text(Response.Status.NOT_FOUND, "No video");
    }

    /** An image of the server's own, from its data. */
    private Response png(String name) throws IOException {
        try (java.io.InputStream png = getClass().getResourceAsStream(name)) {
            byte[] image = png.readAllBytes();
            return newFixedLengthResponse(Response.Status.OK, "image/png", new java.io.ByteArrayInputStream(image), image.length);
        }
    }

    /** The feed's id of a video link document, or null for any other document. */
    private static String videoId(ObjectNode d) {
        String link = d.path("Link").asText("");
        return link.startsWith("ooyala") ? link.substring(link.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "") : null;
    }

    /** Whether a video document of the feed has this id, or this urn in Base64 as the app asks for the host's thumbnails. */
    private boolean isVideo(String id) {
        for (ObjectNode d : store.documents.values()) {
            String video = videoId(d);
            if (video != null && (id.equals(video)
                    || id.equals(java.util.Base64.getEncoder().encodeToString(d.get("Urn").asText().getBytes())))) return true;
        }
        return false;
    }

    /** A document's content through its link, once the link's password is given and while it lasts. */
    private Response zlinkContent(String id, Map<String, String> form) {
        ObjectNode link = store.zlinks.get(id);
        if (link == null) return text(Response.Status.NOT_FOUND, "No link");
        long expiration = link.get("expiration").asLong();
        if (!link.get("password").asText().equals(form.getOrDefault("password", ""))
                || expiration > 0 && expiration < System.currentTimeMillis()) {
            return text(Response.Status.FORBIDDEN, "Refused");
        }
        byte[] content = store.contents.get(link.get("target").asText());
        return content == null ? text(Response.Status.NOT_FOUND, "No content") : bytes(content);
    }

    private boolean readableFiles(String group, String appId) {
        return store.groups.containsKey(group) ? store.canRead(group, appId) : store.feedType(group) != -2;
    }

    private ArrayNode groupsOf(Iterable<String> urns, String appId) {
        ArrayNode out = mapper.createArrayNode();
        for (String urn : urns) out.add(store.group(urn, appId));
        return out;
    }

    private ArrayNode search(String appId, String text, boolean departments) {
        List<String> found = new ArrayList<String>();
        String t = text == null ? "" : text.toLowerCase();
        for (Map.Entry<String, ObjectNode> g : store.groups.entrySet()) {
            boolean dept = g.getValue().get("shareGroupType").asInt() == Store.DEPARTMENT;
            if (dept == departments && g.getValue().get("name").asText().toLowerCase().contains(t)
                    && (dept || store.canRead(g.getKey(), appId))) found.add(g.getKey());
        }
        return groupsOf(found, appId);
    }

    /** Joins or leaves a group, or follows or unfollows a department. */
    private Response membership(String urn, String appId, boolean in) {
        if (in) store.members.get(urn).add(appId);
        else store.members.get(urn).remove(appId);
        return text(Response.Status.OK, "OK");
    }

    private Response members(String urn, Map<String, String> form, String appId) throws IOException {
        ArrayNode out = mapper.createArrayNode();
        for (String id : store.members.get(urn)) {
            ObjectNode m = store.member(id, urn);
            // How the asker and this member follow each other, as a user list tells it.
            ObjectNode user = store.user(id, appId);
            for (String key : new String[] {"IsFollowing", "IsFollowedBy", "IsFollowingActivity", "IsFollowedActivityBy"}) m.set(key, user.get(key));
            out.add(m);
        }
        return elements(paged(out, form));
    }

    private Response departments(Method method, String[] seg, Map<String, String> form, String appId) throws IOException {
        if (seg.length == 1) return elements(paged(groupsOf(store.groupsOf(Store.DEPARTMENT), appId), form));
        if (seg[1].equals("search")) return elements(paged(search(appId, form.get("text"), true), form));
        String dept = seg[1];
        if (!store.groups.containsKey(dept) || seg.length < 3) return text(Response.Status.NOT_FOUND, "No department");
        switch (seg[2]) {
            case "members":
                return members(dept, form, appId);
            case "follow":
            case "unfollow":
                return membership(dept, appId, seg[2].equals("follow"));
            default:
                return text(Response.Status.NOT_FOUND, "Not found");
        }
    }

    // ---- invitations and push

    private Response invitations(Method method, String[] seg, Map<String, String> form, String appId) throws IOException {
        List<ObjectNode> pending = new ArrayList<ObjectNode>();
        for (ObjectNode inv : store.invitations.values()) {
            if (inv.get("invitee").get("AppId").asText().equals(appId) && inv.get("invitationState").asInt() == 1) pending.add(inv);
        }
        if (seg.length == 1) {
            ArrayNode out = mapper.createArrayNode();
            out.addAll(pending);
            return elements(out);
        }
        if (seg[1].equals("invitationscount")) return object(mapper.getNodeFactory().numberNode(pending.size()));
        ObjectNode inv = store.invitations.get(seg[1]);
        if (inv == null || !pending.contains(inv)) return text(Response.Status.NOT_FOUND, "No invitation");
        int state = Integer.parseInt(form.getOrDefault("state", "0"));
        if (state != 3 && state != 4) return text(Response.Status.BAD_REQUEST, "Bad state");
        inv.put("invitationState", state);
        if (state == 3) store.members.get(inv.get("groupUrn").asText()).add(appId);
        return object(inv);
    }

    private Response push(String[] seg, Map<String, String> form, String appId) {
        String device = form.get("deviceId");
        if (device == null || device.isEmpty()) return text(Response.Status.BAD_REQUEST, "No device");
        if (seg.length > 1 && seg[1].equals("register")) store.devices.get(appId).add(device);
        else store.devices.get(appId).remove(device);
        return text(Response.Status.OK, "OK");
    }

    // ---- the /external multiplexer

    private Response external(Map<String, String> form, String appId) throws IOException {
        String service = form.getOrDefault("service", "");
        String selector = form.containsKey("method") ? form.get("method") : form.getOrDefault("action", "");
        switch (service + "/" + selector) {
            case "zmobile/get-group-messages": {
                final String group = form.get("group");
                ArrayNode all = store.page(appId, e -> group.equals(e.get("Thread").get("ShareGroupURN").asText())
                        || multicast(e).contains(group), 0, Integer.MAX_VALUE);
                return elements(page(all, Integer.parseInt(form.getOrDefault("page", "1")), 20));
            }
            case "zmobile/searchtags": {
                final String tag = form.getOrDefault("q", "").replace("#", "");
                ArrayNode all = store.page(appId, e -> Store.tagsOf(e.get("Comment").asText()).contains(tag), 0, Integer.MAX_VALUE);
                int items = Integer.parseInt(form.getOrDefault("items", "20"));
                return elements(page(all, Integer.parseInt(form.getOrDefault("page", "0")) + 1, items));
            }
            case "quote/1": {
                ObjectNode quoted = store.event(form.get("eventid"), appId);
                ObjectNode attributes = mapper.createObjectNode();
                ObjectNode quote = attributes.putObject("quote");
                quote.set("event", quoted);
                quote.put("comment", form.getOrDefault("comment", ""));
                return text(Response.Status.OK, store.post(appId, form.get("groupid"), form.getOrDefault("comment", ""), null,
                        mapper.writeValueAsString(attributes)));
            }
            case "mentions/": {
                int type = Integer.parseInt(form.getOrDefault("type", "0"));
                String urn = form.get("urn");
                String attributes = form.get("attributes");
                if (type == 3) {
                    String feed = store.events.get(urn).get("Thread").get("ShareGroupURN").asText(null);
                    return text(Response.Status.OK, store.post(appId, feed, form.get("comment"), urn, attributes));
                }
                String feed = type == 1 ? urn : type == 2 ? store.seed.get("organization").get("CompanyFeedUrn").asText()
                        : store.users.get(appId).get("PersonalFeedUrn").asText();
                return text(Response.Status.OK, store.post(appId, feed, form.get("comment"), null, attributes));
            }
            case "extendedProfileON/1": {
                String other = form.get("appId");
                ObjectNode profile = mapper.createObjectNode();
                profile.put("appId", other);
                profile.put("email", store.users.containsKey(other) ? store.users.get(other).path("Email").asText() : null);
                JsonNode extended = store.seed.path("extendedProfiles").path(other);
                if (extended.isObject()) profile.setAll((ObjectNode) extended);
                return extension(profile);
            }
            case "zmobile/favorites-v1-compatible":
            case "favorites/get": {
                ArrayNode values = mapper.createArrayNode();
                for (Map.Entry<String, Integer> f : store.favorites.get(appId).entrySet()) {
                    if (f.getValue() <= 2) values.addObject().put("id_fav", f.getKey()).put("id_owner", appId);
                }
                ObjectNode reply = mapper.createObjectNode().put("result", "ok");
                reply.set("values", values);
                return json(reply);
            }
            case "favorite/add":
            case "favorites/add":
                store.favorites.get(appId).put(form.containsKey("urn") ? form.get("urn") : form.get("idFav"),
                        Integer.parseInt(form.containsKey("favoriteType") ? form.get("favoriteType") : form.getOrDefault("category", "1")));
                return json(mapper.createObjectNode().put("result", "ok"));
            case "favorite/delete":
            case "favorites/delete":
                store.favorites.get(appId).remove(form.containsKey("urn") ? form.get("urn") : form.get("idFav"));
                return json(mapper.createObjectNode().put("result", "ok"));
            case "zmobile/favorites-list": {
                ArrayNode data = mapper.createArrayNode();
                for (Map.Entry<String, Integer> f : store.favorites.get(appId).entrySet()) {
                    data.addObject().put("urn", f.getKey()).put("favoriteType", f.getValue());
                }
                return extension(data);
            }
            case "zmobile/favorites-get-items": {
                int type = Integer.parseInt(form.getOrDefault("type", "1"));
                ArrayNode items = mapper.createArrayNode();
                for (Map.Entry<String, Integer> f : store.favorites.get(appId).entrySet()) {
                    if (f.getValue() != type) continue;
                    String urn = f.getKey();
                    if ((type == 1 || type == 2) && store.groups.containsKey(urn)) items.add(store.group(urn, appId));
                    if (type == 3 && store.users.containsKey(urn)) items.add(store.user(urn, appId));
                    if (type == 4 && readable(urn, appId)) items.add(store.event(urn, appId));
                    if (type == 5 && store.documents.containsKey(urn)) items.add(store.documents.get(urn));
                }
                return elements(page(items, Integer.parseInt(form.getOrDefault("page", "1")), 20));
            }
            case "tags/subscribed":
                return tags(store.subscribedTags.get(appId));
            case "tags/list":
                return tags(store.hashtags);
            case "tags/searchtags": {
                Set<String> found = new java.util.LinkedHashSet<String>();
                for (String tag : store.hashtags) if (tag.toLowerCase().contains(form.getOrDefault("text", "").toLowerCase())) found.add(tag);
                return tags(found);
            }
            case "tags/subscribe":
            case "tags/unsubscribe": {
                String tag = form.getOrDefault("tags", "").replace("#", "");
                if (selector.equals("subscribe")) {
                    store.subscribedTags.get(appId).add(tag);
                    store.hashtags.add(tag);
                } else {
                    store.subscribedTags.get(appId).remove(tag);
                }
                return tags(store.subscribedTags.get(appId));
            }
            default:
                return text(Response.Status.NOT_FOUND, "Not found");
        }
    }

    private Set<String> multicast(JsonNode event) {
        try {
            String attributes = event.get("Payload").get("attributes").asText("");
            return attributes.isEmpty() ? Store.none() : Store.csv(mapper.readTree(attributes).path("multicast").asText(null));
        } catch (IOException e) {
            return Store.none();
        }
    }

    private Response tags(Set<String> tags) throws IOException {
        ObjectNode reply = envelope();
        ArrayNode list = reply.putArray("tags");
        for (String tag : tags) list.add(tag);
        return json(reply);
    }

    private Response extension(JsonNode data) throws IOException {
        ObjectNode reply = mapper.createObjectNode().put("result", "ok");
        reply.set("data", data);
        return json(reply);
    }

    // ---- other hosts: app store, transactional publishing, link previews

    private Response appStore(String what) throws IOException {
        if (what.equals("apps")) {
            ObjectNode reply = mapper.createObjectNode();
            reply.set("apps", store.seed.path("appStore"));
            return json(reply);
        }
        if (what.startsWith("download/")) {
            for (JsonNode app : store.seed.path("appStore")) {
                if (app.get("install_url").asText().endsWith("/" + what)) return bytes(app.get("code").asText().getBytes("utf-8"));
            }
        }
        return text(Response.Status.NOT_FOUND, "No app");
    }

    private Response publish(Map<String, String> form, Map<String, String> files) throws IOException {
        String appId = accessTokens.get(form.get("token"));
        if (appId == null) return text(Response.Status.UNAUTHORIZED, "Unauthorized");
        switch (form.getOrDefault("method", "")) {
            case "2": {
                String id = store.newUrn("transaction");
                ObjectNode post = mapper.createObjectNode();
                post.put("author", appId);
                for (String key : new String[] {"comment", "idgroup", "idevent", "attributes", "multicast", "groups"}) {
                    post.put(key, form.get(key));
                }
                store.transactions.put(id, post);
                store.transactionFiles.put(id, new ArrayList<Object[]>());
                return extension(mapper.createObjectNode().put("idtransaction", id));
            }
            case "3": {
                List<Object[]> attached = store.transactionFiles.get(form.get("idtransaction"));
                if (attached == null) return text(Response.Status.NOT_FOUND, "No transaction");
                attached.add(new Object[] {form.get("fileName"), Files.readAllBytes(new File(files.get("file")).toPath())});
                return extension(mapper.createObjectNode().put("idtransaction", form.get("idtransaction")));
            }
            case "4": {
                String id = form.get("idtransaction");
                ObjectNode post = store.transactions.remove(id);
                if (post == null) return text(Response.Status.NOT_FOUND, "No transaction");
                if (post.path("comment").asText("").trim().isEmpty() && store.transactionFiles.get(id).isEmpty()) {
                    return json(mapper.createObjectNode().put("result", "ko").put("error", "A post needs a text or a file"));
                }
                String attributes = post.path("attributes").asText(null);
                if ("1".equals(post.path("multicast").asText())) {
                    ObjectNode a = attributes == null || attributes.isEmpty() ? mapper.createObjectNode() : (ObjectNode) mapper.readTree(attributes);
                    a.put("multicast", post.path("groups").asText(""));
                    attributes = mapper.writeValueAsString(a);
                }
                String parent = post.path("idevent").asText(null);
                String urn = store.post(appId, post.path("idgroup").asText(null), post.path("comment").asText(""),
                        parent == null || parent.isEmpty() ? null : parent, attributes);
                for (Object[] file : store.transactionFiles.remove(id)) {
                    store.attach(urn, appId, (String) file[0], (byte[]) file[1]);
                }
                return extension(mapper.createObjectNode().put("idevent", urn).put("idtransaction", id));
            }
            default:
                return text(Response.Status.BAD_REQUEST, "Unknown method");
        }
    }

    /**
     * oEmbed data of a link, read from the page itself: its title, its description and its image.
     * Only the pages that this server serves can be read here; any other link is an error.
     */
    private Response oembed(String url) throws IOException {
        String prefix = getUrl() + "/pages/";
        String name = url == null || !url.startsWith(prefix) ? null : url.substring(prefix.length());
        if (name == null || !store.seed.path("pages").has(name)) return text(Response.Status.NOT_FOUND, "Link not readable");
        String page = store.seed.get("pages").get(name).asText();
        // The reply has no version field, although oEmbed requires one with the value 1.0. It also
        // gives thumbnail_url without thumbnail_width and thumbnail_height, which oEmbed requires
        // whenever thumbnail_url is present.
        ObjectNode reply = mapper.createObjectNode();
        reply.put("url", url);
        reply.put("type", "link");
        reply.put("title", match(page, "<title>([^<]*)</title>"));
        reply.put("description", match(page, "<meta name=\"description\" content=\"([^\"]*)\""));
        reply.put("thumbnail_url", match(page, "<meta property=\"og:image\" content=\"([^\"]*)\""));
        return json(reply);
    }

    private static String match(String text, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        return m.find() ? m.group(1) : "null";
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
            String appId = store.logins.get(String.valueOf(form.get("username")).toLowerCase());
            if (appId != null && store.passwords.get(appId).equals(form.get("password"))
                    && requestToken != null && requestSecrets.containsKey(requestToken)) {
                authorizedRequests.put(requestToken, appId);
                Response response = text(Response.Status.OK, "OK");
                response.addHeader("oauth_userid", appId);
                return response;
            }
            return text(Response.Status.UNAUTHORIZED, "Invalid credentials");
        }
        if (step.equals("get_access_token")) {
            String requestToken = oauthToken(headers);
            // The access step reads only the request token from the Authorization header and never
            // reads or matches an oauth_verifier, whereas OAuth 1.0a requires the access token
            // request to carry the verifier issued at authorization. Here, a request token that
            // NoBrowserAuthorization has approved is exchanged once and then dropped.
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

    /** One page of a list, by the pageNumber (1-based, 1 when missing) and itemsPerPage of the call. */
    private ArrayNode paged(ArrayNode all, Map<String, String> form) {
        return page(all, Integer.parseInt(form.getOrDefault("pageNumber", "1")), Integer.parseInt(form.getOrDefault("itemsPerPage", "20")));
    }

    private ArrayNode page(ArrayNode all, int number, int size) {
        ArrayNode out = mapper.createArrayNode();
        for (int i = Math.max(number - 1, 0) * size; i < all.size() && out.size() < size; i++) out.add(all.get(i));
        return out;
    }

    static Response bytes(byte[] content) {
        return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new java.io.ByteArrayInputStream(content), content.length);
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
