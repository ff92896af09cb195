#!/usr/bin/env bash
# Makes the Android parts Maven can't: unpacks the AARs (classes onto the class path, res for aapt)
# and runs Debian's aapt once, writing R.java and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-res"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
resdirs=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  # test-only libraries go on the test class path, the rest beside the app's classes
  case "$name" in
    *monitor-*|*espresso-*) dest="$T/test-classes" ;;
    *) dest="$T/classes" ;;
  esac
  # -n: only what is missing, so a rebuild that cleared the output folder gets the classes back
  if [ -f "$dir/classes.jar" ]; then
    (cd "$dest" && unzip -qn "$OLDPWD/$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ])
  fi
  case "$name" in *monitor-*|*espresso-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
