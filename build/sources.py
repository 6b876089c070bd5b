#!/usr/bin/env python3
"""Lays out the sources that the build compiles: a tree of hard links to every .kt and .java file under
src/main/java and stubs/, less the paths that build/left-out.txt names (a path a line, then the
reason after '#'; a path ending in '/' names a whole folder). Usage: sources.py <target dir>
"""
import os
import shutil
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def left_out():
    files, folders = set(), []
    for line in open(os.path.join(ROOT, 'build/left-out.txt'), encoding='utf-8'):
        path = line.split('#', 1)[0].strip()
        if path:
            (folders.append(path) if path.endswith('/') else files.add(path))
    return files, tuple(folders)


def main():
    out = os.path.abspath(sys.argv[1])
    shutil.rmtree(out, ignore_errors=True)
    # Classes left over from files now left out would still satisfy the compilers: start clean.
    shutil.rmtree(os.path.join(os.path.dirname(out), 'classes'), ignore_errors=True)
    os.makedirs(os.path.join(out, 'stubs'))
    files, folders = left_out()
    for base in ('src/main/java', 'stubs'):
        for folder, _, names in os.walk(os.path.join(ROOT, base)):
            for name in names:
                if not name.endswith(('.kt', '.java')):
                    continue
                path = os.path.relpath(os.path.join(folder, name), ROOT)
                if path in files or path.startswith(folders):
                    continue
                link = os.path.join(out, base.replace('/', '_'), os.path.relpath(path, base))
                os.makedirs(os.path.dirname(link), exist_ok=True)
                os.link(os.path.join(ROOT, path), link)


if __name__ == '__main__':
    main()
