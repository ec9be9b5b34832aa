#!/usr/bin/env bash
# Run by Maven at generate-sources. javac can't read an .aar: this unpacks the libraries that Maven
# copied into target/aar, puts their classes into target/classes (test-only ones into
# target/test-classes), and has Debian's aapt make R for the app and every library package, and
# the resource package Robolectric reads (target/resources.ap_), from src/main/res and the
# libraries' res folders.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
res=(-S src/main/res) pkgs=()
for scope in main test; do
    for aar in "$t"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        d=$t/aar-x/$(basename "$aar" .aar)
        mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        out=$t/classes; [ $scope = test ] && out=$t/test-classes
        [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
        [ $scope = test ] && continue
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        if [ -d "$d/res" ]; then
            # aapt v1 rejects <id name="x"/> in values; the older spelling means the same.
            { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
            res+=(-S "$d/res")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
