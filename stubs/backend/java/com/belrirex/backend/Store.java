/*
 * The state of the backend's stand-in, in memory and seeded from belrirex-backend.json: users and
 * whom they follow, groups and departments with their members and documents, posts and
 * comments with their likes, the inbox, invitations, hashtags, favorites, push registrations and
 * the app store's list. Each method answers as the backend does for the user who asks.
 */
package com.belrirex.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    static final int GROUP = 1, PERSONAL_FEED = 4, COMPANY_FEED = 5, DEPARTMENT = 6, PRIVATE = -1;
    static final int EVENT_COMMENT = 7;
    static final int INBOX_COMMENT = 0, INBOX_LIKE = 1, INBOX_FOLLOW = 2;

    public final ObjectMapper mapper = new ObjectMapper();
    public final JsonNode seed;
    public final Map<String, ObjectNode> users = new LinkedHashMap<String, ObjectNode>();
    public final Map<String, String> passwords = new HashMap<String, String>();
    public final Map<String, String> logins = new HashMap<String, String>();
    public final Map<String, Set<String>> following = new HashMap<String, Set<String>>();
    public final Map<String, ObjectNode> groups = new LinkedHashMap<String, ObjectNode>();
    public final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
    /** What members may do in each group, where the seed restricts it: urn to member to right. */
    private final ObjectNode rights = mapper.createObjectNode();
    /** Events by urn, newest last. */
    public final Map<String, ObjectNode> events = new LinkedHashMap<String, ObjectNode>();
    public final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    public final Map<String, Set<String>> privateReaders = new HashMap<String, Set<String>>();
    public final Map<String, ObjectNode> documents = new LinkedHashMap<String, ObjectNode>();
    public final Map<String, byte[]> contents = new HashMap<String, byte[]>();
    public final Map<String, byte[]> profileImages = new HashMap<String, byte[]>();
    public final List<ObjectNode> inbox = new ArrayList<ObjectNode>();
    public final Map<String, ObjectNode> invitations = new LinkedHashMap<String, ObjectNode>();
    public final Set<String> hashtags = new LinkedHashSet<String>();
    public final Map<String, Set<String>> subscribedTags = new HashMap<String, Set<String>>();
    /** Favorites per user: urn to its type (1 group, 2 department, 3 people, 4 message, 5 file). */
    public final Map<String, Map<String, Integer>> favorites = new HashMap<String, Map<String, Integer>>();
    public final Map<String, Set<String>> devices = new HashMap<String, Set<String>>();
    /** Open publish transactions: id to the post they will create. */
    public final Map<String, ObjectNode> transactions = new HashMap<String, ObjectNode>();
    public final Map<String, ObjectNode> zlinks = new HashMap<String, ObjectNode>();
    public final Map<String, List<Object[]>> transactionFiles = new HashMap<String, List<Object[]>>();
    private final AtomicLong ids = new AtomicLong(100);
    private long clock;

    Store(JsonNode seed) {
        this.seed = seed;
        clock = System.currentTimeMillis() - 3600000L;
        for (JsonNode user : seed.get("users")) {
            ObjectNode profile = (ObjectNode) user.get("profile").deepCopy();
            String appId = profile.get("AppId").asText();
            users.put(appId, profile);
            passwords.put(appId, user.get("password").asText());
            logins.put(user.get("login").asText().toLowerCase(), appId);
            following.put(appId, new LinkedHashSet<String>());
            for (JsonNode followed : user.path("following")) following.get(appId).add(followed.asText());
            subscribedTags.put(appId, new LinkedHashSet<String>());
            for (JsonNode tag : user.path("hashtags")) subscribedTags.get(appId).add(tag.asText());
            favorites.put(appId, new LinkedHashMap<String, Integer>());
            user.path("favorites").fields().forEachRemaining(f -> favorites.get(appId).put(f.getKey(), f.getValue().asInt()));
            devices.put(appId, new LinkedHashSet<String>());
        }
        for (JsonNode g : seed.get("groups")) {
            ObjectNode group = (ObjectNode) g.deepCopy();
            Set<String> set = new LinkedHashSet<String>();
            for (JsonNode m : group.remove("members")) set.add(m.asText());
            if (group.has("rights")) rights.set(group.get("urn").asText(), group.remove("rights"));
            groups.put(group.get("urn").asText(), group);
            members.put(group.get("urn").asText(), set);
        }
        for (JsonNode tag : seed.path("hashtags")) hashtags.add(tag.asText());
        for (JsonNode post : seed.path("posts")) {
            String urn = post(post.get("author").asText(), post.get("group").asText(), post.get("comment").asText(), null, null);
            for (JsonNode reply : post.path("comments")) {
                post(reply.get("author").asText(), post.get("group").asText(), reply.get("comment").asText(), urn, null);
            }
        }
        for (JsonNode inv : seed.path("invitations")) {
            invite(inv.get("from").asText(), inv.get("to").asText(), inv.get("group").asText());
        }
        for (JsonNode doc : seed.path("documents")) {
            ObjectNode d = addDocument(doc.get("group").asText(), null, doc.get("name").asText(), doc.get("author").asText(),
                    doc.get("content").asText().getBytes(), doc.path("folder").asBoolean());
            // A link to a video host: an external link document whose content the video feed plays.
            if (doc.has("link")) d.put("DocumentType", 2).put("Link", doc.get("link").asText());
        }
    }

    String newUrn(String kind) {
        return "syncrum:" + kind + ":" + ids.incrementAndGet();
    }

    /** A strictly increasing clock, so that every new item is newer than the last. */
    synchronized long now() {
        clock = Math.max(clock + 1000, System.currentTimeMillis());
        return clock;
    }

    // ---- users

    ObjectNode wallUser(String appId) {
        ObjectNode u = mapper.createObjectNode();
        ObjectNode profile = users.get(appId);
        u.put("AppID", appId);
        u.put("FullName", profile == null ? appId : profile.get("FullName").asText());
        u.put("ImageProfileUrn", profile == null ? null : profile.path("ImageProfileUrn").asText(null));
        return u;
    }

    ObjectNode user(String appId, String asker) {
        ObjectNode u = users.get(appId).deepCopy();
        u.put("IsFollowing", following.get(asker).contains(appId));
        u.put("IsFollowedBy", following.get(appId).contains(asker));
        u.put("IsFollowingActivity", following.get(asker).contains(appId));
        u.put("IsFollowedActivityBy", following.get(appId).contains(asker));
        return u;
    }

    ObjectNode member(String appId, String groupUrn) {
        ObjectNode profile = users.get(appId);
        ObjectNode m = mapper.createObjectNode();
        for (String key : new String[] {"AppId", "FullName", "Name", "lastName", "Email", "OrganizationName", "OrganizationUrn",
                "CompanyFeedUrn", "PersonalFeedUrn", "PersonalFilesGroupUrn", "ImageProfileUrn", "Since"}) {
            if (profile.has(key)) m.set(key, profile.get(key));
        }
        m.put("StorageOccupied", profile.path("StorageOccupied").asDouble(0));
        m.put("StorageAssigned", profile.path("StorageAssigned").asDouble(0));
        ObjectNode group = groups.get(groupUrn);
        boolean owner = group != null && appId.equals(group.path("appIdOwner").asText());
        m.put("IsOwner", owner);
        // A member may do all of these unless the group's seed says otherwise for them.
        for (String right : new String[] {"IsEditor", "IsCommenter", "IsPublisher", "IsZlinkActive"}) {
            m.put(right, rights.path(groupUrn).path(appId).path(right).asBoolean(true));
        }
        m.put("IsInviter", owner);
        m.put("IsFollowingDepartment", group != null && members.get(groupUrn).contains(appId));
        return m;
    }

    boolean follow(String appId, String other) {
        if (!users.containsKey(other) || appId.equals(other)) return false;
        if (following.get(appId).add(other)) {
            ObjectNode entry = inboxEntry(other, INBOX_FOLLOW, null);
            ObjectNode payload = entry.putObject("payload");
            payload.set("follower", wallUser(appId));
            payload.put("followType", 2);
        }
        return true;
    }

    // ---- groups

    ObjectNode group(String urn, String asker) {
        ObjectNode g = groups.get(urn).deepCopy();
        Set<String> set = members.get(urn);
        g.put("memberCount", set.size());
        g.put("showMembers", true);
        if (set.contains(asker)) g.set("member", member(asker, urn));
        else g.putNull("member");
        return g;
    }

    boolean canRead(String urn, String appId) {
        ObjectNode g = groups.get(urn);
        return g != null && (members.get(urn).contains(appId) || g.path("visibilityType").asInt() == 1);
    }

    /** Every group or department of the organization; the asker's membership comes with each. */
    List<String> groupsOf(int type) {
        List<String> out = new ArrayList<String>();
        for (Map.Entry<String, ObjectNode> g : groups.entrySet()) {
            if ((type == DEPARTMENT) == (g.getValue().path("shareGroupType").asInt() == DEPARTMENT)) out.add(g.getKey());
        }
        return out;
    }

    /** The group that a feed urn names: a group, or a user's personal feed, or the company feed. */
    int feedType(String urn) {
        if (groups.containsKey(urn)) return groups.get(urn).path("shareGroupType").asInt();
        if (urn.equals(seed.get("organization").get("CompanyFeedUrn").asText())) return COMPANY_FEED;
        for (ObjectNode u : users.values()) if (urn.equals(u.path("PersonalFeedUrn").asText())) return PERSONAL_FEED;
        for (ObjectNode u : users.values()) if (urn.equals(u.path("PersonalFilesGroupUrn").asText())) return 0;
        return -2;
    }

    String feedName(String urn) {
        if (groups.containsKey(urn)) return groups.get(urn).get("name").asText();
        if (feedType(urn) == COMPANY_FEED) return seed.get("organization").get("Name").asText();
        for (ObjectNode u : users.values()) if (urn.equals(u.path("PersonalFeedUrn").asText())) return u.get("FullName").asText();
        return null;
    }

    // ---- events

    /** A new post in the feed or group, or a comment when parent is given; returns its urn. */
    public synchronized String post(String author, String feedUrn, String comment, String parent, String attributes) {
        String urn = newUrn("event");
        ObjectNode e = mapper.createObjectNode();
        e.put("UrnEvent", urn);
        e.put("Date", now());
        e.put("EventType", EVENT_COMMENT);
        ObjectNode thread = e.putObject("Thread");
        thread.put("ShareGroupURN", feedUrn);
        thread.put("ShareGroupType", feedUrn == null ? PRIVATE : feedType(feedUrn));
        e.set("Author", wallUser(author));
        e.put("ShareGroupName", feedUrn == null ? null : feedName(feedUrn));
        e.put("Comment", comment);
        e.put("ChildsCount", 0);
        e.put("FilesCount", 0);
        e.put("FoldersCount", 0);
        e.put("LinksCount", 0);
        e.put("Read", true);
        e.put("Deleted", false);
        e.put("AuthorGroupOwner", false);
        e.put("ParentEventUrn", parent);
        ObjectNode payload = e.putObject("Payload");
        payload.put("attributes", attributes == null ? "" : attributes);
        e.putArray("PropertiesPreview");
        events.put(urn, e);
        likes.put(urn, new LinkedHashSet<String>());
        for (String tag : tagsOf(comment)) hashtags.add(tag);
        if (parent != null) {
            ObjectNode p = events.get(parent);
            p.put("ChildsCount", p.get("ChildsCount").asInt() + 1);
            String owner = p.get("Author").get("AppID").asText();
            if (!owner.equals(author)) {
                inboxEntry(owner, INBOX_COMMENT, e).set("invitator", user(author, owner));
            }
        }
        return urn;
    }

    public String privateMessage(String author, List<String> to, String comment) {
        String urn = post(author, null, comment, null, null);
        ArrayNode targets = events.get(urn).putArray("TargetUsers");
        Set<String> readers = new LinkedHashSet<String>(to);
        readers.add(author);
        for (String appId : to) targets.add(wallUser(appId));
        // The backend lists the sender last, after the recipients.
        targets.add(wallUser(author));
        privateReaders.put(urn, readers);
        return urn;
    }

    static List<String> tagsOf(String text) {
        List<String> tags = new ArrayList<String>();
        if (text == null) return tags;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("#(\\w+)").matcher(text);
        while (m.find()) tags.add(m.group(1));
        return tags;
    }

    boolean canRead(ObjectNode event, String appId) {
        String feed = event.get("Thread").get("ShareGroupURN").asText(null);
        if (feed == null) return privateReaders.getOrDefault(event.get("UrnEvent").asText(), Collections.<String>emptySet()).contains(appId);
        int type = feedType(feed);
        return type == COMPANY_FEED || type == PERSONAL_FEED || type == 0 || canRead(feed, appId);
    }

    /** The event as the asker sees it: with the likes, and the quoted post inside its attributes. */
    ObjectNode event(String urn, String asker) {
        ObjectNode e = events.get(urn).deepCopy();
        Set<String> set = likes.get(urn);
        ObjectNode like = e.putObject("LikeData");
        like.put("LikeEventCount", set.size());
        like.put("Like", set.contains(asker));
        String last = null;
        for (String liker : set) last = liker;
        like.set("User", last == null ? null : wallUser(last));
        return e;
    }

    /** Top-level events of a wall, newest first, older than the date cursor. */
    ArrayNode page(String asker, java.util.function.Predicate<ObjectNode> wall, long before, int count) {
        List<ObjectNode> list = new ArrayList<ObjectNode>();
        for (ObjectNode e : events.values()) {
            if (e.get("ParentEventUrn").isNull() && canRead(e, asker) && wall.test(e)
                    && (before <= 0 || e.get("Date").asLong() < before)) list.add(e);
        }
        Collections.sort(list, new Comparator<ObjectNode>() {
            public int compare(ObjectNode a, ObjectNode b) {
                return Long.compare(b.get("Date").asLong(), a.get("Date").asLong());
            }
        });
        ArrayNode out = mapper.createArrayNode();
        for (ObjectNode e : list.subList(0, Math.min(count, list.size()))) out.add(event(e.get("UrnEvent").asText(), asker));
        return out;
    }

    /** Comments of a post, newest first, older than the anchor comment when one is given. */
    ArrayNode comments(String parent, String anchor, int count, String asker) {
        List<ObjectNode> list = new ArrayList<ObjectNode>();
        long before = anchor == null || !events.containsKey(anchor) ? Long.MAX_VALUE : events.get(anchor).get("Date").asLong();
        for (ObjectNode e : events.values()) {
            if (parent.equals(e.get("ParentEventUrn").asText(null)) && e.get("Date").asLong() < before) list.add(0, e);
        }
        ArrayNode out = mapper.createArrayNode();
        for (ObjectNode e : list.subList(0, Math.min(count, list.size()))) out.add(event(e.get("UrnEvent").asText(), asker));
        return out;
    }

    boolean delete(String urn, String asker) {
        ObjectNode e = events.get(urn);
        if (e == null || !e.get("Author").get("AppID").asText().equals(asker)) return false;
        events.remove(urn);
        String parent = e.get("ParentEventUrn").asText(null);
        if (parent != null && events.containsKey(parent)) {
            events.get(parent).put("ChildsCount", events.get(parent).get("ChildsCount").asInt() - 1);
        }
        return true;
    }

    public boolean like(String urn, String appId, boolean like) {
        ObjectNode e = events.get(urn);
        if (e == null) return false;
        if (like && likes.get(urn).add(appId)) {
            String owner = e.get("Author").get("AppID").asText();
            if (!owner.equals(appId)) inboxEntry(owner, INBOX_LIKE, e).set("likeData", wallUser(appId));
        } else if (!like) {
            likes.get(urn).remove(appId);
        }
        return true;
    }

    // ---- inbox and invitations

    ObjectNode inboxEntry(String owner, int type, ObjectNode event) {
        ObjectNode entry = mapper.createObjectNode();
        entry.put("urn", newUrn("inbox"));
        entry.put("owner", owner);
        entry.put("date", now());
        entry.put("inboxType", type);
        entry.put("readed", false);
        if (event != null) {
            // A comment's entry carries its post, which the app opens.
            ObjectNode shown = event(event.get("UrnEvent").asText(), owner);
            String parent = event.get("ParentEventUrn").asText(null);
            if (parent != null) shown.set("ParentEvent", event(parent, owner));
            entry.set("event", shown);
        }
        inbox.add(entry);
        return entry;
    }

    ObjectNode invite(String from, String to, String groupUrn) {
        ObjectNode inv = mapper.createObjectNode();
        inv.put("urn", newUrn("invitation"));
        inv.put("date", now());
        inv.set("invitator", user(from, to));
        inv.set("invitee", user(to, to));
        inv.put("groupName", groups.get(groupUrn).get("name").asText());
        inv.put("groupUrn", groupUrn);
        inv.put("groupType", groups.get(groupUrn).get("shareGroupType").asInt());
        inv.put("invitationState", 1);
        inv.put("invitationType", 2);
        invitations.put(inv.get("urn").asText(), inv);
        return inv;
    }

    // ---- documents

    public synchronized ObjectNode addDocument(String groupUrn, String parent, String name, String author, byte[] content, boolean folder) {
        ObjectNode d = mapper.createObjectNode();
        long time = now();
        d.put("Urn", newUrn(folder ? "folder" : "document"));
        d.put("Name", name);
        d.put("Description", "");
        d.put("DocumentType", folder ? 0 : 1);
        d.put("Size", content == null ? 0 : content.length);
        d.put("CreationTime", time);
        d.put("LastWriteTime", time);
        d.put("GroupUrn", groupUrn);
        d.put("GroupType", feedType(groupUrn) == -2 ? GROUP : Math.max(feedType(groupUrn), 0));
        d.put("AppIdCreator", author);
        d.put("AppIdLastWriteUser", author);
        d.set("CreatorMember", users.get(author));
        d.set("LastWriteMember", users.get(author));
        d.put("parent", parent);
        if (!folder) {
            ObjectNode version = d.putObject("LastVersion");
            version.put("Urn", d.get("Urn").asText() + ":v1").put("Version", "1").put("Size", d.get("Size").asLong()).put("Date", time);
            version.put("DocumentUrn", d.get("Urn").asText()).put("GroupUrn", groupUrn);
        }
        documents.put(d.get("Urn").asText(), d);
        if (content != null) contents.put(d.get("Urn").asText(), content);
        return d;
    }

    ArrayNode children(String groupUrn, String parent) {
        ArrayNode out = mapper.createArrayNode();
        for (ObjectNode d : documents.values()) {
            if (groupUrn.equals(d.get("GroupUrn").asText()) && java.util.Objects.equals(parent, d.get("parent").asText(null))) out.add(d);
        }
        return out;
    }

    public boolean folderExists(String groupUrn, String parent, String name) {
        for (JsonNode d : children(groupUrn, parent)) {
            if (d.get("DocumentType").asInt() == 0 && d.get("Name").asText().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    void deleteDocument(String urn) {
        documents.remove(urn);
        contents.remove(urn);
        for (String child : new ArrayList<String>(documents.keySet())) {
            if (documents.containsKey(child) && urn.equals(documents.get(child).get("parent").asText(null))) deleteDocument(child);
        }
    }

    /** Attaches an uploaded file to a post, as a document of the post's group. */
    public void attach(String eventUrn, String author, String name, byte[] content) {
        ObjectNode e = events.get(eventUrn);
        String feed = e.get("Thread").get("ShareGroupURN").asText(null);
        String group = feed == null || feedType(feed) == COMPANY_FEED || feedType(feed) == PERSONAL_FEED
                ? users.get(author).get("PersonalFilesGroupUrn").asText() : feed;
        ObjectNode d = addDocument(group, null, name, author, content, false);
        ObjectNode preview = ((ArrayNode) e.get("PropertiesPreview")).addObject();
        preview.put("Urn", d.get("Urn").asText());
        preview.put("Name", name);
        preview.put("Type", 1);
        e.put("FilesCount", e.get("FilesCount").asInt() + 1);
    }

    static Set<String> csv(String value) {
        Set<String> out = new LinkedHashSet<String>();
        if (value != null) for (String part : value.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    static List<String> list(Set<String> set) {
        return new ArrayList<String>(set);
    }

    static Set<String> none() {
        return new HashSet<String>();
    }
}
