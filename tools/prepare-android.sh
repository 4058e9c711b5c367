#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml): copies the sources the build compiles,
# unpacks the AARs Maven copied into target/aar, and makes R.java and resources.ap_ with Debian's aapt2.
# Usage: prepare-android.sh <project dir> "<exclude globs, as in pom.xml's build.excludes>"
set -euo pipefail
base=$1
excludes=${2:-}
target=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
app_pkg=com.evtato.sp.bchmembershipapp

# 1. Sources: src/main/java and stubs/, less the exclude list, into target/src.
rm -rf "$target/src"
mkdir -p "$target/src"
args=()
for e in $excludes; do args+=("--exclude=./$e"); done
tar -C "$base/src/main/java" -cf - "${args[@]}" . | tar -C "$target/src" -xf -
if [ -d "$base/stubs/android" ]; then
  (cd "$base/stubs/android" && find . -name '*.java' -o -name '*.kt' | tar -cf - -T -) | tar -C "$target/src" -xf -
fi

# 2. AARs: classes (and libs/*.jar) into target/classes, res compiled, manifest package noted.
work=$target/aar-unpacked
mkdir -p "$work" "$target/classes" "$target/res-flat"
packages=()
flats=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$target/res-flat/$name.zip"
    fi
    touch "$dir/.done"
  fi
  if [ -f "$target/res-flat/$name.zip" ]; then
    flats+=(-R "$target/res-flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# 3. The app's own resources and R.
rm -f "$target/res-flat/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$target/res-flat/app.zip"
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
# The Cast sender's R comes from the app's resources too.
packages+=(com.brinoren.chromecast_sender_sdk_android)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt2 link -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" "${flats[@]}" \
  -R "$target/res-flat/app.zip" --auto-add-overlay --extra-packages "$extra" \
  --java "$target/generated-sources/r" -o "$target/resources.ap_"

# 4. A self-signed certificate for localhost, for the local server of stubs/server, and a trust store
#    holding it for the JVMs that run the app (tests and the start command).
tls=$target/local-server
if [ ! -f "$tls/truststore.p12" ]; then
  mkdir -p "$tls"
  openssl req -x509 -newkey rsa:2048 -nodes -keyout "$tls/key.pem" -out "$tls/cert.pem" -days 3650 \
    -subj /CN=localhost -addext subjectAltName=DNS:localhost,IP:127.0.0.1 2>/dev/null
  keytool -importcert -noprompt -alias localhost -file "$tls/cert.pem" -keystore "$tls/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null
fi

# 5. Robolectric finds the resources through this file.
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
EOF
