package app.serialization;

import com.fenteto.certum.utils.serializers.DeserializationException;

/**
 * To define de/serialization-technology.
 */
public interface Serializer {

    /**
     * To serialize a specified {@code T}.
     */
    <T> byte[] serialize(T object);

    /**
     * To deserialize passed {@code bytes} into a specified {@code T}, based on the {@code clazz}.
     */
    <T> T deserialize(byte[] bytes, Class<T> clazz) throws DeserializationException;

    /**
     * To deserialize passed {@code bytes} into a specified {@code T}, based on the {@code clazz}
     * and returns it as an array.
     */
    <T> T[] deserializeArray(byte[] bytes, Class<T[]> clazz) throws DeserializationException;
}
