#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path, makes R with
# Debian's aapt from src/main/res (and the AARs' res), packs the resources for Robolectric and builds
# the native stand-ins of stubs/native with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/native $T/test-classes/com/android/tools

# 1. AARs: classes into target/classes, res kept for aapt
libres=() ; pkgs=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d $T/aar-classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # androidx's res repeats the support library's under the same names: only its R is made
    case "$n" in androidx.*) ;; *) libres+=(-S "$d/res") ;; esac
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
cp -rn $T/aar-classes/. $T/classes/

# 2. R and the resource package
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" "${assets[@]}" \
  -I "$FW" -J $T/generated-sources/r ${extra:+--extra-packages "$extra"} \
  -F $T/resources.ap_ > $T/aapt.log 2>&1 || { cat $T/aapt.log; exit 1; }

rm -f $T/generated-sources/r/com/samsung/android/gear360manager/Manifest.java  # the project holds its own Manifest class
abs=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_merged_assets=$abs/src/main/assets
android_resource_apk=$abs/$T/resources.ap_
android_custom_package=com.samsung.android.gear360manager
PROPS

# 3. native stand-ins
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o $T/native/lib$n.so "$c"
done
