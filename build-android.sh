#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aars,
# puts their classes on the class paths, compiles the app's and the libraries' resources with
# Debian's aapt into target/resources.ap_ (keeping the committed R.java's ids) and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
GEN=$T/generated-sources/aapt
STAMP=$T/aars/.unpacked
rm -rf "$GEN" && mkdir -p "$GEN" $T/classes $T/test-classes

unpack_classes() { # aar, class dir
  local dir=$T/aar/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*.version' 'META-INF/MANIFEST.MF' 'META-INF/versions/*' -d "$2"
  done
  return 0
}

AARS=$(ls $T/aars/main $T/aars/test)
if [ "$(cat $STAMP 2>/dev/null)" != "$AARS" ]; then
  for aar in $T/aars/main/*.aar; do unpack_classes "$aar" $T/classes; done
  for aar in $T/aars/test/*.aar; do
    [ -f $T/aars/main/$(basename "$aar") ] || unpack_classes "$aar" $T/test-classes
  done
  # aapt 1 can't read some newer resource forms: rewrite the unpacked copies.
  for res in $T/aar/*/res; do
    find "$res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  done
  python3 - $T/aar <<'EOF'
import glob, re, sys, os
# material's @macro/x -> its value; the <macro> definitions are dropped
macros = {}
for f in glob.glob(sys.argv[1] + '/*/res/values*/*.xml'):
    for name, val in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f).read()):
        macros[name] = val.strip()
ids = set()
for f in glob.glob(sys.argv[1] + '/*/res/**/*.xml', recursive=True):
    s = open(f).read()
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
    t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
    if t != s:
        open(f, 'w').write(t)
    if '/layout' in f:
        ids.update(re.findall(r'@\+id/(\w+)', t))
# forward @id references before their @+id: declare every layout id up front
os.makedirs(sys.argv[1] + '/ids/res/values', exist_ok=True)
with open(sys.argv[1] + '/ids/res/values/ids.xml', 'w') as out:
    out.write('<resources>\n%s</resources>\n' % ''.join(
        '  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
EOF
  echo "$AARS" > $STAMP
fi

# Fixed ids for every resource that the committed R.java names and src/main/res defines.
mkdir -p $T/public/values
python3 - src/main/java/com/selvalix/passtomsg/R.java src/main/res $T/public/values/public.xml <<'EOF'
import glob, os, re, sys
r, res, out = sys.argv[1:]
defined = set()
for f in glob.glob(res + '/*/*'):
    kind = os.path.basename(os.path.dirname(f)).split('-')[0]
    s = open(f, errors='replace').read() if f.endswith('.xml') else ''
    if kind == 'values':
        for t, n in re.findall(r'<(string|color|style|string-array|item type="id")\s+name="([^"]+)"', s):
            defined.add(({'item type="id"': 'id', 'string-array': 'array'}.get(t, t), n))
    else:
        defined.add((kind, os.path.splitext(os.path.splitext(os.path.basename(f))[0])[0]))
    defined.update(('id', i) for i in re.findall(r'@\+id/(\w+)', s))
lines, kind = [], None
for line in open(r):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+) = (0x[0-9a-f]+);', line)
    if m and kind in ('color', 'drawable', 'font', 'id', 'layout', 'mipmap', 'string', 'style'):
        name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
        if (kind, name) in defined:
            lines.append('  <public type="%s" name="%s" id="%s"/>\n' % (kind, name, m.group(2)))
            if kind == 'id':   # aapt wants ids given a fixed value defined in values
                lines.append('  <item type="id" name="%s"/>\n' % name)
open(out, 'w').write('<resources>\n%s</resources>\n' % ''.join(lines))
EOF

RES=(-S src/main/res -S $T/public)
PKGS=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in ""|androidx.recyclerview) ;; *) PKGS+=("$pkg") ;; esac
done
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$GEN" -F $T/resources.ap_
# The app's and RecyclerView's R classes are the committed ones.
rm -f "$GEN"/com/selvalix/passtomsg/R.java "$GEN"/androidx/recyclerview/R.java

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selvalix.passtomsg
EOF
