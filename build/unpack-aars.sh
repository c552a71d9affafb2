#!/usr/bin/env bash
# Usage: build/unpack-aars.sh [build directory, default target]
# Unpacks every AAR that maven-dependency-plugin copied into target/aars: its classes.jar (and libs/*.jar)
# into target/classes, so that they are on the compile and test class path. Then aapt makes R for the
# app and for every AAR package, and the resource APK that Robolectric loads.
set -euo pipefail
top=$(pwd)
t="${1:-$top/target}"
mkdir -p "$t/classes" "$t/aar-classes" "$t/generated-sources/r" "$t/aar-x"
res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$t/aar-x/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/aar-classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/aar-classes"; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# io.left.framekit was a library module: its classes (BarUtil) use an R of their own.
cp -r "$t/aar-classes/." "$t/classes/"
extra=$(printf '%s\n' "${pkgs[@]}" io.left.framekit | grep -v '^com.miradex.yoapp$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.miradex.yoapp
PROPS
