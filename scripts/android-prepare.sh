#!/usr/bin/env bash
# Android build steps that plain Maven cannot express. Run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin:copy-dependencies has copied
#   target/aar/main/*.aar  - compile-scope AARs (the app's libraries)
#   target/aar/test/*.aar  - AARs of every scope (adds test-only ones, e.g. androidx.test:monitor)
# It
#   1. explodes each AAR into target/aar/exploded/<name>/ and puts its classes.jar (and libs/*.jar)
#      on the class path by extracting it into target/classes (main AARs) or
#      target/test-classes (test-only AARs);
#   2. runs aapt once: R.java for the app and for every AAR package (all with the same ids),
#      plus the compiled resource apk target/resources.ap_ that Robolectric loads;
#   3. makes the backend stand-in's certificate (stub.p12) and the hosts file that points the
#      app's server names at it (STUB_IP, 127.0.0.1 by default); surefire's argLine uses both.
set -euo pipefail
cd "$(dirname "$0")/.."

T=${BUILD_DIR:-target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAR=jar
if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/jar" ]; then JAR="$JAVA_HOME/bin/jar"; fi
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

unzip_to() { # $1 = zip/jar/aar file, $2 = destination dir
    local src dest; src=$(realpath "$1"); dest=$(realpath -m "$2")
    mkdir -p "$dest" && (cd "$dest" && "$JAR" xf "$src")
}

explode_aar() { # $1 = aar file, $2 = class output dir; prints the exploded dir
    local dir="$T/aar/exploded/$(basename "$1" .aar)"
    rm -rf "$dir"; unzip_to "$1" "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && unzip_to "$j" "$2"
    done
    rm -rf "$2/META-INF"
    echo "$dir"
}

# 1. classes
MAIN_DIRS=()
for a in "$T"/aar/main/*.aar; do
    [ -f "$a" ] && MAIN_DIRS+=("$(explode_aar "$a" "$T/classes")")
done
for a in "$T"/aar/test/*.aar; do
    [ -f "$a" ] || continue
    [ -f "$T/aar/main/$(basename "$a")" ] && continue     # already a main dependency
    explode_aar "$a" "$T/test-classes" >/dev/null
done

# 2. resources: app res first (wins), then every main AAR's res as overlay
RES_ARGS=(-S src/main/res)
PKGS=()
for d in "${MAIN_DIRS[@]}"; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ]; then PKGS+=("$p"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)

GEN="$T/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK_RES" \
    --extra-packages "$EXTRA" \
    -J "$GEN" \
    -F "$T/resources.ap_"
echo "android-prepare: ${#MAIN_DIRS[@]} AARs, $(( ${#RES_ARGS[@]} / 2 )) res dirs; R classes for the app and: ${EXTRA//:/ }"

# 3. the backend stand-in (stubs/): its certificate and the host names it answers for
[ -f "$T/stub.p12" ] || keytool -genkeypair -keystore "$T/stub.p12" -storetype PKCS12 -storepass changeit \
    -keypass changeit -alias stub -keyalg RSA -dname CN=api.example \
    -ext SAN=dns:api.example,dns:service.example -validity 3650
echo "${STUB_IP:-127.0.0.1} api.example service.example localhost" > "$T/hosts"
