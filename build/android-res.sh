#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs that Maven copied to
# target/aar, puts their classes on the class path (target/classes; the test-only AARs' classes in
# target/aar-test-classes), and runs aapt over src/main/res and the AARs' res/ to make R (final ids)
# for the app and the library packages, the resource package Robolectric loads, and
# test_config.properties.
set -e
BASE=$1
T=$BASE/target
rm -rf "$T/aar-x" "$T/aar-test-classes" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/aar-test-classes" "$T/test-classes" "$T/generated-sources/r"
RES=""
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  case "$name" in androidx.test*) out=$T/aar-test-classes ;; *) out=$T/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES="$RES -S $dir/res"
done
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.constraint:android.support.v7.cardview:android.support.coordinatorlayout:android.support.compat:android.support.transition
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.pellania.yys
PROPS
