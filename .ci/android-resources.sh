#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven lists, puts their classes on the
# class path, and makes R.java and the resource APK (which Robolectric reads) with Debian's aapt.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t=$top/target
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
main=$(tr ':' '\n' < "$t/aars-main.txt")
res=() pkgs=()
for aar in $(tr ':' '\n' < "$t/aars-test.txt"); do
  dir=$t/aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    # aapt 1 reads no <id name=".."/> in values, nor android:lStar (newer than its framework).
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
  fi
  out=$t/test-classes
  if grep -qxF "$aar" <<<"$main"; then
    out=$t/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && pkgs+=("$(grep -o ' package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$out"
  done
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
# androidx.core reads ColorStateListItem_android_lStar, whose attribute aapt had to leave out.
find "$t/generated-sources/r" -name R.java -exec sed -i \
  's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar=\3;/' {} +
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zenvetec.mahalagalshreegajenss
PROPS
