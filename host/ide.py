#!/usr/bin/env python3
"""IDE host: start an Eclipse 4.33 IDE workbench (org.eclipse.ui.ide.workbench) with our bundles.

Needs `mvn package` first (host/run.sh does it): host/target/plugins holds the Eclipse jars from Maven
Central, <module>/target/*.jar our bundles. This script
  (a) wraps the non-OSGi third-party jars          -> host/target/plugins-wrapped
  (b) unpacks our bundle jars into directories      -> host/target/dropins/<BSN>_<version>/
  (c) writes config.ini into a fresh                -> host/target/configuration
  (d) runs java + org.eclipse.equinox.launcher (under `xvfb-run -a` when DISPLAY is unset).
usage: ide.py [--workspace DIR] [--answers DIR] [--vmarg X]... [--bundle JAR]... [--screenshot FILE --after SECONDS]
              [-- eclipse args]
Standard library only. See ../shared/notes/eclipse-host-recipe.md for the why.
"""
import argparse, glob, os, re, shutil, signal, subprocess, sys, threading, zipfile

HOST = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HOST)
T = os.path.join(HOST, "target")
PLUGINS, WRAPPED, DROPINS = (os.path.join(T, d) for d in ("plugins", "plugins-wrapped", "dropins"))
MODULES = ["stubs", "001_modimate", "002_oeaextension", "003_querygenerator"]
# jars in plugins/ that are not installed: framework, launcher, compile-time-only, replaced by wrapped ones
SKIP = re.compile(r"^(org\.eclipse\.osgi|org\.eclipse\.equinox\.launcher|osgi\.annotation|org\.osgi\.namespace\..*"
                  r"|batik-.*|xmlgraphics-commons|xml-apis-ext|commons-logging|commons-jxpath|animal-sniffer-annotations)-\d")
START = {"org.apache.felix.scr": "@2:start", "org.eclipse.equinox.common": "@2:start",
         "org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@start"}


def warn(msg):
    print("ide.py: " + msg, file=sys.stderr)


def headers(text):
    """Main section of a MANIFEST.MF as a dict (continuation lines joined)."""
    out, key = {}, None
    for line in text.replace("\r\n", "\n").split("\n"):
        if not line.strip():
            if out:
                break
            continue
        if line.startswith(" ") and key:
            out[key] += line[1:]
        elif ":" in line:
            key, val = line.split(":", 1)
            out[key] = val.strip()
    return out


def manifest_text(hdrs):
    """Manifest with lines wrapped at 72 bytes."""
    lines = []
    for k, v in hdrs.items():
        s = f"{k}: {v}"
        lines.append(s[:72])
        s = s[72:]
        while s:
            lines.append(" " + s[:71])
            s = s[71:]
    return "\r\n".join(lines) + "\r\n\r\n"


def split_clauses(value):
    """Split a header value at commas outside quotes."""
    parts, cur, quoted = [], "", False
    for c in value:
        if c == '"':
            quoted = not quoted
        if c == "," and not quoted:
            parts.append(cur.strip())
            cur = ""
        else:
            cur += c
    return parts + ([cur.strip()] if cur.strip() else [])


def bsn_version(jar_or_dir):
    if os.path.isdir(jar_or_dir):
        with open(os.path.join(jar_or_dir, "META-INF", "MANIFEST.MF"), encoding="utf-8") as f:
            h = headers(f.read())
    else:
        with zipfile.ZipFile(jar_or_dir) as z:
            try:
                h = headers(z.read("META-INF/MANIFEST.MF").decode("utf-8"))
            except KeyError:
                return None, None
    bsn = h.get("Bundle-SymbolicName")
    return (bsn.split(";")[0].strip() if bsn else None), h.get("Bundle-Version", "0.0.0")


def one(pattern):
    found = sorted(glob.glob(os.path.join(PLUGINS, pattern)))
    if not found:
        sys.exit(f"ide.py: no {pattern} in {PLUGINS}; run `mvn package` (host/run.sh does it; alone: mvn -f host/pom.xml package)")
    return found[-1]


