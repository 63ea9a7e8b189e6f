#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support AARs that Maven copied to
# target/aar, puts their classes on the class path (target/classes), compiles the app's and the
# AARs' resources with aapt into R sources and target/resources.ap_, and tells Robolectric where
# the resource package and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
app_pkg=com.funnylaucher.laucherprank.rollingicon.sensorlaucher
framework_res=/usr/share/android-framework-res/framework-res.apk
out=target
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aar-x"

res_args=(-S src/main/res)
packages=(com.galreria.ads.admob)
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$framework_res" -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/resources.ap_"

base=$(pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$base/$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
PROPS
