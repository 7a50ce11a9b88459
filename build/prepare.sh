#!/usr/bin/env bash
# Puts the Android libraries (AARs) into the build and makes R with Debian's aapt.
# Usage: prepare.sh <build directory>; maven runs it before compiling.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r" "$out/aar-res"
res_args=() packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-res/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
main_res=()
[ -d "$here/src/main/res" ] && main_res=(-S "$here/src/main/res")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$out/generated-sources/r" -M "$here/src/main/AndroidManifest.xml" \
  "${main_res[@]}" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=tw.com.dalbevik.cmate
PROPS
