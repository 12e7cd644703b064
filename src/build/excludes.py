#!/usr/bin/env python3
"""Rewrites the compiler excludes in pom.xml: the first commit's files that do not compile yet.

Compiles src/main/java with stubs/src/main/java and the generated R (run `mvn -q generate-sources`
first), drops each file javac reports an error in, and repeats until the rest compiles. Prints each
file left out with its first error (the README's list "Out of the build").
Usage: python3 src/build/excludes.py [--check]   (--check: only print, leave pom.xml as it is)
"""
import os, re, subprocess, sys, tempfile

base = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
os.chdir(base)
MAIN = 'src/main/java/'
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True,
                   stdout=subprocess.DEVNULL)
# the AARs' own jars, not target/classes, which holds the app's classes of the last build too
aars = [os.path.join(d, f) for d, _, fs in os.walk('target/aar') for f in fs if f.endswith('.jar')]
cp = ':'.join(aars) + ':' + open('target/cp.txt').read().strip()
lombok = [p for p in cp.split(':') if '/lombok/' in p][0]


def sources(root):
    return sorted(os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.java'))


fixed = sources('stubs/src/main/java') + sources('target/generated-sources/r')
inside, out = sources(MAIN), {}
while True:
    with tempfile.TemporaryDirectory() as tmp:
        with open(tmp + '/files', 'w') as f:
            f.write('\n'.join(fixed + inside))
        r = subprocess.run(['javac', '--release', '8', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000',
                            '-XDshould-stop.ifError=FLOW', '-processorpath', lombok, '-cp', cp, '-d', tmp,
                            '@' + tmp + '/files'], capture_output=True, text=True)
    if r.returncode == 0:
        break
    bad = {}
    for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)\n(?:.*\n){2}(?:\s+(symbol: .*)\n)?', r.stderr, re.M):
        path = os.path.relpath(m.group(1), base)
        bad.setdefault(path, ' '.join(filter(None, (m.group(3), m.group(4)))))
    stray = [p for p in bad if not p.startswith(MAIN)]
    if stray or not bad:
        sys.exit(r.stderr[-5000:])
    out.update(bad)
    inside = [p for p in inside if p not in bad]

lines = ['            <exclude>%s</exclude>' % p[len(MAIN):] for p in sorted(out)]
for p in sorted(out):
    print('%s: %s' % (p[len(MAIN):], out[p]))
print('%d in the build, %d out' % (len(inside), len(out)), file=sys.stderr)
if '--check' not in sys.argv:
    pom = open('pom.xml').read()
    pom = re.sub(r'(<!-- excludes:begin -->\n).*?( *<!-- excludes:end -->)',
                 lambda m: m.group(1) + ''.join(l + '\n' for l in lines) + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
