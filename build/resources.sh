#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes (the test
# libraries' to target/test-classes), their res/ dirs and packages go to aapt, which makes R and
# target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/test-classes target/generated-sources/r
res=()
pkgs=()
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$dir" in
    */androidx.test.*) unzip -qo "$dir/classes.jar" -d target/test-classes; continue ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$extra" -F target/resources.ap_
