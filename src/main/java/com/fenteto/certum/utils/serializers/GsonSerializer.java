package com.fenteto.certum.utils.serializers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.serialization.Serializer;

import javax.inject.Inject;

/**
 * Gson serialization helper class.
 */
public class GsonSerializer implements Serializer {
    private final Gson gson;

    /**
     * Instantiates a new Gson serializer.
     *
     * @param gson the gson object.
     */
    @Inject
    public GsonSerializer(Gson gson) {
        this.gson = gson;
    }

    /**
     * Deserializes object from json string.
     *
     * @param jsonString string in json format
     * @param classOfT   the class of T
     * @return the deserialized object of specified type
     * @throws DeserializationException occurs when object could not be deserialized
     */
    @Override
    public <T> T deserialize(byte[] jsonString, Class<T> classOfT) throws DeserializationException {

        try {
            // Bytes are decoded with the platform default charset.
            T result = gson.fromJson(new String(jsonString), classOfT);
            // Gson returns null for empty or "null" input instead of throwing, so that case is
            // reported as a failure too.
            if (result == null) {
                throw new DeserializationException("Provided object could not be deserialized");
            }
            return result;
        } catch (JsonParseException ex) {
            // Only JsonParseException is wrapped; other runtime exceptions from Gson pass through
            // unchanged.
            throw new DeserializationException(ex.getMessage());
        }
    }

    /**
     * Serializes object to string in json format.
     *
     * @param <T>      the target type parameter
     * @param object   the source object
     * @return the bytes of the json string
     */
    @Override
    public <T> byte[] serialize(T object) {
        // Encoded with the platform default charset, matching the decoding in deserialize.
        return gson.toJson(object).getBytes();
    }

    @Override
    public <T> T[] deserializeArray(byte[] jsonString, Class<T[]> classOfT) throws DeserializationException {

        try {
            // Same null handling as deserialize, for a JSON array read into the given array type.
            T[] result = gson.fromJson(new String(jsonString), classOfT);
            if (result == null) {
                throw new DeserializationException("Provided object could not be deserialized");
            }
            return result;
        } catch (JsonParseException ex) {
            throw new DeserializationException(ex.getMessage());
        }
    }
}
