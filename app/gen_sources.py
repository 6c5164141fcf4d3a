#!/usr/bin/env python3
"""generate-sources step of the app module (run by exec-maven-plugin from app/).

1. Links the app's resources with the unpacked AARs' resources through Debian's aapt 1: R in
   package `res` (the app's), in the manifest's package and in each AAR's package, and
   target/resources.ap_ for Robolectric.
2. Writes com/android/tools/test_config.properties onto the test class path.
3. Generates the view bindings (cn.calsaza.uikit.databinding.*Binding) from the layouts, as the
   Android build does.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET

APP = os.path.dirname(os.path.abspath(__file__))
AARS = os.path.join(APP, "..", "libs", "target", "aars")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(APP, "target", "generated-sources", "r")
BINDINGS = os.path.join(APP, "target", "generated-sources", "bindings")
ANDROID = "{http://schemas.android.com/apk/res/android}"
BINDING_PACKAGE = "cn.calsaza.uikit.databinding"


def aar_packages():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(AARS, "*"))):
        manifest = os.path.join(aar, "AndroidManifest.xml")
        if not os.path.isfile(manifest):
            continue
        packages.append(re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1))
        res = os.path.join(aar, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
    return res_dirs, packages


def link():
    os.makedirs(GEN, exist_ok=True)
    res_dirs, packages = aar_packages()
    manifest = os.path.join(APP, "src", "main", "AndroidManifest.xml")
    own = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    cmd = ["aapt", "package", "-f", "-m", "-J", GEN, "-M", manifest, "--custom-package", "res",
           "-S", os.path.join(APP, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--auto-add-overlay", "--extra-packages", ":".join([own] + packages), "-I", FRAMEWORK,
            "-F", os.path.join(APP, "target", "resources.ap_")]
    subprocess.run(cmd, check=True)


def test_config():
    folder = os.path.join(APP, "target", "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(APP, "target", "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(APP, "src", "main", "AndroidManifest.xml"))


def camel(name, upper):
    parts = [p for p in name.split("_") if p]
    text = "".join(p[0].upper() + p[1:] for p in parts)
    return text if upper else text[0].lower() + text[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def binding_of(layout):
    return camel(layout, True) + "Binding"


def views(root):
    """(field, type, id, included layout or None) for every view with an id, in document order."""
    found = []
    for element in root.iter():
        view_id = element.get(ANDROID + "id")
        if not view_id or "/" not in view_id:
            continue
        name = view_id.split("/", 1)[1]
        if element.tag == "include":
            included = element.get("layout").split("/", 1)[1]
            found.append((camel(name, False), binding_of(included), name, included))
        elif element.tag not in ("merge", "requestFocus"):
            found.append((camel(name, False), view_class(element.tag), name, None))
    return found


def bindings():
    folder = os.path.join(BINDINGS, *BINDING_PACKAGE.split("."))
    # a layout that was removed leaves no binding behind
    shutil.rmtree(BINDINGS, ignore_errors=True)
    os.makedirs(folder, exist_ok=True)
    for path in sorted(glob.glob(os.path.join(APP, "src", "main", "res", "layout", "*.xml"))):
        layout = os.path.splitext(os.path.basename(path))[0]
        root = ET.parse(path).getroot()
        name = binding_of(layout)
        merge = root.tag == "merge"
        root_type = "android.view.View" if merge else view_class(root.tag)
        fields = views(root)
        out = ["package %s;" % BINDING_PACKAGE, "",
               "/** Generated from res/layout/%s.xml by app/gen_sources.py. */" % layout,
               "public final class %s implements androidx.viewbinding.ViewBinding {" % name,
               "    private final %s rootView;" % root_type]
        for field, kind, _, _ in fields:
            out.append("    public final %s %s;" % (kind, field))
        params = ", ".join(["%s rootView" % root_type] + ["%s %s" % (k, f) for f, k, _, _ in fields])
        out.append("    private %s(%s) {" % (name, params))
        out.append("        this.rootView = rootView;")
        for field, _, _, _ in fields:
            out.append("        this.%s = %s;" % (field, field))
        out += ["    }", "",
                "    @Override public %s getRoot() { return rootView; }" % root_type, "",
                "    public static %s inflate(android.view.LayoutInflater inflater) {" % name,
                "        return inflate(inflater, null, false);", "    }", "",
                "    public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {" % name]
        if merge:
            out += ["        android.view.View root = inflater.inflate(res.R.layout.%s, parent, true);" % layout,
                    "        return bind(parent);"]
        else:
            out += ["        android.view.View root = inflater.inflate(res.R.layout.%s, parent, false);" % layout,
                    "        if (attachToParent) parent.addView(root);",
                    "        return bind(root);"]
        out += ["    }", "",
                "    public static %s bind(android.view.View rootView) {" % name,
                "        if (rootView == null) throw new NullPointerException(\"rootView\");"]
        args = ["(%s) rootView" % root_type]
        for field, kind, view_id, included in fields:
            if included:
                out.append("        %s %s = %s.bind(rootView.findViewById(res.R.id.%s));" % (kind, field, kind, view_id))
            else:
                out.append("        %s %s = rootView.findViewById(res.R.id.%s);" % (kind, field, view_id))
                out.append("        if (%s == null) throw new NullPointerException(\"Missing required view with ID: %s\");" % (field, view_id))
            args.append(field)
        out += ["        return new %s(%s);" % (name, ", ".join(args)), "    }", "}", ""]
        with open(os.path.join(folder, name + ".java"), "w", encoding="utf-8") as f:
            f.write("\n".join(out))


if __name__ == "__main__":
    link()
    test_config()
    bindings()
    sys.exit(0)
