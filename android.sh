#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied onto the class
# paths, then has Debian's aapt turn the manifest, res/ and assets/ into R.java and the resource
# apk that Robolectric loads.
set -euo pipefail
t=target

unpack() { # $1: AARs in repository layout, $2: where their classes go
  mkdir -p "$2"
  find "$1" -name '*.aar' 2>/dev/null | while read -r aar; do
    d="${aar%.aar}"
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack $t/aar $t/classes
unpack $t/aar-test $t/test-classes

lib() { echo $t/aar/com/android/support/$1/28.0.0/$1-28.0.0/res; }
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$(lib appcompat-v7)" -S "$(lib support-compat)" -S "$(lib coordinatorlayout)" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
