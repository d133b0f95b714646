#!/bin/bash
# Makes R and target/app.apk with Debian's aapt.
set -e
cd target
S= P=; mkdir -p x gen
for a in aar/*.aar; do
  d=x/$(basename $a .aar); unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes
  if [ -d $d/res ]; then S="$S -S $d/res"; P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2); fi
done
sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' x/*/res/values/values.xml
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $S -A ../src/main/assets --extra-packages ${P#:} -m -J gen -F app.apk
sed -i 's/\(public static final int ColorStateListItem_\)\(lStar = [0-9]*;\)/& \1android_\2/' $(find gen -name R.java)
javac -d classes $(find gen -name R.java)
