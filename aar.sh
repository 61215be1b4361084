#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path
# (target/classes, or target/aar-test-classes, which surefire adds, for test-only AARs) and runs Debian's aapt over the
# app's and the AARs' resources, giving R for every package and target/resources.ap_.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aars $T/classes $T/aar-test-classes $T/generated-sources/r
main=$(cat $T/aars-main.txt)
res=(-S src/main/res)
pkgs=()
for aar in $(tr ':' ' ' < $T/aars-test.txt); do
    dir=$T/aars/$(basename "$aar" .aar)
    out=$T/aar-test-classes
    case ":$main:" in *":$aar:"*) out=$T/classes;; esac
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $out
    done
    [ $out = $T/classes ] || continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
