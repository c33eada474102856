package com.raldanor.smarthome.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Works like sososeen09's MultiTypeJsonParser: parses JSON in which fields of the target class T
 * hold different subclasses, chosen by the text of a type element. With an upper-level class
 * registered, the type element sits in that class's object beside the T field (a Device's
 * "deviceType" beside its "status"); otherwise inside the T object itself. An object whose type is
 * missing or not registered parses to null.
 */
public class MultiTypeJsonParser<T> {
    private final String typeElementName;
    private final Map<String, Class<? extends T>> typeClasses;
    private final Gson gson;
    /** The type value of the upper-level object being parsed. */
    private String upperTypeValue;

    private MultiTypeJsonParser(Builder<T> builder) {
        typeElementName = builder.typeElementName;
        typeClasses = builder.typeClasses;
        JsonDeserializer<T> targetDeserializer = (json, typeOfT, context) -> {
            String type = builder.upperLevelClass != null ? upperTypeValue : typeOf(json);
            return type == null || !typeClasses.containsKey(type) ? null
                    : context.deserialize(json, typeClasses.get(type));
        };
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(builder.targetClass, targetDeserializer);
        if (builder.upperLevelClass != null) {
            // The upper-level object is read by a Gson without this deserializer, so it does not
            // come back here for itself.
            Gson inner = new GsonBuilder().registerTypeAdapter(builder.targetClass, targetDeserializer).create();
            gsonBuilder.registerTypeAdapter(builder.upperLevelClass, (JsonDeserializer<Object>) (json, typeOfT, context) -> {
                upperTypeValue = typeOf(json);
                if (upperTypeValue == null || !typeClasses.containsKey(upperTypeValue)) {
                    return null;
                }
                return inner.fromJson(json, typeOfT);
            });
        }
        gson = gsonBuilder.create();
    }

    private String typeOf(JsonElement json) {
        if (!json.isJsonObject()) return null;
        JsonElement type = ((JsonObject) json).get(typeElementName);
        return type == null || type.isJsonNull() ? null : type.getAsString();
    }

    public <V> V fromJson(String json, Type typeOfV) {
        return gson.fromJson(json, typeOfV);
    }

    public static class Builder<T> {
        private String typeElementName;
        private Class<T> targetClass;
        private Type upperLevelClass;
        private final Map<String, Class<? extends T>> typeClasses = new HashMap<>();

        public Builder<T> registerTypeElementName(String typeElementName) {
            this.typeElementName = typeElementName;
            return this;
        }

        public Builder<T> registerTargetClass(Class<T> targetClass) {
            this.targetClass = targetClass;
            return this;
        }

        public Builder<T> registerTargetUpperLevelClass(Type upperLevelClass) {
            this.upperLevelClass = upperLevelClass;
            return this;
        }

        public Builder<T> registerTypeElementValueWithClassType(String typeElementValue, Class<? extends T> classType) {
            typeClasses.put(typeElementValue, classType);
            return this;
        }

        public MultiTypeJsonParser<T> build() {
            return new MultiTypeJsonParser<>(this);
        }
    }
}
