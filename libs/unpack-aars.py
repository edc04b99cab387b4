#!/usr/bin/env python3
"""Unpacks each AAR copied to TARGET/aar-files: res/ and the manifest go to TARGET/aars/<name>/,
the classes (classes.jar and libs/*.jar) are merged into TARGET/classes, the folder that the app
module puts on its class path.

The AARs' res are written for aapt2; the Debian aapt used here is aapt1, so each values file is
rewritten into aapt1's form: <id name=x/> becomes <item type="id" name=x/>, <macro> values are put
in place of their @macro/ references, and framework attributes redeclared with a format lose it, android:lStar (API 31) is left out, and
an @id/ that a layout names before it declares it becomes @+id/, a percent dimen is
written as a fraction item. Folders for APIs above 29, which
framework-res of API 29 cannot compile, are left out.
"""
import os, re, shutil, sys, zipfile

target = sys.argv[1]
aars, classes = os.path.join(target, "aars"), os.path.join(target, "classes")
shutil.rmtree(aars, ignore_errors=True)
os.makedirs(classes, exist_ok=True)

MACRO = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
for name in sorted(os.listdir(os.path.join(target, "aar-files"))):
    if not name.endswith(".aar"):
        continue
    out = os.path.join(aars, name[:-4])
    with zipfile.ZipFile(os.path.join(target, "aar-files", name)) as aar:
        for entry in aar.namelist():
            if entry.startswith("res/") or entry == "AndroidManifest.xml":
                aar.extract(entry, out)
            elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                path = aar.extract(entry, out)
                with zipfile.ZipFile(path) as jar:
                    for member in jar.namelist():
                        # Kotlin finds a jar's top-level functions through META-INF/*.kotlin_module.
                        if not member.startswith("META-INF/") or member.endswith(".kotlin_module"):
                            jar.extract(member, classes)
                os.remove(path)
    res = os.path.join(out, "res")
    for d in os.listdir(res) if os.path.isdir(res) else []:
        api = re.search(r"-v(\d+)$", d)
        if api and int(api.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith(".xml")]
    macros = {}
    for path in files:
        with open(path, encoding="utf-8") as f:
            for m in MACRO.finditer(f.read()):
                macros[m.group(1)] = m.group(2)
    for path in files:
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = MACRO.sub("", text)
        new = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros[m.group(1)], new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'\s*android:lStar="[^"]*"|\s*<attr name="android:lStar"/>', "", new)
        new = new.replace('="@id/', '="@+id/')
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                     r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)
