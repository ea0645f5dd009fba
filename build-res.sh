#!/bin/sh
# Run by Maven in generate-sources: unpacks the AndroidX jars and aars copied to target/deps into
# target/classes, then compiles the app's resources over the aars' with Debian's aapt into R
# (target/gen) and target/app.ap_, which Robolectric finds through test_config.properties.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes test-classes/com/android/tools
res=../src/main/res
pkgs=
for f in deps/*; do
  case $f in
    *.jar) unzip -qo $f -d classes ;;
    *.aar) a=aar/$(basename $f .aar)
      unzip -qo $f -d $a
      unzip -qo $a/classes.jar -d classes
      if [ -d $a/res ]; then
        # Debian's aapt (Android 10) reads neither <id name=".."/> nor android:lStar.
        find $a/res -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
        res="$res $a/res"
      fi
      [ -s $a/R.txt ] && pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml) ;;
  esac
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $(printf ' -S %s' $res) \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages ${pkgs#:} -F app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zenrinia.cronometro\n' \
  "$(realpath ../src/main/AndroidManifest.xml)" "$(realpath app.ap_)" > test-classes/com/android/tools/test_config.properties
