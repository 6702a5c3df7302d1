/*
 * Converts AppJson to and from a JSON object with fixed snake_case keys. fromJson reads keys in
 * any order into local variables. It keeps a bit mask of whether the defaulted os key appeared. It
 * then calls either the plain constructor or Kotlin's default-argument constructor, which it looks
 * up by reflection once and caches. toJson writes all five keys in declaration order.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppJson>() {
  /**
   * The key order fixes the indices that selectName returns, so it must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "version", "os",
      "mobile_package_name", "build_identifier")

  /**
   * One String adapter serves all four non-null string keys, and fromJson rejects any null it
   * returns.
   */
  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val buildIdentifierAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "build_identifier")

  /**
   * Volatile so that a constructor cached by one thread is visible to the others.
   */
  @Volatile
  private var constructorCache: Constructor<AppJson>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AppJson)"

  override fun fromJson(reader: JsonReader): AppJson {
    var appName: String? = null
    var appVersion: String? = null
    var osName: String? = null
    var mobilePackageName: String? = null
    var buildIdentifier: String? = null
    // Each set bit tells the default-argument constructor to use the default for that parameter,
    // and all bits start set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped together with their values; a repeated key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required string throws here, whereas an absent key throws
        // later through missingProperty.
        0 -> appName = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> appVersion = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        2 -> {
          osName = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os", reader)
          // Clears bit 2, which is the os parameter's position, so the default is not applied; for
          // example, -1 becomes 0xfffffffb.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> mobilePackageName = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "mobile_package_name", "mobile_package_name", reader)
        // build_identifier accepts null and stays null when the key is absent.
        4 -> buildIdentifier = buildIdentifierAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Every defaulted property was read, so the primary constructor can be used
    if (mask0 == 0xfffffffb.toInt()) {
      // This branch is reached only when os was read, so the cast never sees null.
      return AppJson(
          name = appName ?: throw Util.missingProperty("name", "name", reader),
          version = appVersion ?: throw Util.missingProperty("version", "version", reader),
          os = osName as String,
          mobile_package_name = mobilePackageName ?: throw Util.missingProperty("mobile_package_name",
              "mobile_package_name", reader),
          build_identifier = buildIdentifier
      )
    } else {
      // Takes the five strings, then the mask, then the marker; for example,
      // {"name":"a","version":"1","mobile_package_name":"p"} leaves mask0 at -1, so this
      // constructor gets null for os and fills in "Android".
      val localConstructor: Constructor<AppJson> = this.constructorCache ?:
          AppJson::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorCache = it
       }
      // mask0 still has bit 2 set, which selects the os default, and the trailing null fills the
      // marker parameter.
      return localConstructor.newInstance(
          appName ?: throw Util.missingProperty("name", "name", reader),
          appVersion ?: throw Util.missingProperty("version", "version", reader),
          osName,
          mobilePackageName ?: throw Util.missingProperty("mobile_package_name",
              "mobile_package_name", reader),
          buildIdentifier,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, so callers that need null support must wrap
   * the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: AppJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("version")
    nameAdapter.toJson(writer, value.version)
    writer.name("os")
    nameAdapter.toJson(writer, value.os)
    writer.name("mobile_package_name")
    nameAdapter.toJson(writer, value.mobile_package_name)
    writer.name("build_identifier")
    // build_identifier is always written, even when its value is null.
    buildIdentifierAdapter.toJson(writer, value.build_identifier)
    writer.endObject()
  }
}
