#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aar, puts their classes (and jars they carry) into
# <target>/classes, and runs Debian's aapt over the app's, the stand-ins' and the AARs' resources:
# R.java for the app and every library package (<target>/generated-sources/r) and the resource apk
# that Robolectric reads (<target>/resources.ap_).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt and $framework are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$target/classes" "$target/generated-sources/r"

res_args=() packages=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/classes" 
    for j in "$d"/libs/*.jar; do
      [ -f "$j" ] && [ "$(basename "$j")" != r-classes.jar ] && unzip -q -o "$j" -d "$target/classes" 
    done
    touch "$d"
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" io.rong.imkit io.rong.imlib | sort -u | paste -sd: -)

gen=$target/r-new
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" -S "$root/stubs/res" "${res_args[@]}" \
  -A "$root/src/main/assets" \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
# Only changed R files are replaced, so that an unchanged build does not recompile.
(cd "$gen" && find . -name R.java) | while read -r r; do
  mkdir -p "$(dirname "$target/generated-sources/r/$r")"
  cmp -s "$gen/$r" "$target/generated-sources/r/$r" || cp "$gen/$r" "$target/generated-sources/r/$r"
done
