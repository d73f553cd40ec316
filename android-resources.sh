#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the
# compile-scope AARs to target/aar/ and the test-only AARs (androidx.test:monitor, ...) to target/aar-test/.
#  1. unzips each AAR; its classes.jar (and libs/*.jar) are unpacked into target/classes
#     (test-only AARs into target/test-classes): javac and surefire have those folders on their class paths.
#  2. aapt compiles the app's and all AARs' res/ and assets/ into target/resources.ap_ and writes
#     R.java for the app and for the package of every AAR that has an R.txt (--extra-packages).
#  3. tells Robolectric where the compiled resources and the manifest (with its receivers) are:
#     com/android/tools/test_config.properties.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)   # the first -S wins: app resources override the libraries'
assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
pkgs=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  # a non-empty R.txt means the library's code uses its own R class
  if [ -s "$d/R.txt" ]; then pkgs+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  rm -rf "$d" && unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/test-classes" -x 'META-INF/*' 2>/dev/null; fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

# copy-dependencies copies them again next build, so an AAR of an older version is never left behind
rm -f "$T"/aar/*.aar "$T"/aar-test/*.aar

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
