/*
 * Converts DeviceJson to and from a JSON object keyed name, os and os_version. fromJson works like
 * the AppJson adapter: it reads keys in any order and uses a mask to record whether os appeared.
 * When os was missing, it uses the cached default-argument constructor. toJson always writes all
 * three keys.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceJson>() {
  /**
   * The indices 0 to 2 that selectName returns follow this key order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "os", "os_version")

  private val nameAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  @Volatile
  private var constructorCache: Constructor<DeviceJson>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DeviceJson)"

  override fun fromJson(reader: JsonReader): DeviceJson {
    var deviceName: String? = null
    var osName: String? = null
    var osVersion: String? = null
    // All bits set means every defaulted parameter would take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> deviceName = nameAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "name", reader)
        1 -> {
          osName = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os", reader)
          // Clears bit 1, the os position; for example, -1 becomes 0xfffffffd, the value the check
          // below compares against.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> osVersion = nameAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("os_version", "os_version", reader)
      }
    }
    reader.endObject()
    // Every defaulted property was read, so the primary constructor can be used
    if (mask0 == 0xfffffffd.toInt()) {
      return DeviceJson(
          name = deviceName ?: throw Util.missingProperty("name", "name", reader),
          os = osName as String,
          os_version = osVersion ?: throw Util.missingProperty("os_version", "os_version", reader)
      )
    } else {
      // For {"name":"x","os_version":"14"}, mask0 stays -1, so this path runs and os becomes
      // "Android".
      val localConstructor: Constructor<DeviceJson> = this.constructorCache ?:
          DeviceJson::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also {
        this.constructorCache = it
       }
      // The arguments follow the declared parameter order, then the mask and a null marker.
      return localConstructor.newInstance(
          deviceName ?: throw Util.missingProperty("name", "name", reader),
          osName,
          osVersion ?: throw Util.missingProperty("os_version", "os_version", reader),
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: DeviceJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("os")
    nameAdapter.toJson(writer, value.os)
    writer.name("os_version")
    nameAdapter.toJson(writer, value.os_version)
    writer.endObject()
  }
}