def wrap():
    """(a) Recipe pitfalls 4 and 5: one bundle org.apache.batik.css; commons-jxpath with optional imports."""
    os.makedirs(WRAPPED, exist_ok=True)
    batik_css = one("batik-css-*.jar")
    ver = re.search(r"-(\d[\d.]*)\.jar$", batik_css).group(1)
    ver = ".".join((ver.split(".") + ["0", "0"])[:3])
    parts = [(p, ver) for p in sorted(glob.glob(os.path.join(PLUGINS, "batik-*.jar")))]
    parts += [(one("xmlgraphics-commons-*.jar"), None), (one("xml-apis-ext-*.jar"), "1.3.0"),
              (one("commons-logging-*.jar"), None)]
    out = os.path.join(WRAPPED, f"org.apache.batik.css_{ver}.jar")
    if not os.path.exists(out) or os.path.getmtime(out) < max(os.path.getmtime(p) for p, _ in parts):
        exports, entries = {}, {}
        for jar, pver in parts:
            if pver is None:  # version from the file name, e.g. commons-logging-1.0.4.jar
                pver = ".".join((re.search(r"-(\d[\d.]*)\.jar$", jar).group(1).split(".") + ["0", "0"])[:3])
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith("/") or n == "META-INF/MANIFEST.MF" or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA|EC)$", n):
                        continue
                    if n.endswith(".class") and "/" in n and not n.startswith("META-INF/"):
                        exports.setdefault(n.rsplit("/", 1)[0].replace("/", "."), pver)
                    data = z.read(n)
                    if n.startswith("META-INF/services/") and n in entries:
                        entries[n] += b"\n" + data
                    else:
                        entries.setdefault(n, data)
        mf = {"Manifest-Version": "1.0", "Bundle-ManifestVersion": "2",
              "Bundle-SymbolicName": "org.apache.batik.css", "Bundle-Version": ver,
              "Bundle-Name": "Batik CSS, xmlgraphics-commons, xml-apis-ext, commons-logging (wrapped by host/ide.py)",
              "Export-Package": ",".join(f'{p};version="{v}"' for p, v in sorted(exports.items())),
              "DynamicImport-Package": "*"}
        with zipfile.ZipFile(out + ".tmp", "w", zipfile.ZIP_DEFLATED) as z:
            z.writestr("META-INF/MANIFEST.MF", manifest_text(mf))
            for n, data in entries.items():
                z.writestr(n, data)
        os.replace(out + ".tmp", out)

    jx = one("commons-jxpath-*.jar")
    out = os.path.join(WRAPPED, os.path.basename(jx)[:-4] + "-osgi.jar")
    if not os.path.exists(out) or os.path.getmtime(out) < os.path.getmtime(jx):
        with zipfile.ZipFile(jx) as z:
            mf = headers(z.read("META-INF/MANIFEST.MF").decode("utf-8"))
            optional = re.compile(r"^(javax\.servlet|org\.apache\.commons\.beanutils|org\.jdom)")
            mf["Import-Package"] = ",".join(c + ";resolution:=optional" if optional.match(c) else c
                                            for c in split_clauses(mf["Import-Package"]))
            with zipfile.ZipFile(out + ".tmp", "w", zipfile.ZIP_DEFLATED) as w:
                w.writestr("META-INF/MANIFEST.MF", manifest_text(mf))
                for n in z.namelist():
                    if n != "META-INF/MANIFEST.MF" and not n.endswith("/"):
                        w.writestr(n, z.read(n))
        os.replace(out + ".tmp", out)


def unpack_ours():
    """(b) Each module's bundle jar unpacked into dropins/<BSN>_<version>/ (real paths for files in a bundle)."""
    shutil.rmtree(DROPINS, ignore_errors=True)
    os.makedirs(DROPINS)
    dirs = []
    for m in MODULES:
        jars = [j for j in glob.glob(os.path.join(ROOT, m, "target", "*.jar"))
                if not re.search(r"-(tests|test-sources|sources|javadoc)\.jar$", j)]
        if not jars:
            warn(f"WARNING: no bundle jar in {m}/target, {m} is not installed")
            continue
        jar = max(jars, key=os.path.getmtime)
        bsn, ver = bsn_version(jar)
        if not bsn:
            warn(f"WARNING: {jar} has no Bundle-SymbolicName, skipped")
            continue
        d = os.path.join(DROPINS, f"{bsn}_{ver}")
        with zipfile.ZipFile(jar) as z:
            z.extractall(d)
        dirs.append(d)
    return dirs


