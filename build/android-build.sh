#!/usr/bin/env bash
# Android steps Maven has no plugin for here: AAR classes onto the class path, R and the resource
# apk from aapt, the JNI libraries from gcc. Run by the pom in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native

# 1. each AAR's classes.jar (and libs/*.jar) into target/classes
res_args=(); packages=()
for file in $T/aars/*.aar; do
  aar=$T/aars/$(basename "$file" .aar)/
  unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    # AndroidX copies of support resources clash with them: its R is made from theirs
    case "$aar" in */androidx.*) ;; *) res_args+=(-S "${aar}res") ;; esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done

# 2. R for the app and every AAR package with resources; the apk Robolectric loads
# Instabug (not served) is one too: the app reads an id through its R, which carries the app's ids
packages+=(com.instabug.all)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I $FRAMEWORK --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/assets
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=bike.smarthalo.app
PROPS

# 3. the JNI libraries
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for lib in src/main/cpp/*.c; do
  [ -f "$lib" ] || continue
  gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$T/native/lib$(basename "$lib" .c).so" "$lib" -lm
done
