#!/usr/bin/env python3
"""Finds the Java files under src/main/java and stubs/ that don't compile yet with the rest and writes them into
pom.xml's exclusion list (between the EXCLUDES markers). Run after `mvn -q -DskipTests generate-sources`.
  python3 tools/excludes.py          write the list
  python3 tools/excludes.py --check  only print what would come off or go on"""
import os, re, shutil, subprocess, sys, tempfile, glob
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
cp = subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.includeScope=test',
                     '-Dmdep.outputFile=/dev/stdout'], capture_output=True, text=True).stdout.strip().splitlines()[-1]
# the AARs' jars, not target/classes: classes compiled earlier must not stand in for sources that fail now
jars = sorted(glob.glob('target/aars/*/classes.jar') + glob.glob('target/aars/*/libs/*.jar'))
kotlin = tempfile.mkdtemp()
if glob.glob('target/classes/app/prefs/AppPreferences*.class') and '<kotlin.phase>none</kotlin.phase>' not in open('pom.xml').read():
    os.makedirs(kotlin + '/app/prefs')
    for k in glob.glob('target/classes/app/prefs/AppPreferences*.class'):
        shutil.copy(k, kotlin + '/app/prefs/')
cp = ':'.join([kotlin] + jars) + ':' + cp
roots = ['src/main/java', 'stubs', 'target/generated-sources/r']
files = sorted(p for r in roots for p in glob.glob(r + '/**/*.java', recursive=True))
excluded = set()
out = tempfile.mkdtemp()
while True:
    todo = [f for f in files if f not in excluded]
    with open(out + '/files', 'w') as fh: fh.write('\n'.join(todo))
    r = subprocess.run(['javac', '-J-Xmx6g', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000',
                        '-d', out + '/classes', '-cp', cp, '@' + out + '/files'], capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error:', r.stderr, re.M)}
    if not bad: break
    if bad & {f for f in files if f.startswith('target/')} or not bad - excluded:
        sys.exit('cannot converge:\n' + r.stderr[-3000:])
    excluded |= bad
    print(f'{len(excluded)} excluded so far', file=sys.stderr)
lst = sorted(f[len('src/main/java/'):] if f.startswith('src/main/java/') else f[len('stubs/'):] for f in excluded)
pom = open('pom.xml').read()
old = re.search(r'<!-- EXCLUDES[^>]*-->\n(.*?)(\s*)</excludes>', pom, re.S)
prev = set(re.findall(r'<exclude>(.*?)</exclude>', old.group(1)))
print(f'{len(lst)} files excluded; {len(prev - set(lst))} come off, {len(set(lst) - prev)} go on')
if '--check' in sys.argv:
    for f in sorted(set(lst) - prev): print('  on  ' + f)
    sys.exit(0)
body = ''.join(f'            <exclude>{f}</exclude>\n' for f in lst)
pom = pom[:old.start(1)] + body + '          </excludes>' + pom[old.end():]
open('pom.xml', 'w').write(pom)
