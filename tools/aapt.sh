#!/usr/bin/env bash
# Turns the AARs that Maven resolved into something javac, surefire and Robolectric can use,
# and compiles the resources with Debian's aapt (v1). Run by Maven (antrun) in generate-sources.
#
#   target/aar-files/*.aar       (copied there by maven-dependency-plugin in initialize)
#     -> target/aar/<name>/      unpacked: classes.jar, res/, R.txt, AndroidManifest.xml
#     -> target/classes/         classes.jar (+ libs/*.jar) of each AAR, so they are on both class paths
#   target/aar-test-files/*.aar  -> target/test-classes/   (robolectric's androidx.test:monitor etc.)
#   src/main/res + each AAR res/ -> target/resources.ap_ (the apk Robolectric loads) and
#                                   target/generated-sources/aapt/**/R.java: the app's R (aapt) and
#                                   one R per AAR package that has resources (from its R.txt)
#
# usage: aapt.sh <src/main dir> <target dir> <framework-res.apk>
# (--ignore-assets: aapt's default pattern also drops "*~", and the content keeps its media under "~/")
set -euo pipefail
MAIN=$1 TARGET=$2 FW=$3
AAR_FILES=$TARGET/aar-files AARS=$TARGET/aar
TEST_AAR_FILES=$TARGET/aar-test-files TEST_AARS=$TARGET/aar-test
CLASSES=$TARGET/classes TEST_CLASSES=$TARGET/test-classes
GEN=$TARGET/generated-sources/aapt APK=$TARGET/resources.ap_
STAMP=$CLASSES/.aar-aapt.stamp

for tool in aapt unzip sha1sum; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

# Skip everything when nothing changed (keeps R.java untouched, so javac stays incremental).
fingerprint=$( {
  sha1sum "$0" "$FW"
  find "$AAR_FILES" "$TEST_AAR_FILES" -name '*.aar' -type f -exec sha1sum {} + 2>/dev/null | sort
  find "$MAIN/AndroidManifest.xml" "$MAIN/res" "$MAIN/assets" -type f -printf '%p %s %T@\n' 2>/dev/null | sort
} | sha1sum | cut -d' ' -f1)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$fingerprint" ] && [ -f "$APK" ] && [ -d "$GEN" ]; then
  echo "aapt.sh: AARs and resources unchanged, skipping"
  exit 0
fi

unpack() {  # <dir of .aar files> <unpack dir> <classes dir>
  rm -rf "$2"; mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="$2/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    # AAR res/ is written for aapt2; rewrite the aapt2-only forms that aapt v1 rejects:
    #   <id name="x"/>                              -> <item type="id" name="x"/>
    #   <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>  (in declare-styleable)
    #   "@id/x" used before the "@+id/x" that declares it (layouts) -> "@+id/x"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -type f -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -type f -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$3"
    done
  done
  return 0
}
# Something changed: start the class directories afresh, so that the classes of an AAR dropped or
# downgraded in the pom do not linger (javac then recompiles the app, which it would anyway: R changed).
rm -rf "$CLASSES" "$TEST_CLASSES"
unpack "$AAR_FILES" "$AARS" "$CLASSES"
unpack "$TEST_AAR_FILES" "$TEST_AARS" "$TEST_CLASSES"

res_args=(-S "$MAIN/res")   # the first -S wins a conflict: the app's own res
libs=()
for d in $(find "$AARS" -mindepth 1 -maxdepth 1 -type d | sort); do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && libs+=("$d")   # the library has resources, so its classes read <its package>.R
done
asset_args=()
[ -d "$MAIN/assets" ] && asset_args=(-A "$MAIN/assets")

rm -rf "$GEN" "$APK"; mkdir -p "$GEN" "$TARGET/aapt"
( set -x
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    --ignore-assets '!.svn:!.git:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*.scc' \
    -M "$MAIN/AndroidManifest.xml" \
    "${res_args[@]}" "${asset_args[@]}" \
    -I "$FW" \
    -J "$GEN" --output-text-symbols "$TARGET/aapt" -F "$APK" )

# R.java of each library = the symbols of its own R.txt, with the ids aapt gave them in the app's
# R.txt (what the Android Gradle plugin does). Much smaller than aapt's --extra-packages, which
# writes every resource of the app into every package's R (50 MB of Java for this set of AARs).
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MAIN/AndroidManifest.xml" | head -1)
for d in "${libs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] || continue
  out="$GEN/${pkg//.//}"; mkdir -p "$out"
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    {
      k = $2 " " $3
      if (!(k in id)) { missing++; next }
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " id[k] ";\n"
    }
    END {
      print "/* generated by tools/aapt.sh from R.txt */\npackage " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
      # e.g. resources of an older appcompat that material was built against: harmless unless used
      if (missing) print "aapt.sh: note: " pkg ": " missing " symbols of its R.txt are not in the app R.txt" > "/dev/stderr"
    }' "$TARGET/aapt/R.txt" "$d/R.txt" > "$out/R.java"
done
echo "$fingerprint" > "$STAMP"
