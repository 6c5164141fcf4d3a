#!/usr/bin/env python3
"""Which sources of the app compile, by javac alone (no Maven).

usage: compile_set.py [--root /work/main] [--errors PREFIX ...] [--write-pom] [--quiet]
  Compiles app/src/main/java + app/target/generated-sources/{r,bindings} + stubs/src/main/java
  with the served libraries (libs/target/classes + their jars) and the PermissionsDispatcher
  processor, then drops the files that have errors until the rest compiles (a fixpoint).
  --errors P...  print the first round's errors of the files whose path (relative to
                 app/src/main/java or stubs/src/main/java) starts with one of the prefixes
  --write-pom    write the files that do not compile into app/pom.xml's <excludes>
Needs a built libs module (`mvn -B -q -pl libs,stubs install -DskipTests`) and the generated sources
(`cd app && python3 gen_sources.py`); run both again when libs/pom.xml or the resources change.
"""
import argparse, glob, os, re, subprocess, sys, tempfile, shutil

ap = argparse.ArgumentParser()
ap.add_argument('--root', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
ap.add_argument('--errors', nargs='*', default=None)
ap.add_argument('--write-pom', action='store_true')
ap.add_argument('--quiet', action='store_true')
a = ap.parse_args()
root = os.path.abspath(a.root)
def maven_cp(pom_dir, extra=()):
    """The class path that Maven resolves for the project in pom_dir (offline when it can)."""
    out = tempfile.mktemp(prefix='cp')
    for offline in (['-o'], []):
        subprocess.run(['mvn', '-q'] + offline + ['dependency:build-classpath', '-Dmdep.outputFile=' + out] + list(extra),
                       cwd=pom_dir, capture_output=True)
        if os.path.exists(out):
            break
    text = open(out).read().strip() if os.path.exists(out) else ''
    if os.path.exists(out):
        os.remove(out)
    return [j for j in text.split(':') if j.endswith('.jar')]


def tool_pom():
    """A throw-away pom naming android-all, lombok and the PermissionsDispatcher processor, with the
    versions of the project's root pom."""
    root_pom = open(os.path.join(root, 'pom.xml')).read()
    def version(artifact):
        m = re.search(r'<artifactId>%s</artifactId><version>([^<]+)</version>' % re.escape(artifact), root_pom)
        v = m.group(1)
        if v.startswith('${'):
            v = re.search(r'<%s>([^<]+)</' % re.escape(v[2:-1]), root_pom).group(1)
        return v
    d = tempfile.mkdtemp(prefix='cspom')
    deps = [('org.robolectric', 'android-all'), ('org.projectlombok', 'lombok'),
            ('com.github.permissions-dispatcher', 'permissionsdispatcher-processor')]
    with open(os.path.join(d, 'pom.xml'), 'w') as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                '<groupId>tool</groupId><artifactId>cs</artifactId><version>1</version><dependencies>' +
                ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version></dependency>'
                        % (g, a, version(a)) for g, a in deps) + '</dependencies></project>')
    return d


cache = os.path.join(root, 'app', 'target', 'compile_set.cp')
poms = [os.path.join(root, f) for f in ('pom.xml', 'libs/pom.xml')]
if not os.path.exists(cache) or os.path.getmtime(cache) < max(map(os.path.getmtime, poms)):
    d = tool_pom()
    tools = maven_cp(d)
    shutil.rmtree(d, ignore_errors=True)
    libs = maven_cp(os.path.join(root, 'libs'))
    os.makedirs(os.path.dirname(cache), exist_ok=True)
    with open(cache, 'w') as f:
        f.write(':'.join(libs + [j for j in tools if '/android-all/' in j or '/lombok/' in j]) + '\n')
        f.write(':'.join(j for j in tools if '/android-all/' not in j) + '\n')
cp_lines = open(cache).read().split('\n')
cp = cp_lines[0] + ':' + os.path.join(root, 'libs/target/classes')
pp = cp_lines[1]
app_src = os.path.join(root, 'app/src/main/java')
stub_src = os.path.join(root, 'stubs/src/main/java')
files = sorted(glob.glob(app_src + '/**/*.java', recursive=True))
stubs = sorted(glob.glob(stub_src + '/**/*.java', recursive=True))
gen = sorted(glob.glob(os.path.join(root, 'app/target/generated-sources/r') + '/**/*.java', recursive=True))
bind_src = os.path.join(root, 'app/target/generated-sources/bindings')
bindings = sorted(glob.glob(bind_src + '/**/*.java', recursive=True))

def rel(f):
    for s in (app_src, stub_src, bind_src):
        if f.startswith(s + '/'):
            return f[len(s) + 1:]
    return f

cur = set(files) | set(stubs) | set(bindings)
it = 0
first = None
while True:
    it += 1
    out = tempfile.mkdtemp(prefix='cs')
    gs = tempfile.mkdtemp(prefix='csg')
    args = ['javac', '-nowarn', '-Xmaxerrs', '100000', '-d', out, '-s', gs, '-cp', cp, '-processorpath', pp,
            '-encoding', 'UTF-8', '--release', '17'] + sorted(cur) + gen
    r = subprocess.run(args, capture_output=True, text=True)
    shutil.rmtree(out, ignore_errors=True); shutil.rmtree(gs, ignore_errors=True)
    if first is None:
        first = r.stderr
    bad = set(m.group(1) for m in re.finditer(r'^(/\S+\.java):\d+: error', r.stderr, re.M))
    badcur = bad & cur
    if not a.quiet:
        print('round %d: %d files, %d with errors' % (it, len(cur), len(badcur)), file=sys.stderr)
    if not bad:
        break
    if not badcur:
        print('errors outside the source set (generated code?):\n' + r.stderr[:4000], file=sys.stderr)
        sys.exit(2)
    cur -= badcur

if a.errors is not None:
    blocks = re.split(r'\n(?=/\S+\.java:\d+: error)', first)
    for b in blocks:
        m = re.match(r'(/\S+\.java):\d+: error', b)
        if m and any(rel(m.group(1)).startswith(p) for p in a.errors):
            print(b.replace(root + '/', ''))

excluded = sorted(rel(f) for f in (set(files) | set(stubs) | set(bindings)) - cur)
print('compiles: %d of %d app files, %d of %d stub files; not compiling: %d' % (
    len([f for f in cur if f in files]), len(files), len([f for f in cur if f in stubs]), len(stubs), len(excluded)), file=sys.stderr)
print('bindings: %d of %d compile' % (len([f for f in cur if f in bindings]), len(bindings)), file=sys.stderr)
if a.write_pom:
    bad_stubs = [f for f in excluded if os.path.join(stub_src, f) in stubs]
    if bad_stubs:
        print('stub files that do not compile (not written to any pom): ' + ' '.join(bad_stubs), file=sys.stderr)
    ex = [f for f in excluded if f not in bad_stubs]
    p = os.path.join(root, 'app/pom.xml')
    s = open(p).read()
    s = re.sub(r'<excludes>.*?</excludes>', '<excludes>\n' + ''.join('            <exclude>%s</exclude>\n' % e for e in ex) + '          </excludes>', s, count=1, flags=re.S)
    open(p, 'w').write(s)
    print('wrote %d excludes to %s' % (len(ex), p), file=sys.stderr)
