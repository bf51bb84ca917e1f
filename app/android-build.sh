#!/usr/bin/env bash
# The app's Android steps, run by Maven from app/ (see pom.xml):
#   android-build.sh res            aapt: R.java for the app's packages and each library AAR that
#                                   ships resources, and target/resources.ap_ for Robolectric
#   android-build.sh test-aars      the classes.jar of each test AAR in target/test-aars
#   android-build.sh compile CP     Kotlin (with the Android Extensions plugin), then javac, of the
#                                   sources under ../src/main/java and ../stubs, against the class
#                                   path CP
set -euo pipefail
root=$(cd .. && pwd)
target=$PWD/target
aar=$root/android-libs/target/aar
res=$root/src/main/res

case "$1" in
res)
  rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
  args=(package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml"
        -I /usr/share/android-framework-res/framework-res.apk
        -J "$target/generated-sources/r" -F "$target/resources.ap_"
        --extra-packages "cz.obvaren.article:cz.obvaren.base:$(paste -sd: "$aar/packages.txt")")
  [ -d "$res" ] && args+=(-S "$res")
  for r in "$aar"/*/res; do args+=(-S "$r"); done
  aapt "${args[@]}"
  ;;
compile)
  cp=$2
  classes=$target/classes
  mkdir -p "$classes"
  mapfile -t sources < <(cd "$root" && find src/main/java stubs -name '*.kt' -o -name '*.java' | sort)
  kt=() java=()
  for s in "${sources[@]}"; do
    kt+=("$root/$s")
    case "$s" in *.java) java+=("$root/$s");; esac
  done
  kotlinc=$target/kotlinc
  {
    printf '%s\n' -no-stdlib -no-reflect -jvm-target 1.8 -Xskip-metadata-version-check \
      -Xnullability-annotations=@android.annotation:warn -nowarn \
      -Xplugin="$kotlinc/kotlin-android-extensions.jar" \
      -P plugin:org.jetbrains.kotlin.android:package=cz.obvaren \
      -P plugin:org.jetbrains.kotlin.android:experimental=true \
      -P "plugin:org.jetbrains.kotlin.android:variant=main;$res" \
      -classpath "$cp" -d "$classes"
    printf '%s\n' "${kt[@]}"
    find "$target/generated-sources/r" -name R.java
  } > "$target/kotlinc.args"
  java -Xmx3g -cp "$kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler "@$target/kotlinc.args"
  mapfile -t -O ${#java[@]} java < <(find "$target/generated-sources/r" -name R.java)
  javac -nowarn -encoding UTF-8 --release 17 -proc:none -cp "$classes:$cp" -d "$classes" "${java[@]}"
  ;;
test-aars)
  # the classes of the AARs that Robolectric brings (androidx.test), for the test class path
  for f in "$target"/test-aars/*.aar; do
    unzip -p "$f" classes.jar > "${f%.aar}.jar"
  done
  ;;
esac
