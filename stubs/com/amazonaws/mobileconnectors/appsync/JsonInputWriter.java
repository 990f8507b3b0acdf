/*
 * Part of the AppSync client stand-in: writes an operation's variables (InputFieldMarshaller) as
 * JSON.
 */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.ScalarType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fills the given JSONObject with an operation's variables: null becomes JSONObject.NULL, nested
 * objects become JSONObject and lists become JSONArray. writeCustom stores the raw value and
 * ignores scalarType, where Apollo's own JSON writer encodes the value through the custom type
 * adapter.
 */
class JsonInputWriter implements InputFieldWriter {

    private final JSONObject object;

    JsonInputWriter(JSONObject object) {
        this.object = object;
    }

    private void put(String name, Object value) throws IOException {
        try {
            object.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static JSONObject object(InputFieldMarshaller marshaller) throws IOException {
        JSONObject child = new JSONObject();
        marshaller.marshal(new JsonInputWriter(child));
        return child;
    }

    @Override
    public void writeString(String fieldName, String value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeInt(String fieldName, Integer value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeLong(String fieldName, Long value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeDouble(String fieldName, Double value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeBoolean(String fieldName, Boolean value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeCustom(String fieldName, ScalarType scalarType, Object value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeObject(String fieldName, InputFieldMarshaller marshaller) throws IOException {
        put(fieldName, marshaller == null ? null : object(marshaller));
    }

    @Override
    public void writeList(String fieldName, ListWriter listWriter) throws IOException {
        if (listWriter == null) {
            put(fieldName, null);
            return;
        }
        final JSONArray array = new JSONArray();
        listWriter.write(new ListItemWriter() {
            @Override
            public void writeString(String value) {
                array.put(value);
            }

            @Override
            public void writeInt(Integer value) {
                array.put(value);
            }

            @Override
            public void writeLong(Long value) {
                array.put(value);
            }

            @Override
            public void writeDouble(Double value) {
                array.put(value);
            }

            @Override
            public void writeBoolean(Boolean value) {
                array.put(value);
            }

            @Override
            public void writeCustom(ScalarType scalarType, Object value) {
                array.put(value);
            }

            @Override
            public void writeObject(InputFieldMarshaller marshaller) throws IOException {
                array.put(object(marshaller));
            }
        });
        put(fieldName, array);
    }
}
