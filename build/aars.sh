#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) from the project root, after maven-dependency-plugin has
# copied every aar of the runtime graph to target/aar-files/main/ and the aars only the tests use
# to target/aar-files/test/. It
#  1. unpacks each aar into target/aars/<name>/ and its classes.jar (and libs/*.jar) into
#     target/classes, or target/test-classes for test-only aars: the compile and test classpaths;
#  2. merges the app's res/ with every aar's res/ through aapt (v1) into target/resources.ap_,
#     with the R sources of the app and of every aar package in target/generated-sources/r;
#  3. writes Robolectric's test_config.properties into target/test-classes.
# Needs Debian's aapt and android-framework-res.
set -euo pipefail
shopt -s nullglob

FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
T=target
R_DIR=$T/generated-sources/r

command -v aapt >/dev/null || { echo "aars.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "aars.sh: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

extract() { # <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$OLDPWD/$1"); fi
}
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

# 1. unpack
rm -rf "$T/aars"
aar_dirs=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in "$T/aar-files/$scope"/*.aar; do
    d=$T/aars/$(basename "$aar" .aar)
    extract "$aar" "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$jar" ] && extract "$jar" "$dest"; done
    aar_dirs+=("$d")
  done
done

# 2. resources: the app's res first (aapt v1: the first -S wins), then each aar's res
app_pkg=$(manifest_package "$MANIFEST")
args=()
[ -d src/main/res ] && args+=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
pkgs=()
for d in "${aar_dirs[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ -f "$d/AndroidManifest.xml" ]; then
    args+=(-S "$d/res")
    pkg=$(manifest_package "$d/AndroidManifest.xml")
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$R_DIR"
mkdir -p "$R_DIR"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${args[@]}" -I "$FRAMEWORK" \
  -J "$R_DIR" -F "$T/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

# 3. Robolectric's binary-resources config (read from the test classpath)
cfg=$T/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app_pkg
EOF
