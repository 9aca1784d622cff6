#!/usr/bin/env bash
# aapt-res.sh MAIN_DIR AARS_DIR OUT_DIR TEST_CLASSES_DIR   (MAIN_DIR holds AndroidManifest.xml and res/)
# Compiles app res + every AAR's res (API-29 aapt from Debian) into:
#   OUT_DIR/r/**/R.java    R for the app package and (--extra-packages) every library package with an R.txt
#   OUT_DIR/resources.ap_  binary resources + manifest, for Robolectric
# and writes TEST_CLASSES_DIR/com/android/tools/test_config.properties pointing Robolectric at them.
set -euo pipefail; shopt -s nullglob
app=$(cd "$1" && pwd); aars=$(cd "$2" && pwd); out=$3; testclasses=$4
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAXV=29   # framework-res.apk of Debian is API 29: resource folders for newer API levels use unknown attrs
mkdir -p "$out"; out=$(cd "$out" && pwd)
rm -rf "$out/lib-res" "$out/r"; mkdir -p "$out/lib-res" "$out/r"
resargs=(-S "$app/res"); pkgs=()
for d in "$aars"/*/; do
  name=$(basename "$d")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  [ -d "$d/res" ] || continue
  dst="$out/lib-res/$name"; mkdir -p "$dst"
  for rd in "$d"/res/*/; do
    q=$(basename "$rd")
    v=$(echo "$q" | grep -oE -- '-v[0-9]+$' | tr -dc 0-9 || true)
    # glance-appwidget keeps the layouts it uses on API 31+ in layout-v31/v33; they use only older attrs
    if [ -n "$v" ] && [ "$v" -gt "$MAXV" ] && [[ $q != layout-* ]]; then echo "skip $name/res/$q (API $v > $MAXV)" >> "$out/skipped.txt"; continue; fi
    cp -r "$rd" "$dst/"
  done
  resargs+=(-S "$dst")
done
aapt dump resources "$FRAMEWORK" 2>/dev/null | grep -oE "spec resource 0x[0-9a-f]+ android:attr/[A-Za-z0-9_]+" | sed 's|.*/||' | sort -u > "$out/framework-attrs.txt"
python3 "$(dirname "$0")/fix-res.py" "$out/lib-res" "$out/framework-attrs.txt"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$app/AndroidManifest.xml" "${resargs[@]}" \
  -I "$FRAMEWORK" -J "$out/r" --extra-packages "$extra" \
  -F "$out/resources.ap_"
python3 "$(dirname "$0")/patch-r.py" "$out/r" "$aars"
mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$app/AndroidManifest.xml" | head -1)
PROPS
echo "aapt: $(find "$out/r" -name R.java | wc -l) R.java files, $(du -h "$out/resources.ap_" | cut -f1) resources.ap_"
