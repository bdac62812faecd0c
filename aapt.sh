#!/bin/bash
# Run by Maven before compiling: puts the classes of the AARs that it copied to target/aar and
# target/aar-test on the main and test class paths, builds R for the app and every AAR package and
# the resource package with Debian's aapt, and points Robolectric at that package.
set -e
cd "$(dirname "$0")"
T="$PWD/target"
args=() packages=()
for kind in aar:classes aar-test:test-classes; do
    mkdir -p "$T/${kind#*:}"
    for aar in "$T/${kind%:*}"/*.aar; do
        d="$T/unpacked/$(basename "$aar" .aar)"
        rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$T/${kind#*:}" && jar xf "$jar")
        done
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
        if [ -d "$d/res" ]; then
            # aapt1 knows ids in values only as <item type="id">.
            find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
            args+=(-S "$d/res")
        fi
    done
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
