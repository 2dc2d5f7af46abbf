#!/usr/bin/env bash
# The build's helper, run by Maven in generate-sources (pom.xml):
#  1. unpacks each AAR Maven resolved, puts its classes on the class path (target/classes, test-only
#     AARs into target/test-classes) and its res into a copy rewritten to the form Debian's aapt v1 takes;
#  2. runs aapt over src/main/res and those res: R for the app's packages and every AAR's package,
#     resources.ap_ and the test_config.properties through which Robolectric finds them;
#  3. copies src/main/java less the pom's exclude list ($1) into target/app-src, which javac and Kotlin compile.
set -euo pipefail
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"
EXCLUDES="${1:-}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.obnotro.app.room:com.obnotro.freecall.home:com.obnotro.freecall.common:io.rong.imkit:whh.gift:io.agora.openlive:app:app.activity.lucky:module.live.call:live.call.app:lib.activity.box:com.lib.auth:com.app.activitylib:app.video.live:app.res.main:app.live.core:app.badge.config"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aars" "$T/tmp" "$T/generated-sources/r"

unpack() { # $1 aar, $2 classes dir; prints the unpacked dir
  local aar="$1" dest="$T/aars/$(basename "$1" .aar)"
  if [ ! -f "$dest/.done" ]; then
    rm -rf "$dest"; mkdir -p "$dest"; unzip -q -o "$aar" -d "$dest"
    touch "$dest/.done"
  fi
  [ -f "$dest/classes.jar" ] && unzip -q -o "$dest/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  for j in "$dest"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
  echo "$dest"
}

RES_ARGS=(); PKGS="$APP_PACKAGES"
main_aars="$(cat "$T/aars-main.txt" 2>/dev/null || true)"
IFS=':' read -r -a MAIN <<< "$main_aars"
for a in "${MAIN[@]}"; do
  [ -n "$a" ] || continue
  d="$(unpack "$a" "$T/classes")"
  if [ -d "$d/res" ]; then
    python3 "$BASE/build/aarres.py" "$d/res" "$d/res1"
    RES_ARGS+=(-S "$d/res1")
  fi
  p="$(python3 -c 'import re,sys; print(re.search(r"package=\"([^\"]+)\"", open(sys.argv[1]).read()).group(1))' "$d/AndroidManifest.xml")"
  PKGS="$PKGS:$p"
done
IFS=':' read -r -a TEST <<< "$(cat "$T/aars-test.txt" 2>/dev/null || true)"
for a in "${TEST[@]}"; do
  [ -n "$a" ] || continue
  case ":$main_aars:" in *":$a:"*) continue;; esac
  unpack "$a" "$T/test-classes" > /dev/null
done

# resources
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -I "$FRAMEWORK" \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
find "$T/generated-sources/r" -name R.java -exec sed -i -e '/^ *\/\*\*/,/\*\//d' -e '/^ *\/\//d' {} +
rm -rf "$T/r-classes"; mkdir -p "$T/r-classes"
find "$T/generated-sources/r" -name '*.java' > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.obnotro.freecall
PROPS

# sources: src/main/java less the excludes
rm -rf "$T/app-src"; cp -r "$BASE/src/main/java" "$T/app-src"
while read -r x; do
  x="$(echo "$x" | xargs)"; [ -n "$x" ] || continue
  rm -rf "$T/app-src/$x"
done <<< "$EXCLUDES"
