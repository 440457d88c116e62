#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that exists under
src/main/res keeps the id that the first commit's R.java gives it. Run from the root
after adding or removing resources."""
import os, re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/belleren/baoyanghui/R.java')
GENERATED = ('public.xml', 'ids.xml')


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def existing():
    found = {}
    for folder in sorted(os.listdir(RES)):
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, name)
            text = open(path, encoding='utf-8', errors='replace').read() if name.endswith('.xml') else ''
            if kind == 'values':
                if name in GENERATED and name != 'ids.xml':
                    continue
                for tag, attrs in re.findall(r'<(\w[\w-]*)\s+([^>]*?)/?>', text):
                    n = re.search(r'\bname="([^"]+)"', attrs)
                    if not n:
                        continue
                    t = re.search(r'\btype="([^"]+)"', attrs)
                    kind2 = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None,
                             'item': t.group(1) if t else None}.get(tag, tag)
                    if kind2:
                        found[(kind2, n.group(1).replace('.', '_'))] = n.group(1)
            else:
                found[(kind, name.split('.')[0])] = name.split('.')[0]
            found.update((('id', i), i) for i in re.findall(r'@\+id/(\w+)', text))
    return found


def main():
    ids, have = r_ids(), existing()
    pinned = sorted((ids[k], (k[0], have[k])) for k in have if k in ids)
    pub = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    pub += ['    <public type="%s" name="%s" id="0x%08x" />' % (k[0], k[1], v) for v, k in pinned]
    decl = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    decl += ['    <item type="id" name="%s" />' % k[1] for v, k in pinned if k[0] == 'id']
    for name, lines in (('public.xml', pub), ('ids.xml', decl)):
        with open(os.path.join(RES, 'values', name), 'w', encoding='utf-8') as f:
            f.write('\n'.join(lines + ['</resources>', '']))


if __name__ == '__main__':
    main()
