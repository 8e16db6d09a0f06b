#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: R.java for the app and for every library package (same ids),
# and the resource apk that Robolectric loads. Also unpacks each AAR that Maven copied and puts each unpacked AAR's classes into target/classes.
set -eu
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" src/main/assets
for a in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$a" .aar)"
  [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    # this aapt reads <item type="id"> but not the short <id> tag of newer AARs
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +; }
done
res=(); pk=()
for d in "$T"/aars/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  # support-compat is there for the compat classes that slidinguppanel calls; its resources are androidx core's
  case "$d" in */support-compat-*) continue ;; esac
  [ -d "${d}res" ] && res+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" 2>/dev/null | head -n 1)
  [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F "$T/resources.ap_"
top=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$top/$T/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.vontobelcoaching.guide
EOT
# Robolectric's native graphics read the system fonts from the first "fonts/" on the class path; the app's own `fonts`
# package puts one into target/classes, so the runtime's fonts are copied ahead of it, into target/test-classes.
nr=$(ls ~/.m2/repository/org/robolectric/nativeruntime-dist-compat/1.0.19/nativeruntime-dist-compat-1.0.19.jar 2>/dev/null)
[ -n "$nr" ] && unzip -qo "$nr" 'fonts/*' -d "$T/test-classes"