def write_config(conf, ours):
    """(c) config.ini for a fresh configuration area."""
    shutil.rmtree(conf, ignore_errors=True)
    os.makedirs(conf)
    entries = []
    jars = [j for j in sorted(glob.glob(os.path.join(PLUGINS, "*.jar"))) if not SKIP.match(os.path.basename(j))]
    for jar in jars + sorted(glob.glob(os.path.join(WRAPPED, "*.jar"))):
        bsn, _ = bsn_version(jar)
        if not bsn:
            warn(f"WARNING: {os.path.basename(jar)} is not an OSGi bundle, skipped")
            continue
        entries.append("reference:file:" + jar + START.get(bsn, ""))
    entries += ["reference:file:" + d for d in ours]  # lazy activation, no start flag
    with open(os.path.join(conf, "config.ini"), "w", encoding="utf-8") as f:
        f.write("# written by host/ide.py\nosgi.bundles=" + ",\\\n  ".join(entries) + "\n"
                "osgi.bundles.defaultStartLevel=4\nosgi.checkConfiguration=true\n"
                "eclipse.ignoreApp=false\neclipse.application=org.eclipse.ui.ide.workbench\n")


def main():
    argv = sys.argv[1:]
    extra = argv[argv.index("--") + 1:] if "--" in argv else []
    argv = argv[:argv.index("--")] if "--" in argv else argv
    for i, x in enumerate(argv[:-1]):  # "--vmarg -Dx=y": argparse would take -Dx=y for an option
        if x == "--vmarg":
            argv[i], argv[i + 1] = "--vmarg=" + argv[i + 1], None
    argv = [x for x in argv if x is not None]
    ap = argparse.ArgumentParser(description="Start the Eclipse IDE host with our bundles.")
    ap.add_argument("--workspace", default=os.path.join(T, "workspace"))
    ap.add_argument("--answers", help="folder of the stand-in's answers (-Dopenedge.standin.answers)")
    ap.add_argument("--vmarg", action="append", default=[], help="extra JVM argument, repeatable")
    ap.add_argument("--screenshot", help="PNG of the X display, taken --after seconds")
    ap.add_argument("--after", type=float, default=10.0)
    ap.add_argument("--bundle", action="append", default=[], help="another bundle (jar or folder) to install, repeatable")
    a = ap.parse_args(argv)

    home = os.path.join(T, "home")
    os.makedirs(home, exist_ok=True)
    os.environ.update(HOME=home, NO_AT_BRIDGE="1", GTK_A11Y="none")
    os.environ.setdefault("DBUS_SESSION_BUS_ADDRESS", "disabled:")  # a desktop session keeps its D-Bus
    if not os.environ.get("DISPLAY"):
        if not shutil.which("xvfb-run"):
            sys.exit("ide.py: DISPLAY is unset and xvfb-run is missing (apt-get install xvfb xauth)")
        os.execvp("xvfb-run", ["xvfb-run", "-a", "-s", "-screen 0 1600x1000x24", sys.executable] + sys.argv)

    wrap()
    ours = unpack_ours()
    conf = os.path.join(T, "configuration")
    write_config(conf, ours + [os.path.abspath(b) for b in a.bundle])
    cmd = [os.environ.get("JAVA", "java"), "-Xmx1g", "-Duser.home=" + home]
    if a.answers:
        cmd.append("-Dopenedge.standin.answers=" + os.path.abspath(a.answers))
    cmd += a.vmarg + ["-Dosgi.framework=file:" + one("org.eclipse.osgi-*.jar"),
                      "-jar", one("org.eclipse.equinox.launcher-*.jar"), "-install", T, "-configuration", conf,
                      "-data", os.path.abspath(a.workspace), "-consoleLog"] + extra
    proc = subprocess.Popen(cmd)
    signal.signal(signal.SIGTERM, lambda *_: proc.terminate())  # kill <ide.py pid> stops the IDE too
    pidfile = os.path.join(T, "ide.pid")  # stop the IDE: kill $(cat host/target/ide.pid)
    with open(pidfile, "w") as f:
        f.write(f"{proc.pid}\n")
    if a.screenshot:
        def shoot():
            if proc.poll() is not None:
                return
            if shutil.which("import"):
                subprocess.run(["import", "-window", "root", os.path.abspath(a.screenshot)])
                warn(f"screenshot {os.path.abspath(a.screenshot)}")
            else:
                warn("`import` (imagemagick) is missing, no screenshot")
        t = threading.Timer(a.after, shoot)
        t.daemon = True
        t.start()
    try:
        rc = proc.wait()
    except KeyboardInterrupt:
        proc.terminate()
        rc = proc.wait()
    os.path.exists(pidfile) and os.remove(pidfile)
    sys.exit(rc)


if __name__ == "__main__":
    main()
