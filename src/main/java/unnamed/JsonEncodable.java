package unnamed;

import com.squareup.moshi.Moshi;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * An object that has a name and description and can be serialized to JSON with Moshi.
 */
public interface JsonEncodable {
    /**
     * Name of the object
     */
    @NotNull
    String getName();

    /**
     * Description of the object
     */
    @NotNull
    String getDescription();

    /**
     * Convert the object to a json string using the given [moshi]
     */
    @NotNull
    Object toJson(@NotNull Moshi moshi, @NotNull Continuation<? super String> continuation);
}
