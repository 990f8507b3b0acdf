/*
 * Part of the AppSync client stand-in: reads a GraphQL answer (JSON) for a ResponseFieldMapper.
 */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarType;
import com.apollographql.apollo.api.ResponseReader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the fields of one JSONObject by response name, and JSON null gives null. Numbers are also
 * parsed from text, so a malformed string throws NumberFormatException. readCustomType ignores the
 * custom type and returns String.valueOf of the value, unlike Apollo's reader, which decodes it
 * through the custom type adapter.
 */
class JsonResponseReader implements ResponseReader {

    private final JSONObject object;

    JsonResponseReader(JSONObject object) {
        this.object = object;
    }

    private Object value(ResponseField field) {
        Object v = object.opt(field.responseName());
        return v == JSONObject.NULL ? null : v;
    }

    static String string(Object v) {
        return v == null ? null : String.valueOf(v);
    }

    static Integer integer(Object v) {
        return v == null ? null : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(String.valueOf(v));
    }

    static Long longValue(Object v) {
        return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(String.valueOf(v));
    }

    static Double doubleValue(Object v) {
        return v == null ? null : v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(String.valueOf(v));
    }

    static Boolean bool(Object v) {
        return v == null ? null : v instanceof Boolean ? (Boolean) v : Boolean.valueOf(String.valueOf(v));
    }

    /** AWSJSON arrives as text or as JSON; both are handed on as text. */
    @SuppressWarnings("unchecked")
    static <T> T custom(Object v) {
        return (T) string(v);
    }

    @Override
    public String readString(ResponseField field) {
        return string(value(field));
    }

    @Override
    public Integer readInt(ResponseField field) {
        return integer(value(field));
    }

    @Override
    public Long readLong(ResponseField field) {
        return longValue(value(field));
    }

    @Override
    public Double readDouble(ResponseField field) {
        return doubleValue(value(field));
    }

    @Override
    public Boolean readBoolean(ResponseField field) {
        return bool(value(field));
    }

    @Override
    public <T> T readObject(ResponseField field, ObjectReader<T> objectReader) {
        Object v = value(field);
        return v instanceof JSONObject ? objectReader.read(new JsonResponseReader((JSONObject) v)) : null;
    }

    @Override
    public <T> List<T> readList(ResponseField field, ListReader<T> listReader) {
        Object v = value(field);
        return v instanceof JSONArray ? list((JSONArray) v, listReader) : null;
    }

    static <T> List<T> list(JSONArray array, ListReader<T> listReader) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            items.add(item == null || item == JSONObject.NULL ? null : listReader.read(new Item(item)));
        }
        return items;
    }

    @Override
    public <T> T readCustomType(ResponseField.CustomTypeField field) {
        return custom(value(field));
    }

    @Override
    public <T> T readConditional(ResponseField field, ConditionalTypeReader<T> conditionalTypeReader) {
        Object v = value(field);
        return v == null ? null : conditionalTypeReader.read(String.valueOf(v), this);
    }

    private static class Item implements ListItemReader {
        private final Object v;

        Item(Object v) {
            this.v = v;
        }

        @Override
        public String readString() {
            return string(v);
        }

        @Override
        public Integer readInt() {
            return integer(v);
        }

        @Override
        public Long readLong() {
            return longValue(v);
        }

        @Override
        public Double readDouble() {
            return doubleValue(v);
        }

        @Override
        public Boolean readBoolean() {
            return bool(v);
        }

        @Override
        public <T> T readCustomType(ScalarType scalarType) {
            return custom(v);
        }

        @Override
        public <T> T readObject(ObjectReader<T> objectReader) {
            return v instanceof JSONObject ? objectReader.read(new JsonResponseReader((JSONObject) v)) : null;
        }

        @Override
        public <T> List<T> readList(ListReader<T> listReader) {
            return v instanceof JSONArray ? list((JSONArray) v, listReader) : null;
        }
    }
}
