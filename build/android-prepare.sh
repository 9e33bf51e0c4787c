#!/usr/bin/env bash
# Called by the pom (exec-maven-plugin, phase generate-sources). Needs: aapt, android-framework-res (Debian).
#   $1 project dir  $2 target dir  $3 manifest (main R) package  $4 extra R packages, colon separated
#   $5 the folders of src/main/java to build, colon separated
set -euo pipefail
BASE="$1"; T="$2"; PKG="$3"; EXTRA="$4"; PARTS="$5"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. kotlin-android-extensions, relocated for the unshaded compiler of kotlin-maven-plugin
KAE_OUT="$T/tools/kotlin-android-extensions-relocated.jar"
if [ ! -f "$KAE_OUT" ] || [ "$T/tools/kotlin-android-extensions.jar" -nt "$KAE_OUT" ]; then
  java -cp "$T/tools/asm.jar:$T/tools/asm-commons.jar" "$BASE/build/Relocate.java" \
       "$T/tools/kotlin-android-extensions.jar" "$KAE_OUT"
fi

# 2. unzip the AARs copied by maven-dependency-plugin, then
#    classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test-only AARs)
for kind in main test; do
  dest="$T/aars"; [ "$kind" = test ] && dest="$T/test-aars"
  for f in "$T/aar-files/$kind"/*.aar; do
    [ -f "$f" ] || continue
    d="$dest/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
  done
done
unpack_classes() { # $1 aar root dir, $2 dest
  mkdir -p "$2"
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"   # keep META-INF/services etc., drop the jars' manifests
  return 0
}
# Kotlin gets target/aar-classes via -classpath: with the AAR classes only in target/classes (kapt's -d dir
# and the kotlin plugin's own output) kapt fails on nested supertypes (TaskStackBuilder.SupportParentable ...)
rm -rf "$T/aar-classes"
unpack_classes "$T/aars" "$T/aar-classes"
mkdir -p "$T/classes" && cp -r "$T/aar-classes/." "$T/classes/"   # for javac and surefire
[ -d "$T/test-aars" ] && unpack_classes "$T/test-aars" "$T/test-classes"

# 3. aapt: R.java for the app packages + every AAR package, one shared id space, and resources.ap_
RES_ARGS=(-S "$BASE/src/main/res")
PKGS="$EXTRA"
for d in "$T"/aars/*/; do
  d="${d%/}"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS="$PKGS:$p"
done
PKGS=$(echo "$PKGS" | tr ':' '\n' | grep -v '^$' | sort -u | paste -sd: -)
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --custom-package "$PKG" --extra-packages "$PKGS" \
  -F "$T/resources.ap_"

# 4. Robolectric "build system API" config (binary resources mode)
CFG="$T/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-prepare: R for $PKG + $(echo "$PKGS" | tr ':' ' ' | wc -w) extra packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs"

# 5. Kotlin reads Java sources by package path, so the folders to build are mirrored (as links) into
#    target/parts. Room's compiler writes its own UserDao_Impl, and the source tree's one is compiled by
#    javac alone: kapt and kotlinc must not see it, or kapt fails on the duplicate class.
rm -rf "$T/parts"
for part in $(echo "$PARTS" | tr ':' ' '); do
  mkdir -p "$T/parts/$(dirname "$part")"
  cp -rs "$BASE/src/main/java/$part" "$T/parts/$part"
done
rm -f "$T/parts/com/garvoza/sdk/repository/dao/UserDao_Impl.java"
