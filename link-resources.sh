#!/usr/bin/env bash
# Build step (generate-sources): unpacks each AAR that Maven copied to target/aar, puts its classes
# into target/classes and links the app's resources with the AARs' through Debian's aapt. aapt's R
# for the app is dropped: src/main/java/com/ixvinor/fuelconsumption/R.java is the app's R class.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r
rm -rf target/aar-unpacked "$gen"
mkdir -p target/aar-unpacked "$gen" target/classes
res=()
pkgs=()
for aar in target/aar/*.aar; do
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/fuelconsumption.ap_
rm -f "$gen/com/ixvinor/fuelconsumption/R.java"
