#!/usr/bin/env bash
# Maven puts no AAR on a class path: unzip the AARs' classes into the output folders, link the
# app's and the AARs' resources with Debian's aapt into R classes and a resource package, and tell
# Robolectric where they are. Arguments: AAR folder, classes, test classes, R sources, target.
set -e
aars=$1 out=$2 tests=$3 gen=$4 target=$5
mkdir -p "$out" "$tests/com/android/tools" "$gen"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  case $aar in */androidx.test.*) dest=$tests ;; *) dest=$out ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=mob.smart.tube\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$tests/com/android/tools/test_config.properties"
