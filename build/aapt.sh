#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res for aapt),
# then builds R.java and the resource APK (target/resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aarx
res=(-S src/main/res)
extra=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aarx/$n
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && unzip -qo "../../aar/$n.aar"); fi
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../aarx/$n/classes.jar")
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    res+=(-S "$d/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
args=()
[ ${#extra[@]} -gt 0 ] && args=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ "${args[@]}"
