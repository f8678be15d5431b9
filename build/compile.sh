#!/bin/bash
# Runs one compiler step of the build, kotlinc or javac, unless no source, resource, R id or build file changed
# since its last successful run (a stamp in its output folder).
# usage: compile.sh kotlinc|javac <basedir> <builddir> <classpath>
set -euo pipefail
step=$1; base=$2; out=$3; cp=$4
stamp="$out/sources/$step.stamp"
# aapt writes R anew on each build: the stamp holds a sum of the R ids the last run compiled against.
rsum=$(find "$out/generated-sources/r" -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$rsum" ] && [ -z "$(find "$base/src/main" "$base/stubs" "$base/pom.xml" "$base/build" -newer "$stamp" -print -quit)" ]; then
  echo "$step: up to date"; exit 0
fi
echo "$rsum" > "$stamp.new"
if [ "$step" = kotlinc ]; then
  rm -rf "$out/kotlin-classes"
  java -cp "$out/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -Xskip-metadata-version-check -nowarn -jvm-target 1.8 \
    -Xnullability-annotations=@android.annotation:warn \
    -classpath "$cp" -d "$out/kotlin-classes" \
    -Xplugin="$out/tools/kotlin-android-extensions.jar" \
    -P plugin:org.jetbrains.kotlin.android:package=com.melranor8166.app \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$base/src/main/res" \
    -P plugin:org.jetbrains.kotlin.android:experimental=true \
    "@$out/sources/all.txt"
else
  javac --release 8 -proc:none -nowarn -encoding UTF-8 -classpath "$cp" -d "$out/classes" "@$out/sources/java.txt"
fi
mv "$stamp.new" "$stamp"
