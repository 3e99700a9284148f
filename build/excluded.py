#!/usr/bin/env python3
"""Writes build/excluded.txt: the files of src/main/java that do not compile yet.

Compiles src/main/java, stubs/ and the R that aapt makes with javac, leaves out each file that
has an error, and repeats until the rest compiles. Run from the project's root after
`mvn -q generate-sources` (which writes target/generated-sources/r).
"""
import os, re, subprocess, sys

os.makedirs('target', exist_ok=True)
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = open('target/cp.txt').read().strip()

def java_files(root):
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith('.java'):
                yield os.path.join(d, n)

main = sorted(java_files('src/main/java'))
subprocess.run(['rm', '-rf', 'target/excluded-probe', 'target/excluded-probe-tests'])
other = sorted(java_files('stubs')) + sorted(java_files('target/generated-sources/r'))
excluded = set()
err_re = re.compile(r'^(\S+\.java):\d+: error:', re.M)
while True:
    files = [f for f in main if f not in excluded] + other
    with open('target/javac-files.txt', 'w') as f:
        f.write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
                        '-proc:none', '-cp', cp, '-d', 'target/excluded-probe', '@target/javac-files.txt'],
                       capture_output=True, text=True)
    bad = set(os.path.normpath(p) for p in err_re.findall(r.stderr))
    if not bad:
        break
    outside = [p for p in bad if not p.startswith('src/main/java')]
    if outside:
        sys.stderr.write(r.stderr[-5000:])
        sys.exit('errors outside src/main/java: ' + ' '.join(sorted(outside)))
    excluded |= bad
    print(f'{len(excluded)} left out', flush=True)
with open('build/excluded.txt', 'w') as f:
    for p in sorted(excluded):
        f.write(p[len('src/main/java/'):] + '\n')
print(f'{len(main) - len(excluded)} of {len(main)} files compile')

# Tests that need a file left out are left out too (build/excluded-tests.txt), until it compiles.
tests = sorted(java_files('src/test/java'))
bad_tests = set()
while tests:
    files = [f for f in tests if f not in bad_tests]
    if not files:
        break
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-proc:none', '-cp', 'target/excluded-probe:' + cp,
                        '-d', 'target/excluded-probe-tests'] + files, capture_output=True, text=True)
    bad = set(os.path.normpath(p) for p in err_re.findall(r.stderr))
    if not bad:
        break
    bad_tests |= bad
with open('build/excluded-tests.txt', 'w') as f:
    for p in sorted(bad_tests):
        f.write(p[len('src/test/java/'):] + '\n')
print(f'{len(tests) - len(bad_tests)} of {len(tests)} test files compile')
