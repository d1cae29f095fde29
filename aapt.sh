#!/bin/sh
# Android resource step, run by Maven (exec-maven-plugin, phase generate-sources) as: sh aapt.sh <build dir>
# Needs once per machine: apt-get install -y aapt android-framework-res
# - unpacks the AARs that maven-dependency-plugin copied to <build>/aar (main) and <build>/aar-test (test)
# - puts their classes.jar into <build>/classes resp. <build>/test-classes (so javac and surefire see them)
# - runs aapt over src/main/res + every main AAR's res/: R.java for the app and for each AAR package,
#   and <build>/resources.ap_ (resources.arsc + binary manifest + res/) for Robolectric
# - writes com/android/tools/test_config.properties (Robolectric's build-system API) into <build>/test-classes
set -eu
T=$(cd "$1" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  echo "aapt.sh: missing aapt; run: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
x() { if command -v unzip >/dev/null; then unzip -qo "$1"; else jar xf "$1"; fi; }  # unzip is just faster
RES="-S src/main/res"
PKGS=""
for kind in aar aar-test; do
  out=$T/classes
  if [ $kind = aar-test ]; then out=$T/test-classes; fi
  mkdir -p "$out"
  for a in "$T"/$kind/*.aar; do
    if [ ! -f "$a" ]; then continue; fi
    d=${a%.aar}
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && x "$a"); rm -f "$a"  # Maven copies it again next build: no stale versions
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$out" && x "$j"); fi
    done
    if [ $kind = aar-test ]; then continue; fi
    # aapt (v1) does not know aapt2's shorthand <id name="x"/> (lifecycle, savedstate)
    for v in "$d"/res/values*/*.xml; do
      if [ -f "$v" ]; then sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' "$v"; fi
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES="$RES -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then   # the AAR's code uses <its package>.R
      PKGS="$PKGS:$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')"
    fi
  done
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -I $FW \
  -J "$T/generated-sources/r" --extra-packages "${PKGS#:}" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$T/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
