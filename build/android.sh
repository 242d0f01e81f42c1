#!/usr/bin/env bash
# Unpacks the support AARs onto the class paths and makes R and the resource APK with Debian's aapt.
set -euo pipefail
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=(-S src/main/res); pkgs=()
for aar in $T/aars/*/*.aar; do
  d=$T/aar/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  out=$T/classes; [[ $aar == */test/* ]] && out=$T/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [[ -f $jar ]]; then unzip -qqo "$jar" -d $out -x 'META-INF/*' || (($? == 11)); fi  # 11: only META-INF
  done
  [[ -n $(ls -A "$d/res" 2>/dev/null) ]] && res+=(-S "$d/res")
  [[ $aar == */test/* ]] || pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.renvomex.hdmxplayer
P
