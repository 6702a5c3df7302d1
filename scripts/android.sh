#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project directory: makes what the
# Android Gradle plugin would. Each aar that Maven copied into target/aar is unpacked beside
# itself and its classes go into target/classes; aapt then compiles src/main/res with the aars'
# resources into R.java (for ai.literal.core and every aar package with resources) and into a
# resource apk, and test_config.properties points Robolectric at that apk and the manifest.
set -euo pipefail
target=target
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] && continue
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  # aapt2 shorthand that this aapt doesn't read.
  find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "../../$jar"); fi
  done
done

packages=() res=()
for dir in "$aars"/*/; do
  [ -s "$dir/R.txt" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=ai.literal.core
PROPERTIES
