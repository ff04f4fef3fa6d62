#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars (and target/test-aars), puts their classes on the
# compile or test classpath, and runs Debian's aapt once over the app's and every library's resources:
# it writes the app's R (final ids) with each library's R, R.txt and the resources apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/android

unpack() { # aar, directory the classes go to
  local name dir
  name=$(basename "$1" .aar); dir=$T/aar/$name
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
  done
  if [ -d "$dir/res" ]; then # idioms that Debian's aapt (v1) rejects
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" (name="android:[^"]*")#<attr $1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
  fi
  touch "$dir/.done"
}

for aar in $T/aars/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

args=(-S src/main/res)
packages=()
for aar in $T/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK "${args[@]}" -A src/main/assets \
  --extra-packages "$extra" -J $T/generated-sources/r --output-text-symbols $T/android \
  -F $T/android/resources.ap_
