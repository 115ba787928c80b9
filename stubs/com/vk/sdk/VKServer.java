// Stand-in for VK's servers, which can't be reached here: every API answer is computed from one
// JSON data file, its path from the system property vk.data (default stubs/vk/data.json).
// The file holds "me" (the id that sign-in signs in), "users", "friends" (user id -> friend ids),
// "posts" and "photos" (each with "liked_by": the ids of the users who liked it) and the signed-in
// user's "notifications". README.md describes it.
package com.vk.sdk;

import com.vk.sdk.api.VKParameters;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VKServer {
    private VKServer() {
    }

    static JSONObject load() throws Exception {
        String path = System.getProperty("vk.data", "stubs/vk/data.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** The answer, {"response": ...}, to one API call; throws for any error. */
    public static String answer(String method, VKParameters parameters) throws Exception {
        VKAccessToken signedIn = VKSdk.token;
        if (signedIn == null) {
            throw new IllegalStateException("nobody is signed in");
        }
        JSONObject data = load();
        Object response;
        switch (method) {
            case "users.get":
                // Reads a single id from user_id, whereas VK's users.get takes a comma-separated
                // user_ids list; a list passed here is looked up as one id and throws.
                response = new JSONArray().put(user(data, id(parameters, "user_id", signedIn)));
                break;
            case "friends.get":
                // Always returns full user objects, while VK's friends.get returns bare ids unless
                // fields are requested.
                response = friends(data, id(parameters, "user_id", signedIn), count(parameters));
                break;
            case "wall.get":
                response = wall(data, id(parameters, "owner_id", signedIn),
                        "others".equals(text(parameters, "filter")), count(parameters));
                break;
            case "photos.getAll":
                String ownerId = id(parameters, "owner_id", signedIn);
                user(data, ownerId);
                response = page(owned(data.optJSONArray("photos"), ownerId, false), count(parameters));
                break;
            case "likes.getList":
                response = likes(data, parameters, signedIn);
                break;
            case "notifications.get":
                response = notifications(data, count(parameters));
                break;
            default:
                throw new IllegalArgumentException("unknown method");
        }
        return new JSONObject().put("response", response).toString();
    }

    private static String text(VKParameters parameters, String name) {
        Object value = parameters == null ? null : parameters.get(name);
        return value == null ? null : String.valueOf(value);
    }

    /** A user id parameter; absent or null names the signed-in user. */
    private static String id(VKParameters parameters, String name, VKAccessToken signedIn) {
        String value = text(parameters, name);
        return value == null ? signedIn.userId : value.trim();
    }

    private static int count(VKParameters parameters) {
        String value = text(parameters, "count");
        return value == null ? Integer.MAX_VALUE : Integer.parseInt(value.trim());
    }

    private static JSONObject user(JSONObject data, String id) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) {
                return users.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("unknown user " + id);
    }

    private static JSONArray users(JSONObject data, Iterable<String> ids) throws Exception {
        JSONArray result = new JSONArray();
        for (String id : ids) {
            try {
                result.put(user(data, id));
            } catch (IllegalArgumentException unknown) {
                // a user that the data file does not hold is left out
            }
        }
        return result;
    }

    /** {"count": all, "items": the first count of them} */
    private static JSONObject page(JSONArray items, int count) throws Exception {
        JSONArray shown = new JSONArray();
        for (int i = 0; i < items.length() && i < count; i++) {
            shown.put(items.get(i));
        }
        return new JSONObject().put("count", items.length()).put("items", shown);
    }

    private static JSONObject friends(JSONObject data, String id, int count) throws Exception {
        user(data, id);
        JSONObject friends = data.optJSONObject("friends");
        JSONArray ids = friends == null ? null : friends.optJSONArray(id);
        Set<String> friendIds = new LinkedHashSet<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            friendIds.add(ids.getString(i));
        }
        return page(users(data, friendIds), count);
    }

    /** Posts or photos of that owner (without their "liked_by"); others: not written by the owner. */
    private static JSONArray owned(JSONArray items, String ownerId, boolean others) throws Exception {
        JSONArray result = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("owner_id").equals(ownerId)
                    && !(others && item.optString("from_id").equals(ownerId))) {
                JSONObject copy = new JSONObject(item.toString());
                copy.remove("liked_by");
                result.put(copy);
            }
        }
        return result;
    }

    private static JSONObject wall(JSONObject data, String ownerId, boolean others, int count) throws Exception {
        user(data, ownerId);
        JSONObject answer = page(owned(data.optJSONArray("posts"), ownerId, others), count);
        JSONArray items = answer.getJSONArray("items");
        Set<String> authors = new LinkedHashSet<>();
        for (int i = 0; i < items.length(); i++) {
            authors.add(items.getJSONObject(i).getString("from_id"));
        }
        return answer.put("profiles", users(data, authors));
    }

    /**
     * The count parameter is never read, so every liker comes back, while VK's likes.getList pages
     * its results with count and offset.
     */
    private static JSONObject likes(JSONObject data, VKParameters parameters, VKAccessToken signedIn) throws Exception {
        String ownerId = text(parameters, "owner_id");
        String itemId = text(parameters, "item_id");
        String type = text(parameters, "type");
        JSONArray items = data.optJSONArray("photo".equals(type) ? "photos" : "posts");
        JSONObject item = null;
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject candidate = items.getJSONObject(i);
            if (candidate.getString("owner_id").equals(ownerId) && candidate.getString("id").equals(itemId)
                    && ("photo".equals(type) || candidate.optString("post_type").equals(type))) {
                item = candidate;
            }
        }
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + ownerId + "_" + itemId);
        }
        JSONArray likedBy = item.optJSONArray("liked_by");
        Set<String> ids = new LinkedHashSet<>();
        for (int i = 0; likedBy != null && i < likedBy.length(); i++) {
            if (!("1".equals(text(parameters, "skip_own")) && likedBy.getString(i).equals(signedIn.userId))) {
                ids.add(likedBy.getString(i));
            }
        }
        JSONArray result = new JSONArray();
        if ("1".equals(text(parameters, "extended"))) {
            result = users(data, ids);
        } else {
            for (String id : ids) {
                result.put(Long.parseLong(id));
            }
        }
        return new JSONObject().put("count", result.length()).put("items", result);
    }

    private static JSONObject notifications(JSONObject data, int count) throws Exception {
        JSONArray all = data.optJSONArray("notifications");
        JSONObject answer = page(all == null ? new JSONArray() : all, count);
        Set<String> named = new LinkedHashSet<>();
        collectFromIds(answer.getJSONArray("items"), named);
        return new JSONObject().put("items", answer.getJSONArray("items")).put("profiles", users(data, named));
    }

    /** Every from_id anywhere inside value. */
    private static void collectFromIds(Object value, Set<String> ids) throws Exception {
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                collectFromIds(((JSONArray) value).get(i), ids);
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = names.getString(i);
                if (name.equals("from_id")) {
                    ids.add(object.getString(name));
                } else {
                    collectFromIds(object.get(name), ids);
                }
            }
        }
    }
}
