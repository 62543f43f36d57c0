#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes), links the app's and the AARs' resources with Debian's aapt, writes
# R for the app's and the libraries' packages, copies the sources that are in the build to
# target/build-src and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
# Every build starts from the libraries' classes alone, so no class of a file that has since left
# the build stays behind.
rm -rf "$t/classes"
mkdir -p "$t/classes" "$t/aar-unpacked" "$t/r-gen" "$t/test-classes/com/android/tools"

# The app's packages that use an R of their own (besides cn.mellator.integral, the manifest's);
# com.quamedex.bases.upgrade and its impl.universal hold checked-in R classes.
packages=com.quamedex.api.common:com.quamedex.bases.ad:com.quamedex.bases.common:com.quamedex.core.user:com.quamedex.module.trafficlight:com.quamedex.user

res_args=()
for aar in "$t"/aars/*.aar; do
    d="$t/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"
        unzip -qo "$aar" -d "$d"
        if [ -d "$d/res" ]; then
            # aapt2's dialect, which Debian's aapt does not read
            find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                -e 's#(<attr)[[:space:]]+format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' {} +
        fi
        touch "$d/.done"
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'; fi
        # Kotlin finds top-level functions (lifecycleScope, ...) only through these
        if [ -f "$jar" ]; then unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || true; fi
    done
    if [ -d "$d/res" ]; then
        res_args+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done

rm -rf "$t/r-gen"
mkdir -p "$t/r-gen"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$t/r-gen" -F "$t/resources.ap_" --extra-packages "$packages"

# The sources in the build: all of src/main/java but those the README lists as left out.
rm -rf "$t/build-src"
mkdir -p "$t/build-src"
sed -n '/^## Left out of the build/,/^## /s/^- `\([^`]*\)`.*/\1/p' README.md | sort -u > "$t/left-out.txt"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort \
    | comm -23 - "../../../$t/left-out.txt" | tar -cf - -T -) | tar -xf - -C "$t/build-src"
cp -r "$t/r-gen/." "$t/build-src/"
# Stand-ins for outside code that cannot be had here (see the README)
if [ -d stubs/android ]; then cp -r stubs/android/. "$t/build-src/"; fi
# The integral server stand-in (stubs/server): tests start it in-process, exec:java runs it
if [ -d stubs/server ]; then cp -r stubs/server/. "$t/build-src/"; fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.mellator.integral
EOF
