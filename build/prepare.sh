#!/usr/bin/env bash
# Called by the build (generate-sources): R and the resource apk with Debian's aapt, from the app's
# resources and each support AAR's; then the native stand-ins of stubs/native with gcc.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
# Unpack each AAR that the build copied to target/aar/files (androidx-test-monitor is for the tests alone).
for f in "$aars"/files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
mkdir -p "$aars/jars"
cp "$aars/androidx-test-monitor/classes.jar" "$aars/jars/androidx-test-monitor.jar"
res=(-S "$base/src/main/res")
pkgs=()
for d in "$aars"/*/; do
  [ -f "$d/AndroidManifest.xml" ] && [ "$(basename "$d")" != androidx-test-monitor ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# The AARs' classes, joined in one jar for javac's -extdirs and the tests' class path.
if [ ! -f "$aars/jars/support.jar" ]; then
  rm -rf "$aars/classes"; mkdir -p "$aars/classes"
  for d in "$aars"/*/; do
    [ -f "$d/classes.jar" ] && [ "$(basename "$d")" != androidx-test-monitor ] && (cd "$aars/classes" && unzip -qo "$d/classes.jar")
  done
  rm -rf "$aars/classes/META-INF"
  (cd "$aars/classes" && jar cf "$aars/jars/support.jar" .)
fi
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
# Native stand-ins: one shared library a stubs/native/*.c, named as the code loads it.
mkdir -p "$target/native"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in "$base"/stubs/native/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/lib$name.so" "$c" -lm
done
