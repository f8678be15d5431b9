#!/bin/bash
# Runs at generate-sources:
# 1) unpacks each AAR copied by maven-dependency-plugin into <build>/aars/<artifactId>/ and puts classes.jar (+ libs/*.jar)
#    of runtime AARs into <build>/classes, of test-only AARs into <build>/test-classes
# 2) links the resources with aapt (build/aapt.sh), making R of the app and of every library package
# 3) writes com.melranor8166.app.BuildConfig
# 4) writes the source lists for kotlinc (sources/all.txt) and javac (sources/java.txt), leaving out the files of
#    pom.xml's exclusion list (paths relative to src/main/java)
# usage: prepare-android.sh <basedir> <builddir> "<excluded sources>"
set -euo pipefail
base=$1; out=$2; excluded=${3:-}
mkdir -p "$out/aars" "$out/classes" "$out/test-classes"
stamp="$out/aars/.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$out/aar-files" -newer "$stamp" -name '*.aar' | head -1)" ] || [ "$base/pom.xml" -nt "$stamp" ]; then
  rm -rf "$out/aars"; mkdir -p "$out/aars"
  for scope in main test; do
    dest="$out/classes"; [ $scope = test ] && dest="$out/test-classes"
    for aar in "$out/aar-files/$scope"/*.aar; do
      [ -e "$aar" ] || continue
      name=$(basename "$aar" .aar)
      # the test scope copy also holds the runtime AARs: skip those
      if [ $scope = test ] && [ -e "$out/aar-files/main/$name.aar" ]; then continue; fi
      d="$out/aars/$name"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
      [ $scope = test ] && touch "$d/.test-only"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        (cd "$dest" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
      done
    done
  done
  touch "$stamp"
fi
bash "$base/build/aapt.sh" "$base" "$out"

bc="$out/generated-sources/buildconfig/com/melranor8166/app"
mkdir -p "$bc"
cat > "$bc/BuildConfig.java" <<J
package com.melranor8166.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
J

mkdir -p "$out/sources"
printf '%s\n' $excluded | sed 's|^|src/main/java/|' | LC_ALL=C sort -u > "$out/sources/excluded.txt"
roots=(src/main/java); [ -d "$base/stubs" ] && roots+=(stubs)
(cd "$base" && find "${roots[@]}" -path stubs/server -prune -o \( -name '*.kt' -o -name '*.java' \) -print | LC_ALL=C sort \
  | LC_ALL=C comm -23 - "$out/sources/excluded.txt" | sed "s|^|$base/|") > "$out/sources/all.txt"
find "$out/generated-sources/r" "$out/generated-sources/buildconfig" -name '*.java' >> "$out/sources/all.txt"
grep '\.java$' "$out/sources/all.txt" > "$out/sources/java.txt"
