# Unpacks the AARs, puts their classes on the class path, links all resources with aapt v1.
set -e
cd target
S= P=
for f in dependency/*.aar; do
  d=${f%.aar}
  unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
# aapt v1 lacks aapt2's <id> tag and API 31's android:lStar
sed -i -e 's/<id name=/<item type="id" name=/' -e 's/"android:lStar"/"android_lStar" format="float"/' dependency/*/res/values*/*.xml
mkdir -p gen
cp -r ../stubs/com gen  # stubs/ compiles beside R.java
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages ${P#:} -F app.apk
