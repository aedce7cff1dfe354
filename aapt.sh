#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources, after dependency:copy-dependencies has
# copied every AAR to target/aar/<artifactId>.aar). Usage: aapt.sh <extra R packages, colon-separated>
# - puts each AAR's classes.jar (+ libs/*.jar) on the classpath by unzipping it into target/classes
# - runs aapt v1 once: R.java for the app package, the given extra packages and the AAR packages,
#   plus target/aapt/resources.ap_ for Robolectric
# - writes com/android/tools/test_config.properties (as AGP does) into target/test-classes
set -euo pipefail
T=target GEN=target/generated-sources/r OUT=target/aapt
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: run apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$GEN" "$OUT" && mkdir -p "$GEN" "$OUT/assets" $T/classes $T/test-classes/com/android/tools
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$OUT/assets/"; fi
res=(-S src/main/res)
IFS=: read -ra pkgs <<< "${1:-}"
for f in $T/aar/*.aar; do
  aar=${f%.aar} && rm -rf "$aar" && unzip -qo "$f" -d "$aar"
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi; done
  if [ -d "$aar/assets" ]; then cp -r "$aar/assets/." "$OUT/assets/"; fi
  # an R class for every AAR whose code uses resources (non-empty R.txt)
  if [ -s "$aar/R.txt" ]; then pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)); fi
  if [ -d "$aar/res" ]; then
    # aapt v1 fixes (-v30+ folders are skipped by --max-res-version 29): aapt2's <id name="x"/> shorthand ->
    # <item type="id">; the API 31 attr android:lStar (androidx.core >= 1.7; framework-res is API 29) -> a
    # local attr, so that the R.styleable.*_android_lStar fields the AAR code reads still exist
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res+=(-S "$aar/res")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | { grep -vxF "$APP_PKG" || true; } | paste -sd:)
aapt package -f -m --auto-add-overlay --max-res-version 29 -J "$GEN" -M src/main/AndroidManifest.xml "${res[@]}" \
  -A "$OUT/assets" -I "$FRAMEWORK_RES" --extra-packages "$extra" -F "$OUT/resources.ap_"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$OUT/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$OUT/assets
android_custom_package=$APP_PKG
PROPS
