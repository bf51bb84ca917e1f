#!/usr/bin/env bash
# Unpacks each AAR of aar-files/ (run in target/): its classes.jar and libs/*.jar into classes/,
# the rest into aar/NAME/. Writes aar/packages.txt, the packages of the AARs that ship resources
# (aapt makes an R class for each), and mends the things aapt 1 rejects in their resources.
# OneSignal 3 is built against the old support library: jetifier (classpath in $1) rewrites it to
# AndroidX first.
set -euo pipefail
rm -rf aar && mkdir -p aar classes
for f in aar-files/OneSignal-*.aar; do
  [ -f "$f" ] || continue
  java -cp "$1" "$(dirname "$0")/Jetify.java" "$f" "$f.jetified"
  mv "$f.jetified" "$f"
done
for f in aar-files/*.aar; do
  name=$(basename "$f" .aar)
  unzip -qo "$f" -d "aar/$name"
  for jar in "aar/$name/classes.jar" aar/"$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/MANIFEST.MF'
  done
  if [ -d "aar/$name/res" ] && [ -n "$(ls -A "aar/$name/res")" ]; then
    find "aar/$name/res" -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<id name=("[^"]*")\/>/<item type="id" name=\1\/>/g' -e 's#"@id/#"@+id/#g' {} +
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml" | head -1 >> aar/packages.txt
  else
    rm -rf "aar/$name/res"
  fi
done
