#!/usr/bin/env bash
# Android build steps that plain Maven cannot do; run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin wrote the AAR lists (Maven resolution order, transitive included):
#   target/android/aars-main.txt  compile/provided-scope AARs
#   target/android/aars-all.txt   all AARs incl. test scope (robolectric -> androidx.test:monitor)
# Steps:
#   1. unpack every AAR under target/android/aars/
#   2. classes.jar + libs/*.jar of main AARs -> target/classes, of test-only AARs -> target/test-classes
#      (output dirs are on javac's/kotlinc's/surefire's classpath, so nothing else is needed)
#   3. aapt: R.java for the app + for every library package whose R.txt is non-empty
#      (--extra-packages, same ids), and the binary resource apk for Robolectric
#   4. com/android/tools/test_config.properties (what AGP writes) -> Robolectric finds the apk
# Needs the Debian packages: aapt android-framework-res unzip
set -euo pipefail
shopt -s nullglob

BASEDIR=$1      # ${project.basedir}
BUILD=$2        # ${project.build.directory}
CLASSES=$3      # ${project.build.outputDirectory}
TEST_CLASSES=$4 # ${project.build.testOutputDirectory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
STUB_RES=$BASEDIR/stubs/res
APP_ASSETS=$BASEDIR/src/main/assets
OUT=$BUILD/android
AARS=$OUT/aars
ASSETS=$OUT/assets
GEN=$BUILD/generated-sources/r
APK=$OUT/resources.ap_
CFG_DIR=$BUILD/generated-test-resources/android/com/android/tools

manifest_package() {  # value of package="..." in an AndroidManifest.xml
  tr '\n' ' ' < "$1" | grep -o 'package="[^"]*"' | head -n1 | cut -d'"' -f2
}
read_list() {  # ':'-separated list file -> one path per line
  tr ':' '\n' < "$1" | sed '/^[[:space:]]*$/d'
}

command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$AARS" "$ASSETS" "$GEN" "$APK"
mkdir -p "$AARS" "$ASSETS" "$GEN" "$CLASSES" "$TEST_CLASSES" "$CFG_DIR"

APP_PACKAGE=$(manifest_package "$MANIFEST")
mapfile -t main_aars < <(read_list "$OUT/aars-main.txt")
mapfile -t all_aars < <(read_list "$OUT/aars-all.txt")

res_args=(-S "$APP_RES")   # aapt: the FIRST -S wins on duplicates -> app first, then libs in Maven order
[ -d "$STUB_RES" ] && res_args+=(-S "$STUB_RES")   # stand-ins' resources (e.g. RippleView's attrs)
lib_pkgs=()
n=0; n_test=0
for aar in "${all_aars[@]}"; do
  n=$((n + 1))
  dir=$AARS/$(printf '%03d' "$n")-$(basename "$aar" .aar)   # index: artifactIds may clash
  unzip -qq -o "$aar" -d "$dir"
  dest=$TEST_CLASSES; main=false
  if grep -Fxq -- "$aar" <<< "$(printf '%s\n' "${main_aars[@]}")"; then dest=$CLASSES; main=true; else n_test=$((n_test + 1)); fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # keep META-INF (services/, *.kotlin_module are needed); a missing MANIFEST.MF only makes unzip warn
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 2>/dev/null
  done
  $main || continue    # test-only AARs (androidx.test:monitor, ...) contribute classes only
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -R -n "$dir/assets/." "$ASSETS/"
  if [ -s "$dir/R.txt" ]; then   # the library's code uses R -> it needs its own R class
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && lib_pkgs+=("$pkg")
  fi
done
[ -d "$APP_ASSETS" ] && cp -R "$APP_ASSETS/." "$ASSETS/"   # app assets win

# in-source packages with their own R (e.g. com.weldaza.sdk), from the pom
IFS=':' read -r -a src_pkgs <<< "${EXTRA_R_PACKAGES:-}"
for pkg in "${src_pkgs[@]}"; do [ -n "$pkg" ] && lib_pkgs+=("$pkg"); done

extra=()
[ ${#lib_pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${lib_pkgs[@]}" | sort -u | paste -sd: -)")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -A "$ASSETS" \
  "${extra[@]}" \
  -J "$GEN" \
  -F "$APK"

cat > "$CFG_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "android-prepare: $n AARs ($n_test test-only), $(( ${#res_args[@]} / 2 - 1 )) library res dirs, R classes for $APP_PACKAGE + ${#lib_pkgs[@]} more packages -> $APK"
