#!/bin/bash
# Compiles the app's and the AARs' resources with Debian's aapt 1 against the API-29 framework-res.apk.
# Usage: build-res.sh ROOT_DIR AARS_DIR OUT_DIR   (AARS_DIR = aar-libs/target/aars, one folder per AAR)
set -euo pipefail
ROOT=$(cd "$1" && pwd); AARS=$(cd "$2" && pwd); OUT=$3
mkdir -p "$OUT/generated-sources/r" "$OUT/res-out"
S_ARGS=(-S "$ROOT/src/main/res"); PKGS=()
for d in "$AARS"/*/; do
  [ -d "$d/res" ] && S_ARGS+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && PKGS+=("$p")
done
# packages of the tree whose code reads R.* from its own package or imports X.R: one R each, same ids
PKGS+=(com.android.pelrivik.baseui com.pelrivik.android.base com.cylerix.android.battery com.cylerix.android.browser
       com.cylerix.android.wifi com.jalvator.ads com.norsavia com.syvitia.common.feedback com.appsflyer org.acra)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${S_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/res-out/resources.ap_"
