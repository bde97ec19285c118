#!/usr/bin/env bash
# Called by pom.xml in generate-sources: puts each AAR's classes into target/classes and links the
# libraries' and the app's resources with aapt2 into target/resources.ap_ and the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/flat $t/generated-sources/r
mkdir -p $t/classes $t/aar $t/flat $t/generated-sources/r
packages=com.razorpay
for aar in $(tr ':' ' ' < $t/aars.txt); do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    mkdir -p "$dir"
    unzip -qqo "$aar" classes.jar 'res/*' R.txt AndroidManifest.xml -d "$dir" 2>/dev/null || true
    if [ -f "$dir/classes.jar" ]; then unzip -qqo "$dir/classes.jar" -d $t/classes; fi
    if [ -s "$dir/R.txt" ]; then
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
    if [ -d "$dir/res" ]; then
        rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v4[0-9]*
        aapt2 compile --dir "$dir/res" -o $t/flat/$name.zip
    fi
done
aapt2 compile --dir src/main/res -o $t/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay $t/flat/*.zip $t/app.zip --java $t/generated-sources/r --extra-packages $packages \
    -o $t/resources.ap_
# src/main/java/com/evletec/R.java stays the app's R class.
rm $t/generated-sources/r/com/evletec/R.java
