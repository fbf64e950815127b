#!/usr/bin/env bash
# Takes the classes out of each AAR that Maven unpacked, and makes R and the
# resources apk with Debian's aapt; writes Robolectric's test_config.properties.
# Args: <dir of the copied AARs> <classes dir> <R sources dir> <target dir>
set -euo pipefail
AAR="$1"; CLASSES="$2"; RDIR="$3"; TARGET="$4"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$CLASSES" "$RDIR" "$TARGET/test-config/com/android/tools"
packages=(com.dorvitec.business com.dorvitec.webcomponent com.unity3d.player)
resargs=(-S "$ROOT/src/main/res")
for a in "$AAR"/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && unzip -qo "$a" 'classes.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true)
  [ -f "$d/classes.jar" ] && (cd "$CLASSES" && unzip -qo "$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" "${resargs[@]}" -A "$ROOT/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$RDIR" --extra-packages "$extra" -F "$TARGET/resources.ap_"
cat > "$TARGET/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.zalrelin.solitaire.makeover.game
PROPS
