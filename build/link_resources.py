#!/usr/bin/env python3
"""Links src/main/res and the PullToRefresh library's res with Debian's aapt.

The first commit's R.java stays the app's R: its numbers are handed to aapt as public ids
(values/public.xml, written here for every R.java name that the res folders define, plus
values/ids.xml for every R.id), so the linked resource table gives each resource R.java's id.
aapt also writes the library's own R (com.handmark.pulltorefresh.library.R) with the same ids.

It first unpacks what Maven copied to TARGET_DIR/libs: the PullToRefresh apklib (its src/ is
compiled as a source root, its res/ linked here) and classes.jar of androidx.test:monitor's AAR.

Usage: link_resources.py TARGET_DIR PTR_DIR GEN_DIR
"""
import os, re, subprocess, sys, zipfile
from xml.etree import ElementTree

target, ptr_dir, gen_dir = sys.argv[1:4]
libs = os.path.join(target, "libs")
with zipfile.ZipFile(os.path.join(libs, "pulltorefresh.apklib")) as z:
    z.extractall(ptr_dir, [n for n in z.namelist() if n.startswith(("src/", "res/"))])
with zipfile.ZipFile(os.path.join(libs, "androidx-test-monitor.aar")) as z, \
        open(os.path.join(libs, "androidx-test-monitor.jar"), "wb") as out:
    out.write(z.read("classes.jar"))
ptr_res = os.path.join(ptr_dir, "res")
app_res = "src/main/res"
r_java = "src/main/java/com/sun/shoppingmall/R.java"
framework = "/usr/share/android-framework-res/framework-res.apk"

# R.java: type -> {name: id}
r_ids, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        r_ids.setdefault(kind, {})[m.group(1)] = int(m.group(2))

# What the res folders define: (type, name)
defined = set()
VALUE_TYPES = {"string-array": "array", "integer-array": "array", "declare-styleable": None}
for res in (app_res, ptr_res):
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        path = os.path.join(res, folder)
        for f in sorted(os.listdir(path)):
            if kind != "values":
                defined.add((kind, f.split(".")[0]))
                continue
            for el in ElementTree.parse(os.path.join(path, f)).getroot():
                name = el.get("name")
                if el.tag == "declare-styleable":
                    defined.update(("attr", a.get("name")) for a in el if a.get("format"))
                elif el.tag == "item":
                    defined.add((el.get("type"), name))
                elif name:
                    defined.add((VALUE_TYPES.get(el.tag, el.tag), name))

gen_res = os.path.join(target, "generated-res")
os.makedirs(os.path.join(gen_res, "values"), exist_ok=True)
with open(os.path.join(gen_res, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for name in sorted(r_ids.get("id", {})):
        f.write('  <item type="id" name="%s"/>\n' % name)
    f.write("</resources>\n")
    defined.update(("id", name) for name in r_ids.get("id", {}))
with open(os.path.join(gen_res, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for kind in sorted(r_ids):
        for name, value in sorted(r_ids[kind].items()):
            if (kind, name) in defined:
                f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
    f.write("</resources>\n")

os.makedirs(gen_dir, exist_ok=True)
subprocess.run(["aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
                "-S", app_res, "-S", ptr_res, "-S", gen_res, "-I", framework,
                "-F", os.path.join(target, "shoppingmall.ap_"), "-J", gen_dir,
                "--custom-package", "com.handmark.pulltorefresh.library"], check=True)
