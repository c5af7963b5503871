#!/bin/bash
# Unpacks the aars the app compiles against and runs Debian's aapt over src/main/res and the aars'
# res: it makes R for the app and for every library package, and the resource table that
# Robolectric reads through com/android/tools/test_config.properties.
set -e
out=$1
cd "$(dirname "$0")/.."
rm -rf "$out/aar" "$out/generated-sources/r" "$out/test-aar-classes"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
packages=(us.syvitro com.common.admobadlib haibison.android.lockpattern)
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# Robolectric's own aars (androidx.test) go on the test classpath.
for aar in "$out"/test-aars/*.aar; do
    unzip -qo "$aar" classes.jar -d "$out/aar/test"
    unzip -qo "$out/aar/test/classes.jar" -d "$out/test-aar-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$out/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.tools.applock
PROPS
