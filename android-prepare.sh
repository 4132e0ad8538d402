#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the Android libraries (aar) that Maven
# copied to target/aar, puts their classes in target/classes, has aapt make R and the resource
# apk, and makes the hosts file and keystore that point the app's service host at this machine.
set -euo pipefail
cd "$(dirname "$0")"
storepass=$1
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/generated-sources/r

res_dirs=()
packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../$(basename "$aar")")
        (cd target/classes && jar xf "../../$dir/classes.jar")
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_dirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets -I "$framework" --extra-packages "$extra" \
    -J target/generated-sources/r -F target/resources.ap_

printf '127.0.0.1 localhost\n127.0.0.1 admin.codeservice.example\n' > target/hosts
if [ ! -f target/codeservice.p12 ]; then
    keytool -genkeypair -keystore target/codeservice.p12 -storetype PKCS12 -storepass "$storepass" \
        -alias server -keyalg RSA -validity 3650 -dname CN=admin.codeservice.example \
        -ext SAN=dns:admin.codeservice.example >/dev/null 2>&1
fi
