#!/bin/bash
# Called by exec-maven-plugin in generate-sources, from the project dir, with the build directory as $1.
# Input : target/aar/*.aar (maven-dependency-plugin copy-dependencies), src/main/{AndroidManifest.xml,res,assets}
# Output: AAR classes (+libs/*.jar) unpacked into target/classes, R.java for app + library packages
#         in target/generated-sources/r, resource apk target/app.ap_ (for Robolectric).
set -eu
T=${1:-target}; A=$T/aar X=$T/aar/x FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $X $T/generated-sources/r $T/app.ap_; mkdir -p $X/ext/res/values $T/classes $T/generated-sources/r
S=() P=(jp.co.fenrovex.ic.cameraconnect)  # the app's R also under the package that two files import
for f in $A/*.aar; do
  d=$X/$(basename $f .aar); unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] && S+=(-S $d/res)
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
# Library res is written for aapt2; rewrite the few aapt2-only constructs for aapt1:
#  <macro> (inline its value), <id name=..>, format= on android: attrs, % dimens, @id forward refs, -v30+ configs.
grep -rhoE '<macro name="[^"]*">[^<]*</macro>' $X/*/res/values*/ | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1([<"])|\2\\1|g#' > $X/macros.sed || true
echo '/<macro /d' >> $X/macros.sed
grep -rlE '<macro |@macro/' $X/*/res | xargs -r sed -i -E -f $X/macros.sed
grep -rlE '<dimen name="[^"]*">[-0-9.]+%|<id name=|<attr [^>]*format="[^"]*"[^>]*name="android:|<attr name="android:[^"]*" format=' $X/*/res | xargs -r sed -i -E \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
find $X/*/res -maxdepth 1 -type d -regex '.*-v3[0-9]\(-.*\)?$' -exec rm -rf {} +
find $X/*/res -path '*/values*' -prune -o -name '*.xml' -print | xargs -r grep -l '"@id/' | xargs -r sed -i 's#"@id/#"@+id/#g'
# android:lStar (API 31) is used by androidx.core >= 1.7 but missing from the API-29 framework-res.apk:
# a second -I apk in package "android" (aapt -x => package id 0x01) adds it with its real id.
echo '<manifest package="android"/>' > $X/ext/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $X/ext/res/values/public.xml
aapt package -f -x -M $X/ext/AndroidManifest.xml -S $X/ext/res -F $X/android-ext.apk
set -o pipefail
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -I $X/android-ext.apk -I $FW \
  -J $T/generated-sources/r -F $T/app.ap_ 2>&1 | { grep -v '0x01010647\|entry count inconsistent' || true; }
test -s $T/app.ap_
