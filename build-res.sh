#!/usr/bin/env bash
# Run by Maven (antrun) at generate-sources: puts the AARs' classes on the class paths and links
# the app's and the AARs' resources with Debian's aapt into R and target/resources.ap_.
set -euo pipefail
target=$1 aars=$1/aar gen=$1/generated-sources/r
unpack() { # $1: folder of AARs, $2: where their classes go
  for a in "$1"/*.aar; do
    n=${a%.aar}; rm -rf "$n"; unzip -qo "$a" -d "$n"
    if [ -f "$n/classes.jar" ]; then unzip -qo "$n/classes.jar" -d "$2"; fi
  done
}
mkdir -p "$target/classes" "$target/test-classes" "$gen"
unpack "$aars/main" "$target/classes"
unpack "$aars/test" "$target/test-classes"
res=() pkgs=()
for m in "$aars"/main/*/AndroidManifest.xml; do
  d=${m%/AndroidManifest.xml}
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  # androidx.cardview.R is one of our sources, with fixed ids.
  if [ "$p" != androidx.cardview ]; then pkgs+=("$p"); fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -J "$gen" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
