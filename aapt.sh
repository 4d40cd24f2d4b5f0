#!/bin/sh
# generate-sources step, run by exec-maven-plugin from the project directory.
# In:  target/aar/<scope>/<groupId>.<artifactId>-<version>.aar  (dependency:copy-dependencies)
# Out: AAR classes in target/classes (test-scope AARs: target/test-classes),
#      target/generated-sources/r/**/R.java and target/app-res.apk (one aapt run).
set -e
S= P=
for a in target/aar/*/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; unzip -q "$a" -d "$d"
  case $a in target/aar/test/*)    # androidx.test:monitor etc.: code only
    unzip -qo "$d/classes.jar" -d target/test-classes; continue ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
  done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  # an R class for every AAR package whose code reads its own R
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  if unzip -p "$d/classes.jar" | grep -aq "$(echo "$pkg" | tr . /)/R\\$"; then P="$P:$pkg"; fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/app-res.apk ${P:+--extra-packages ${P#:}}
