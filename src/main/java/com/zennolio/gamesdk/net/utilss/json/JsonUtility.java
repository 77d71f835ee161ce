package com.zennolio.gamesdk.net.utilss.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtility {
    private static final Gson GSON = new Gson();

    // maps the JSON onto the type's fields by name
    public static <T> T createStrongObjectFromJSON(Type type, String json) {
        // Null or empty json gives null; malformed JSON throws JsonSyntaxException.
        return GSON.fromJson(json, type);
    }
}
