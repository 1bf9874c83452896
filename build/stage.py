#!/usr/bin/env python3
"""Finds the largest closed set of files under src/main/java and stubs/ that compiles (compile, drop
the files with errors, repeat) and writes the files left out into the compiler's <excludes> in pom.xml.
Run `mvn -B -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt` first.
usage: python3 build/stage.py [--check PATH...]   (--check: only compile the given files and folders)"""
import collections, glob, os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, 'target', 'stage')


def java_files(paths):
    found = set()
    for p in paths:
        full = os.path.join(ROOT, p)
        if os.path.isfile(full):
            found.add(os.path.relpath(full, ROOT))
        for d, _, names in os.walk(full):
            found.update(os.path.relpath(os.path.join(d, n), ROOT) for n in names
                         if n.endswith('.java') and '.' not in n[:-5])
    return found


def compile_errors(files):
    os.makedirs(OUT + '/classes', exist_ok=True)
    os.makedirs(OUT + '/empty', exist_ok=True)
    cp = open(os.path.join(ROOT, 'target', 'cp.txt')).read().strip().split(':')
    cp = [c for c in cp if not c.endswith('.aar')] + glob.glob(ROOT + '/target/aar/x/*/classes.jar')
    gen = glob.glob(ROOT + '/target/generated-sources/aapt/**/*.java', recursive=True)
    with open(OUT + '/files.txt', 'w') as f:
        f.write('\n'.join(gen + [os.path.join(ROOT, x) for x in sorted(files)]))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17',
                        '-proc:none', '-sourcepath', OUT + '/empty', '-cp', ':'.join(cp), '-d', OUT + '/classes',
                        '@' + OUT + '/files.txt'], capture_output=True, text=True)
    bad = set(re.findall(r'^' + re.escape(ROOT) + r'/(\S+?\.java):\d+: error:', r.stderr, re.M))
    return r.stderr.count(': error:'), bad, r.stderr


def write_excludes(files):
    """The compiler takes every file but those that stay out (the README says why)."""
    out = sorted(java_files(['src/main/java', 'stubs']) - set(files))
    rel = [f.split('src/main/java/', 1)[-1] if f.startswith('src/main/java/') else f.split('stubs/', 1)[-1]
           for f in out]
    pom = open(os.path.join(ROOT, 'pom.xml')).read()
    a = pom.index('          <excludes>')
    b = pom.index('          </excludes>')
    block = ('          <excludes>\n            <!-- files that stay out (see the README), written by build/stage.py -->\n'
             + ''.join('            <exclude>%s</exclude>\n' % i for i in rel))
    open(os.path.join(ROOT, 'pom.xml'), 'w').write(pom[:a] + block + pom[b:])
    return out


if __name__ == '__main__':
    if sys.argv[1:2] == ['--check']:
        n, bad, err = compile_errors(java_files(sys.argv[2:]))
        sys.stdout.write(err)
        print('errors:', n)
        sys.exit(1 if n else 0)
    files = java_files(['src/main/java', 'stubs'])
    while True:
        n, bad, _ = compile_errors(files)
        print('files', len(files), 'errors', n, 'files with errors', len(bad), flush=True)
        if n == 0 or not bad:
            break
        files -= bad
    out = write_excludes(files)
    print('kept', len(files), 'left out', len(out))
