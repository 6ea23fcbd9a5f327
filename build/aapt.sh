#!/usr/bin/env bash
# Unpacks the support-library AARs that Maven resolved (their classes go to target/classes, or
# target/test-classes for test-only AARs) and runs aapt once: R.java for the app and every AAR
# package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
res=() pkgs=() n=0
unpack() { # $1 aar, $2 classes folder
    n=$((n + 1)); local d="$T/aar/$n"
    unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    [ "$2" = "$T/classes" ] || return 0
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
}
main=$(cat "$T/aars-main.txt")
IFS=: read -ra list <<< "$main"
for aar in "${list[@]}"; do unpack "$aar" "$T/classes"; done
IFS=: read -ra list <<< "$(cat "$T/aars-test.txt")"
for aar in "${list[@]}"; do
    case ":$main:" in *":$aar:"*) ;; *) unpack "$aar" "$T/test-classes" ;; esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/aapt" \
    --extra-packages "$extra" -F "$T/resources.ap_"
