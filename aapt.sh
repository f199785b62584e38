#!/bin/bash
# Build step called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes into target/classes, and runs Debian's aapt over the app's
# resources and the AARs' ones. It writes R for the app and each library package, the resource
# package target/news.ap_ and the properties through which Robolectric reads it.
set -e
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$target/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/news.ap_" --extra-packages "$extra"
# The app's own R has constant ids (its code switches on them): the same run without
# --non-constant-id gives the same ids, and its R.java replaces the non-constant one.
rm -rf "$target/aapt-const"; mkdir -p "$target/aapt-const"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/aapt-const"
cp "$target/aapt-const/ir/obtetor/news/R.java" "$target/generated-sources/r/ir/obtetor/news/R.java"
# The source tree's ir/obtetor/news/Manifest.java is the one Manifest class.
rm -f "$target/generated-sources/r/ir/obtetor/news/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/news.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=ir.obtetor.news
PROPS
