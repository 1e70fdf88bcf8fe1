#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class paths, makes its res readable to Debian's aapt 1,
# then compiles the app's res with them into target/resources.ap_ and the R classes of every package.
# Usage: scripts/resources.sh TARGET_DIR (run by Maven in generate-sources).
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
fixed=$target/aar-res
if [ ! -f "$target/aars.done" ]; then
  rm -rf "$fixed" "$target/aars" "$target/test-aars"; mkdir -p "$target/classes" "$target/aars" "$target/test-aars/classes" "$fixed"
  for aar in "$target"/aar-files/*.aar; do unzip -qo "$aar" -d "$target/aars/$(basename "$aar" .aar)"; done
  for aar in "$target"/test-aar-files/*.aar; do unzip -qo "$aar" -d "$target/test-aars/$(basename "$aar" .aar)"; done
  for jar in "$target"/aars/*/classes.jar "$target"/aars/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  for jar in "$target"/test-aars/*/classes.jar; do unzip -qo "$jar" -d "$target/test-aars/classes"; done
  python3 - "$target/aars" "$fixed" <<'PY'
import os, re, shutil, sys
src, out = sys.argv[1], sys.argv[2]
for lib in sorted(os.listdir(src)):
    res = os.path.join(src, lib, 'res')
    if not os.path.isdir(res):
        continue
    macros = {}
    for d in os.listdir(res):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(res, d)):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(res, d, f), encoding='utf-8').read()):
                    macros[m.group(1)] = m.group(2)
    for d in os.listdir(res):
        v = re.search(r'-v(\d+)', d)
        if v and int(v.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(out, lib, d), exist_ok=True)
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            q = os.path.join(out, lib, d, f)
            if not f.endswith('.xml'):
                shutil.copy(p, q)
                continue
            t = open(p, encoding='utf-8').read()
            t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
            if d.startswith('values'):
                t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
                t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
                t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
                t = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', t)
                def styleable(m):
                    return re.sub(r'<attr (?:format="[^"]*" )?name="(android:[^"]+)"(?: format="[^"]*")?', r'<attr name="\1"', m.group(0))
                t = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, t, flags=re.S)
            elif d.startswith('layout'):
                t = t.replace('"@id/', '"@+id/')
            open(q, 'w', encoding='utf-8').write(t)
PY
  touch "$target/aars.done"
fi
packages=$(for m in "$target"/aars/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd:)
libres=(); for d in "$fixed"/*/; do libres+=(-S "$d"); done
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$packages"
