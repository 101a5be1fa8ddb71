#!/usr/bin/env bash
# Unpacks the AAR and apklib libraries that Maven copied to target/android-libs (their
# classes into target/classes, test ones into target/test-libs), then links the app's
# and the libraries' resources with Debian's aapt: R.java for every package and the
# resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
libs=$t/android-libs
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
unpack() { # $1 = archive, $2 = classes dir
  local d=$1.d
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; }
  done
  return 0
}
res=(-S src/main/res)
pkgs=()
for f in $libs/main/*.aar $libs/main/*.apklib; do
  unpack "$f" $t/classes
  [ -d "$f.d/res" ] && [ -n "$(ls -A "$f.d/res")" ] && res+=(-S "$f.d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$f.d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p $t/test-libs
for f in $libs/test/*.aar; do unpack "$f" $t/test-libs; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
rm -f $t/generated-sources/r/com/synevio/android/kupindo/Manifest.java
echo "android_resource_apk=$(pwd)/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
