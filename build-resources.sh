#!/bin/bash
# Run by Maven (exec-maven-plugin) after it has copied the AARs to target/aar: unpacks each AAR,
# puts its classes.jar's classes into target/classes, and runs Debian's aapt over the app's
# resources and the AARs', which writes R for the app and every library package to
# target/generated-sources/r and the resource apk that Robolectric loads to target/resources.ap_.
set -e
cd target
mkdir -p classes generated-sources/r
res=()
packages=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
    (cd classes && jar xf "../$dir/classes.jar")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
