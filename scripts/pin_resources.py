#!/usr/bin/env python3
"""Copies src/main/res to the build's res folder and pins each resource that exists there to its
value in the given R.java files (values/public.xml), declaring every id of R.java (values/ids.xml),
so that aapt's resource table agrees with the R the code compiles against.
Usage: pin_resources.py SRC_RES OUT_RES"""
import glob, os, re, shutil, sys
import xml.etree.ElementTree as ET

src, out = sys.argv[1], sys.argv[2]
here = os.path.dirname(os.path.abspath(__file__))
values = {}
for r in glob.glob(os.path.join(here, '..', 'src', 'main', 'java', '**', 'R.java'), recursive=True):
    kind = None
    for line in open(r, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m and 'final class' in line and m.group(1) != 'R':
            kind = m.group(1)
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind and kind != 'styleable':
            values[(kind, m.group(1))] = int(m.group(2), 0)

have, styles = set(), {}
for d in glob.glob(os.path.join(src, '*')):
    kind = os.path.basename(d).split('-')[0]
    if kind != 'values':
        have.update((kind, os.path.splitext(os.path.splitext(f)[0])[0]) for f in os.listdir(d))
        continue
    for f in glob.glob(os.path.join(d, '*.xml')):
        for e in ET.parse(f).getroot().iter():
            name = e.get('name')
            if e.tag in ('declare-styleable', 'resources') or not name or ':' in name:
                continue
            kind = {'item': e.get('type'), 'string-array': 'array', 'integer-array': 'array'}.get(e.tag, e.tag)
            have.add((kind, name.replace('.', '_')))
            styles[name.replace('.', '_')] = name

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(src, out)
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
ids = sorted(n for (k, n) in values if k == 'id')
with open(os.path.join(out, 'values', 'ids.xml'), 'w') as f:
    f.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % n for n in ids))
have.update(('id', n) for n in ids)
with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
    f.write('<resources>\n')
    for (kind, name), value in sorted(values.items(), key=lambda i: i[1]):
        if (kind, name) in have:
            f.write('<public type="%s" name="%s" id="0x%08x"/>\n' % (kind, styles.get(name, name) if kind == 'style' else name, value))
    f.write('</resources>\n')
