#!/usr/bin/env python3
"""Recomputes the list in pom.xml of first-commit sources that do not compile yet (a fixpoint of javac runs).
Run from the project's root after `mvn generate-sources` (needs target/cp.txt: mvn dependency:build-classpath
-Dmdep.outputFile=target/cp.txt). Files named in KEEP_OUT stay out for good (see README)."""
import os, re, subprocess, sys, tempfile

KEEP_OUT = ['com/amap/api/location/d.java', 'com/amap/api/location/g.java']
SRC = 'src/main/java'

def java_files(root):
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith('.java'):
                yield os.path.join(d, f)

def main():
    cp = open('target/cp.txt').read().strip() + ':target/aar-classes'
    fixed = list(java_files('stubs')) + list(java_files('target/generated-sources/r'))
    cand = sorted(p for p in java_files(SRC) if os.path.relpath(p, SRC) not in KEEP_OUT
                  and not re.search(r'\.\d+\.java$', p))
    out = tempfile.mkdtemp()
    while True:
        with open(os.path.join(out, 'files'), 'w') as f:
            f.write('\n'.join(fixed + cand))
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-d', out,
                            '-cp', cp, '@' + os.path.join(out, 'files')], capture_output=True, text=True)
        bad = {m for m in re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M)}
        if not bad:
            break
        outside = [b for b in bad if not b.startswith(SRC)]
        if outside:
            sys.stderr.write(r.stderr[:20000]); sys.exit('errors outside ' + SRC + ': ' + ' '.join(outside))
        cand = [c for c in cand if c not in bad]
        print(f'{len(bad)} failing, {len(cand)} left', flush=True)
    every = sorted(os.path.relpath(p, SRC) for p in java_files(SRC))
    keep = {os.path.relpath(c, SRC) for c in cand}
    excl = [e for e in every if e not in keep]
    pom = open('pom.xml').read()
    body = ''.join(f'            <exclude>{e}</exclude>\n' for e in excl)
    pom = re.sub(r'(<!--EXCLUDES-BEGIN-->\n).*?(\s*<!--EXCLUDES-END-->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2),
                 pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print(f'{len(keep)} compiled, {len(excl)} excluded')

main()
