#!/usr/bin/env python3
"""Builds the app's resources and R classes; run by build/libs/pom.xml in generate-sources.

1. Unpacks each AAR that Maven copied to target/aars: its classes go to target/classes, its res
   (with the few text fixes that Debian's aapt v1 needs) and assets to target/android.
2. Pins every resource id that the source's R files give (res/values/public.xml is written into a
   copy of src/main/res), then runs aapt against Debian's framework-res.apk.
3. Writes R classes from aapt's R.txt: one per AAR package (its own symbols) and one per project
   package that has or uses an R class (the symbols that the code or the given R files name).
Usage: res.py <module target dir>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
TARGET = os.path.abspath(sys.argv[1])
ANDROID = os.path.join(TARGET, 'android')
GEN = os.path.join(TARGET, 'generated-sources/r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TYPES = ('anim animator array attr bool color dimen drawable font fraction id integer interpolator '
         'layout menu mipmap plurals raw string style styleable transition xml').split()


def write_if_changed(path, text):
    if os.path.exists(path) and open(path, encoding='utf-8').read() == text:
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def fix_xml(path, in_values):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
    new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
    new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
    new = re.sub(r'<item (name="[^"]+") type="dimen"(>[^<]*%<)', r'<item \1 type="dimen" format="fraction"\2', new)
    new = re.sub(r'<dimen (name="[^"]+")(>[^<]*%<)/dimen>', r'<item \1 type="dimen" format="fraction"\2/item>', new)
    if not in_values:
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)


def unpack_aars():
    classes = os.path.join(TARGET, 'classes')
    libs = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(ANDROID, 'aar', name)
        stamp = os.path.join(out, '.done')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if not member.endswith('/') and not member.upper().endswith(('.SF', '.RSA', '.DSA', 'MANIFEST.MF')):
                                z.extract(member, classes)
            for path in glob.glob(os.path.join(out, 'res', '**', '*.xml'), recursive=True):
                fix_xml(path, os.path.basename(os.path.dirname(path)).startswith('values'))
            open(stamp, 'w').close()
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        libs.append((name, out, package))
    return libs


def given_ids():
    """name -> id from the source's R files; module files first, the root package's copy last."""
    files = glob.glob(os.path.join(SRC, '**', 'R.java'), recursive=True) + \
        glob.glob(os.path.join(SRC, '**', 'R$*.java'), recursive=True)
    files.sort(key=lambda p: (p.endswith('com/coloros/soundrecorder/R.java'), p))
    pins, used_ids = {}, set()
    for path in files:
        base = os.path.basename(path)
        rtype = base[2:-5] if base.startswith('R$') else None
        for line in open(path, encoding='utf-8'):
            m = re.match(r'\s*public static final class (\w+)', line)
            if m and base == 'R.java':
                rtype = m.group(1)
                continue
            m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
            # aapt v1 keeps type 1 for attr, so attr and anim (types 4 and 1 in the given files)
            # are not pinned; no code holds their numbers.
            if m and rtype in TYPES and rtype not in ('styleable', 'attr', 'anim'):
                key, value = (rtype, m.group(1)), int(m.group(2), 0)
                if key not in pins and value not in used_ids and value >> 24 == 0x7f:
                    pins[key] = value
                    used_ids.add(value)
    return pins


def read_symbols(path):
    """R.txt -> list of (java type, res type, name, value text)."""
    out = []
    for line in open(path, encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4:
            out.append(tuple(parts))
    return out


def real_style_names(res_dirs):
    """R.txt flattens the dots of style names; public.xml needs the names as written."""
    names = {}
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
            for name in re.findall(r'<style\s+name="([^"]+)"', open(path, encoding='utf-8').read()):
                names[name.replace('.', '_')] = name
    return names


def run_aapt(app_res, libs, assets, public):
    values = os.path.join(app_res, 'values')
    os.makedirs(values, exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    styles = real_style_names([app_res] + [os.path.join(out, 'res') for _, out, _ in libs]) if public else {}
    for (rtype, name), value in sorted(public.items(), key=lambda kv: kv[1]):
        name = styles.get(name, name) if rtype == 'style' else name
        if rtype == 'id':
            lines.append(f'    <item type="id" name="{name}"/>')
        lines.append(f'    <public type="{rtype}" name="{name}" id="0x{value:08x}"/>')
    lines.append('</resources>')
    write_if_changed(os.path.join(values, 'public.xml'), '\n'.join(lines) + '\n')
    symbols = os.path.join(ANDROID, 'symbols')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK, '-S', app_res]
    for _, out, _ in libs:
        if os.path.isdir(os.path.join(out, 'res')):
            cmd += ['-S', os.path.join(out, 'res')]
    cmd += ['-A', assets, '-J', os.path.join(ANDROID, 'gen'), '--output-text-symbols', symbols,
            '-F', os.path.join(ANDROID, 'resources.ap_')]
    os.makedirs(os.path.join(ANDROID, 'gen'), exist_ok=True)
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')
    return read_symbols(os.path.join(symbols, 'R.txt'))


def project_r_packages():
    """Packages whose code reads an R class: those with R files, those imported as x.R, and
    those that use R unqualified; plus the names the code reads as R.type.name or R$type.name."""
    packages, names = set(), set()
    ref = re.compile(r'\bR[.$](' + '|'.join(TYPES) + r')\.(\w+)')
    for path in glob.glob(os.path.join(SRC, '**', '*.*'), recursive=True) + \
            glob.glob(os.path.join(ROOT, 'stubs', '**', '*.*'), recursive=True):
        if not path.endswith(('.java', '.kt')):
            continue
        text = open(path, encoding='utf-8', errors='replace').read()
        base = os.path.basename(path)
        pkg = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
        pkg = pkg.group(1) if pkg else ''
        if base == 'R.java' or base.startswith('R$'):
            packages.add(pkg)
            continue
        for m in re.finditer(r'^\s*import\s+([\w.]+)\.R\b', text, re.M):
            packages.add(m.group(1))
        for m in re.finditer(r'\b([a-z][\w]*(?:\.[a-z]\w*)+)\.R[.$](?:' + '|'.join(TYPES) + r')\b', text):
            packages.add(m.group(1))
        found = ref.findall(text)
        if found and pkg:
            packages.add(pkg)
        names.update(found)
        # R read through an alias (import x.R as SupportR) or through an imported type (import x.R.attr)
        for m in re.finditer(r'^\s*import\s+[\w.]+\.R\s+as\s+(\w+)', text, re.M):
            names.update(re.findall(r'\b' + m.group(1) + r'\.(' + '|'.join(TYPES) + r')\.(\w+)', text))
        for m in re.finditer(r'^\s*import\s+[\w.]+\.R\.(' + '|'.join(TYPES) + r')(?:\s+as\s+(\w+))?\s*;?\s*$', text, re.M):
            alias = m.group(2) or m.group(1)
            names.update((m.group(1), n) for n in re.findall(r'(?<![\w.])' + alias + r'\.(\w+)', text))
    return packages, names


def java_r(package, symbols):
    by_type = {}
    for jtype, rtype, name, value in symbols:
        by_type.setdefault(rtype, []).append((jtype, name, value))
    out = [f'package {package};', '', 'public final class R {', '    private R() {}']
    for rtype in sorted(by_type):
        out.append(f'    public static final class {rtype} {{')
        out.append(f'        private {rtype}() {{}}')
        for jtype, name, value in by_type[rtype]:
            out.append(f'        public static final {jtype} {name} = {value};' if jtype == 'int' else
                       f'        public static final int[] {name} = {value};')
        out.append('    }')
    out.append('}')
    return '\n'.join(out) + '\n'


def main():
    libs = unpack_aars()
    app_res = os.path.join(ANDROID, 'app-res')
    shutil.rmtree(app_res, ignore_errors=True)
    if os.path.isdir(os.path.join(ROOT, 'src/main/res')):
        shutil.copytree(os.path.join(ROOT, 'src/main/res'), app_res)
    else:
        os.makedirs(app_res)
    assets = os.path.join(ANDROID, 'merged-assets')
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for folder in [os.path.join(out, 'assets') for _, out, _ in libs] + [os.path.join(ROOT, 'src/main/assets')]:
        if os.path.isdir(folder):
            shutil.copytree(folder, assets, dirs_exist_ok=True)
    # First pass finds which resources exist; the second pins the given ids among them.
    first = run_aapt(app_res, libs, assets, {})
    defined = {(rtype, name) for jtype, rtype, name, _ in first if rtype != 'styleable'}
    given = given_ids()
    public = {key: value for key, value in given.items() if key in defined}
    symbols = run_aapt(app_res, libs, assets, public)
    value_of = {(rtype, name): (jtype, value) for jtype, rtype, name, value in symbols}

    wanted = {}
    for name, out, package in libs:
        rtxt = os.path.join(out, 'R.txt')
        if os.path.exists(rtxt):
            wanted.setdefault(package, set()).update((r, n) for _, r, n, _ in read_symbols(rtxt))
    packages, names = project_r_packages()
    own = set(given) | set(names)
    styleable_children, parent = {}, None
    for jtype, rtype, name, _ in symbols:
        if rtype == 'styleable' and jtype == 'int[]':
            parent = name
        elif rtype == 'styleable' and parent and name.startswith(parent + '_'):
            styleable_children.setdefault(parent, []).append(name)
    for package in packages:
        wanted.setdefault(package, set()).update(own)

    written = set()
    for package, keys in wanted.items():
        full = set(keys)
        for rtype, name in list(keys):
            if rtype == 'styleable' and name in styleable_children:
                full.update(('styleable', c) for c in styleable_children[name])
        rows = [(value_of[k][0], k[0], k[1], value_of[k][1]) for k in sorted(full) if k in value_of]
        # android:lStar is stripped for aapt (API 29 lacks it); its index reads the library's own lStar.
        rows += [('int', 'styleable', n, value_of[('styleable', n.replace('_android_lStar', '_lStar'))][1])
                 for r, n in sorted(full) if r == 'styleable' and n.endswith('_android_lStar')
                 and ('styleable', n) not in value_of and ('styleable', n.replace('_android_lStar', '_lStar')) in value_of]
        path = os.path.join(GEN, *package.split('.'), 'R.java')
        write_if_changed(path, java_r(package, rows))
        written.add(path)
    for path in glob.glob(os.path.join(GEN, '**', 'R.java'), recursive=True):
        if path not in written:
            os.remove(path)


if __name__ == '__main__':
    main()
