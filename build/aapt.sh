#!/bin/bash
# Links the app's resources with the res/ of every unpacked AAR, using Debian's aapt against its framework-res.apk,
# and writes R for the app, for com.melranor.reference, for butterknife and for every library package.
# usage: aapt.sh <basedir> <builddir>
set -euo pipefail
base=$1; out=$2
aars=$out/aars
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# Packages whose R is hand-written in src/main/java (must not be generated twice)
SKIP_PKGS=" ru.ok.android.sdk "
# Libraries listed here come first (higher priority on a name clash), the rest alphabetically.
FIRST="material"
args=(-S "$base/src/main/res")
pkgs=(com.melranor.reference butterknife)
ordered=()
for f in $FIRST; do [ -d "$aars/$f" ] && ordered+=("$aars/$f"); done
for d in "$aars"/*; do [ -e "$d/.test-only" ] && continue; case " $FIRST " in *" $(basename "$d") "*) continue;; esac; ordered+=("$d"); done
for d in "${ordered[@]}"; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  case "$SKIP_PKGS" in *" $pkg "*) ;; *) [ -n "$pkg" ] && pkgs+=("$pkg");; esac
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.melranor8166.app' | paste -sd: -)
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r" "$out/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${args[@]}" -A "$base/src/main/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" \
  -F "$out/aapt/resources.ap_"
# com.melranor.reference.Manifest is committed in src/main/java
rm -f "$out/generated-sources/r/com/melranor/reference/Manifest.java"
# Robolectric's binary-resources config
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/aapt/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.melranor8166.app
P
