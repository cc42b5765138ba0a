#!/usr/bin/env bash
# Android build steps that Maven lacks, run by pom.xml in generate-sources:
# unpacks the support-library AARs (classes onto the class paths), makes R with Debian's aapt
# from the app's and the AARs' resources, and writes Robolectric's test_config.properties.
# Usage: build/android.sh <build directory> <framework-res.apk>
set -euo pipefail
out=$1
framework=$2
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/aapt"

res_args=()
packages=()
for scope in compile runtime test; do
  [ -d "$out/aars/$scope" ] || continue
  for aar in "$out/aars/$scope"/*.aar; do
    dir="$out/aar/$scope/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      case $scope in test) classes="$out/test-classes" ;; *) classes="$out/classes" ;; esac
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
      done
    fi
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
  done
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$framework" --extra-packages "$extra" \
  -J "$out/generated-sources/aapt" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_custom_package=com.telritec.mobile.news
PROPS
